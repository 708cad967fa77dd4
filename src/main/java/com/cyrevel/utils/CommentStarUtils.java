/*
 * Sets a row of star ImageViews from a score using empty, half and full drawables.
 */
package com.cyrevel.utils;

import android.widget.ImageView;

public class CommentStarUtils {


    public static void showStar(int starN, int starS,int starHalf, float score, ImageView... startImageView) {

        for (int i = 0; i < startImageView.length; i++) {
            startImageView[i].setImageResource(starN);
            // Star i is half for scores in (i, i + 0.5], full above: 2.3 gives two full, one half.
            if (score > i && score <= i + 0.5) {
                startImageView[i].setImageResource(starHalf);
            } else if (score > i + 0.5) {
                startImageView[i].setImageResource(starS);
            }
        }
    }

}
