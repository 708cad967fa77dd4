/*
 * Plays a 200 ms fade of a view from alpha 0.7 back to 1.0 as click feedback and forwards the
 * animation's start and end to a ViewAnimatorListener, ignoring cancel and repeat.
 */
package com.cyrevel.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyrevel.wisdom.im.ViewAnimatorListener;

/**
 * view点击动画，动画开始和结束时回调监听
 */

public class ViewAnimalOnClickUtils {

    /**
     * The listener must not be null, since its start and end methods are called without a check.
     */
    public static void startViewClickAnimal(View view, final ViewAnimatorListener viewAnimatorEndListener) {

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.7f, 1.0f).setDuration(200);
        alphaAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        viewAnimatorEndListener.onViewAnimatorStart();

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewAnimatorEndListener.onViewAnimatorEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        alphaAnimator.start();

    }

}
