package com.cyrevel.ui.shape;

import android.graphics.Path;

import com.cyrevel.ui.paint.PenActionInterface;

/**
 * A pen that draws its stroke in a shape. The shape reads the stroke from the pen: where it
 * started, where the finger is now, and the path it followed.
 */
public interface ShapeActionInterface extends PenActionInterface {

    void setShap(ShapesDrawInterface shape);

    float getStartX();

    float getStartY();

    float getCurrentX();

    float getCurrentY();

    Path getPath();
}
