package com.cyrevel.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 错号: the two diagonals of the box spanned by the stroke's start and end points.
 */
public class Cross implements ShapesDrawInterface {

    private ShapeActionInterface shapeAction;
    private RectF rect = new RectF();

    public Cross(ShapeActionInterface shapeAction) {
        this.shapeAction = shapeAction;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        rect.set(shapeAction.getStartX(), shapeAction.getStartY(), shapeAction.getCurrentX(), shapeAction.getCurrentY());
        rect.sort();
        canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
        canvas.drawLine(rect.right, rect.top, rect.left, rect.bottom, paint);
    }
}
