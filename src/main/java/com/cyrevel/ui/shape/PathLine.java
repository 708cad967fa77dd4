/*
 * Draws the smoothed path that the pen owns and extends on each touch move, so the stroke grows on
 * screen as the finger moves.
 */
package com.cyrevel.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 折线: the free-hand path the finger followed.
 */
public class PathLine implements ShapesDrawInterface {

    private ShapeActionInterface shapeAction;

    public PathLine(ShapeActionInterface shapeAction) {
        this.shapeAction = shapeAction;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(shapeAction.getPath(), paint);
    }
}
