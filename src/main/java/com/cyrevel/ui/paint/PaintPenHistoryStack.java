package com.cyrevel.ui.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyrevel.ui.DrawingBoardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo history of a DrawingBoardView. Undo drops the last action and redraws the remaining strokes
 * onto the board's bitmap, which the board has just cleared.
 */
public class PaintPenHistoryStack {

    private int stackSize;
    private List<PenAction> historyActionStack = new ArrayList<>();
    private DrawingBoardView drawingBoardView;
    // Strokes dropped from the history, kept so that undo still shows them
    private Bitmap baseBitmap;

    /**
     * @param stackSize 最多保存的步数，超出时丢弃最早的一步
     */
    public PaintPenHistoryStack(int stackSize) {
        this.stackSize = stackSize;
    }

    public void setDrawingBoardView(DrawingBoardView drawingBoardView) {
        this.drawingBoardView = drawingBoardView;
    }

    public void push(PenAction penAction) {
        historyActionStack.add(penAction);
        if (historyActionStack.size() > stackSize) {
            PenAction dropped = historyActionStack.remove(0);
            if (dropped.getShapeInterface() != null) {
                Canvas boardCanvas = drawingBoardView.getBitmapCanvas();
                if (baseBitmap == null) {
                    baseBitmap = Bitmap.createBitmap(boardCanvas.getWidth(), boardCanvas.getHeight(), Bitmap.Config.ARGB_8888);
                }
                dropped.getShapeInterface().draw(new Canvas(baseBitmap));
            }
        }
    }

    public boolean canUndoStep() {
        return historyActionStack.size() > 0;
    }

    public void undoStep() {
        if (!canUndoStep()) {
            return;
        }
        historyActionStack.remove(historyActionStack.size() - 1);
        Canvas canvas = drawingBoardView.getBitmapCanvas();
        if (baseBitmap != null) {
            canvas.drawBitmap(baseBitmap, 0, 0, null);
        }
        for (PenAction action : historyActionStack) {
            // Text-box entries (state 0) carry no tool and are not drawn.
            if (action.getShapeInterface() != null) {
                action.getShapeInterface().draw(canvas);
            }
        }
        drawingBoardView.invalidate();
    }

    public void clearAll() {
        historyActionStack.clear();
        baseBitmap = null;
    }

    public List<PenAction> getHistoryActionStack() {
        return historyActionStack;
    }
}
