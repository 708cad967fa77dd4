/*
 * Slides a RecyclerView and an ImageView up together by the list's own height, and back to their
 * resting position. Each move is a 200 ms accelerating animation, and the height is measured once
 * and cached for later calls.
 */
package com.cyrevel.wisdom.presenter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyrevel.utils.DisplayUtil;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;

public class ReadingBookAnimalPresenter extends BasePresenter {

    protected Activity activity;
    /**
     * -1 means the height has not been measured yet. The first startShowBriefAnimal call fills it
     * from the list's on-screen bounds, and it is never measured again after that.
     */
    protected int height = -1;

    public ReadingBookAnimalPresenter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void startShowBriefAnimal(RecyclerView view, ImageView animal) {
        if (height == -1) {
            Rect startRect = DisplayUtil.getViewLocation(view);
            height = startRect.height();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Both views get the same negative offset so they stay aligned. For example, a list 300 px
        // tall moves both views to translationY -300.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view,"translationY",-height),ObjectAnimator.ofFloat(animal,"translationY",-height));
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void startHideBriefAnimal(RecyclerView view,ImageView animal){
        AnimatorSet animatorSet = new AnimatorSet();
        // A target of 0 returns both views to their layout position, wherever the show animation
        // left them.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view,"translationY",0),ObjectAnimator.ofFloat(animal,"translationY",0));
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.start();

    }
}
