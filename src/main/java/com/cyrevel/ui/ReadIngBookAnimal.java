package com.cyrevel.ui;

import android.view.View;

/**
 * Slides the reading screen's top and bottom bars out of and back into view over 400 ms.
 */
public class ReadIngBookAnimal {

    private static final long DURATION = 400;

    /**
     * @param view      the bar
     * @param direction "top" for a bar that leaves upwards, "bottom" for one that leaves downwards
     * @param visible   true slides the bar in and shows it; false slides it out and leaves it
     *                  INVISIBLE
     * @param width     screen width
     * @param height    screen height; the bars themselves travel by their own height
     */
    public static void viewVisiable(final View view, String direction, boolean visible, int width, int height) {
        float hiddenY = "top".equals(direction) ? -view.getHeight() : view.getHeight();
        // Ends a running slide first, so its end action runs before the new one starts.
        view.animate().cancel();
        if (visible) {
            view.setTranslationY(hiddenY);
            view.setVisibility(View.VISIBLE);
            view.animate().translationY(0).setDuration(DURATION);
        } else {
            view.setTranslationY(0);
            view.animate().translationY(hiddenY).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
