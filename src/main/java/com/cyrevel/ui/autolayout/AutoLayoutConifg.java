package com.cyrevel.ui.autolayout;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the screen size measured at start-up and the ratio that maps the 1080x1920 design onto it.
 * Layout values in px are design units; AutoUtils and the Auto* containers scale them by
 * getScale().
 */
public class AutoLayoutConifg {

    /**
     * 设计稿尺寸: the short and the long side, so the same design serves portrait and landscape.
     */
    private static final int DESIGN_SHORT_SIDE = 1080;
    private static final int DESIGN_LONG_SIDE = 1920;

    private static AutoLayoutConifg instance;

    private int screenWidth;
    private int screenHeight;
    /**
     * Stays 1 until init runs, so values are used unscaled.
     */
    private float scale = 1f;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        if (instance == null) {
            instance = new AutoLayoutConifg();
        }
        return instance;
    }

    public void init(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        int shortSide = Math.min(screenWidth, screenHeight);
        int longSide = Math.max(screenWidth, screenHeight);
        // The smaller ratio keeps the whole design on screen: 1536x2048 gives 1.42 and 1.07, so
        // 1.07 is used.
        scale = Math.min(shortSide / (float) DESIGN_SHORT_SIDE, longSide / (float) DESIGN_LONG_SIDE);
    }

    /**
     * 长边与短边之比, e.g. 2048x1536 gives 1.33 and 1920x1080 gives 1.78.
     */
    public float getAspectRatio() {
        return Math.max(screenWidth, screenHeight) / (float) Math.min(screenWidth, screenHeight);
    }

    public float getScale() {
        return scale;
    }
}
