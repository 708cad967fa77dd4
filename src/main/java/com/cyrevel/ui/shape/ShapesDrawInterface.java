package com.cyrevel.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A shape that a ShapeActionInterface pen draws from its recorded points.
 */
public interface ShapesDrawInterface {

    void draw(Canvas canvas, Paint paint);
}
