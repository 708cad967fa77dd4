package com.cyrevel.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 矩形: the rectangle with the stroke's start and end points as opposite corners, with rounded
 * corners.
 */
public class RoundRect implements ShapesDrawInterface {

    private static final float CORNER_RADIUS = 10;
    private ShapeActionInterface shapeAction;
    private RectF rect = new RectF();

    public RoundRect(ShapeActionInterface shapeAction) {
        this.shapeAction = shapeAction;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        rect.set(shapeAction.getStartX(), shapeAction.getStartY(), shapeAction.getCurrentX(), shapeAction.getCurrentY());
        // Dragging up or left gives right < left; sort() makes it a proper rectangle.
        rect.sort();
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
    }
}
