/*
 * Makes a view float by looping its horizontal and vertical translation back and forth at the same
 * time. startRecycleAnim builds two looping ObjectAnimators and plays them together in an
 * AnimatorSet after the start delay. setDuration and setRange must be called before
 * startRecycleAnim, because their values are only read when the animators are built.
 * stopRecycleAnim cancels the set and drops it.
 */
package com.cyrevel.wisdom.anim;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class HomeRecycleFloatAnim {

    private int delay = 0;
    private ObjectAnimator translationXAnim;
    private ObjectAnimator translationYAnim;
    private AnimatorSet animatorSet;
    private int xDuration = 5000;
    private int yDuration = 6000;
    /**
     * Only the X swing uses this; the Y swing is fixed at ±3.
     */
    private float range = 3 ;
    private View animalView;

    public HomeRecycleFloatAnim(View animalView, int delay) {
        this.animalView = animalView;
        this.delay = delay;
    }

    public void setDuration(int xDuration, int yDuration) {
        this.xDuration = xDuration;
        this.yDuration = yDuration;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public void startRecycleAnim() {
        animatorSet = new AnimatorSet();
        // The values -range, range, -range make each cycle end where it started, so the loop has
        // no jump; with range 3 the view goes -3 → 3 → -3 over 5000 ms.
        translationXAnim = ObjectAnimator.ofFloat(animalView, "translationX", -range, range, -range);
        translationXAnim.setDuration(xDuration);
        translationXAnim.setRepeatCount(ObjectAnimator.INFINITE);
        translationXAnim.setRepeatMode(ObjectAnimator.INFINITE);

        translationYAnim = ObjectAnimator.ofFloat(animalView, "translationY", -3f, 3f, -3f);
        translationYAnim.setDuration(yDuration);
        translationYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        translationYAnim.setRepeatMode(ObjectAnimator.INFINITE);
        // The X and Y cycles have different lengths (5000 and 6000 ms by default), so the combined
        // path only repeats after 30000 ms.
        animatorSet.playTogether(translationXAnim, translationYAnim);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    public void stopRecycleAnim() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }

    }
}
