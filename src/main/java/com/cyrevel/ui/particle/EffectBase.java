/*
 * Contract for an animated effect: advance its state, and paint onto a Canvas.
 */
package com.cyrevel.ui.particle;

import android.graphics.Canvas;

public interface EffectBase {

    public void draw(Canvas canvas);

    public void move();
}
