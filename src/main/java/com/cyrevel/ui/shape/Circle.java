/*
 * Draws a circle from the pen it was built with, and reads the stroke's points afresh on each
 * draw, so the circle follows the finger while the stroke is dragged.
 */
package com.cyrevel.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 圆: the stroke's start and end points are the two ends of a diameter.
 */
public class Circle implements ShapesDrawInterface {

    private ShapeActionInterface shapeAction;

    public Circle(ShapeActionInterface shapeAction) {
        this.shapeAction = shapeAction;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float startX = shapeAction.getStartX();
        float startY = shapeAction.getStartY();
        float endX = shapeAction.getCurrentX();
        float endY = shapeAction.getCurrentY();
        // Start (0,0) and end (6,8) give hypot 10, so radius 5 and centre (3,4).
        float radius = (float) Math.hypot(endX - startX, endY - startY) / 2;
        canvas.drawCircle((startX + endX) / 2, (startY + endY) / 2, radius, paint);
    }
}
