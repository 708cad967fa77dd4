/*
 * Converts between view and screen measures: a view's on-screen rectangle, and dp or sp sizes to
 * pixels using the system-wide display metrics rather than an activity's.
 */
package com.cyrevel.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

public class DisplayUtil {

    /**
     * The view's bounds in screen coordinates.
     */
    public static Rect getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static int dip2px(int dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive sizes; 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }

    public static int sp2px(int sp) {
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
