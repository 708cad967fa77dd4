package com.cyrevel.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 直线: from where the stroke started to where the finger is.
 */
public class StraightLine implements ShapesDrawInterface {

    private ShapeActionInterface shapeAction;

    public StraightLine(ShapeActionInterface shapeAction) {
        this.shapeAction = shapeAction;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawLine(shapeAction.getStartX(), shapeAction.getStartY(),
                shapeAction.getCurrentX(), shapeAction.getCurrentY(), paint);
    }
}
