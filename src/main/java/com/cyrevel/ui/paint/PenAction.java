package com.cyrevel.ui.paint;

/**
 * One entry of the drawing history: a finished stroke (its tool), or with state 0 a text box that
 * DrawingBoardView's listener removes on undo.
 */
public class PenAction {

    /**
     * 0 marks a text-box entry; strokes keep 1.
     */
    private int actionState = 1;
    private PenActionInterface shapeInterface;

    public int getActionState() {
        return actionState;
    }

    public void setActionState(int actionState) {
        this.actionState = actionState;
    }

    public PenActionInterface getShapeInterface() {
        return shapeInterface;
    }

    public void setShapeInterface(PenActionInterface shapeInterface) {
        this.shapeInterface = shapeInterface;
    }
}
