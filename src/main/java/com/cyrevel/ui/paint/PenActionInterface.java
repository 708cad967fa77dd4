package com.cyrevel.ui.paint;

import android.graphics.Canvas;

/**
 * A drawing tool of DrawingBoardView: it follows one stroke through the touch events and draws
 * that stroke on a canvas.
 */
public interface PenActionInterface {

    void touchDown(float x, float y);

    void touchMove(float x, float y);

    void touchUp(float x, float y);

    void draw(Canvas canvas);
}
