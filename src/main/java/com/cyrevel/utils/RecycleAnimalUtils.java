/*
 * Runs an endless horizontal loop on a view: it slides left off-screen, fades out, jumps past the
 * right bound, fades back in and slides back to its start, then repeats. initAnimalParams must set
 * the positions before startRecycleAniaml builds and starts the sequence, and stopRecycleAniaml
 * ends the loop.
 */
package com.cyrevel.utils;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class RecycleAnimalUtils {

	private int start = 0;
	private int boundValue = 0;
	private View animalView;
	// 像素/秒
	private float animalSpeed = 40;
	private int viewBoundValue = 0;
	private ObjectAnimator objectAnimator1;
	private ObjectAnimator objectAnimator2;
	private ObjectAnimator objectAnimator3;
	private ObjectAnimator objectAnimator4;
	private ObjectAnimator objectAnimator5;
	private AnimatorSet animatorSet;

	public RecycleAnimalUtils(View animalView, float animalSpeed) {
		this.animalView = animalView;
		this.animalSpeed = animalSpeed;
	}

	public void initAnimalParams(int start, int boundValue, int viewWidth) {
		this.boundValue = boundValue;
		this.start = start;
		this.viewBoundValue = viewWidth;
		LogUtil.v("animation", "boundValue:" + this.boundValue);
		LogUtil.v("animation", "start:" + this.start);
		LogUtil.v("animation", "viewBoundValue:" + this.viewBoundValue);
	}

	public void startRecycleAniaml() {
		animatorSet = new AnimatorSet();
		// 计算两段的动画时长
		long animator1Dur = Math
				.round((viewBoundValue + start) / animalSpeed);
		long animator2Dur = Math.round((viewBoundValue + boundValue - start)
				/ animalSpeed);

		LogUtil.v("TAG", "" + animator1Dur);
		LogUtil.v("TAG", "" + animator2Dur);

		objectAnimator1 = ObjectAnimator.ofFloat(animalView, "x", start,
				-(viewBoundValue + start)).setDuration(1000 * animator1Dur);
		objectAnimator2 = ObjectAnimator.ofFloat(animalView, "alpha", 0)
				.setDuration(200);
		// Runs while the view is transparent, so the jump to the right side is not seen.
		objectAnimator3 = ObjectAnimator.ofFloat(animalView, "x",
				-(viewBoundValue + start), viewBoundValue + boundValue)
				.setDuration(200);
		objectAnimator4 = ObjectAnimator.ofFloat(animalView, "alpha", 1)
				.setDuration(200);
		objectAnimator5 = ObjectAnimator.ofFloat(animalView, "x",
				viewBoundValue + boundValue, start).setDuration(
				1000 * animator2Dur);
		animatorSet.playSequentially(objectAnimator1, objectAnimator2,
				objectAnimator3, objectAnimator4, objectAnimator5);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// 结束后重新开始，形成循环
				animatorSet.start();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		animatorSet.start();
	}

	public void stopRecycleAniaml() {
		if (null != animatorSet && animatorSet.isRunning()) {
			// Listeners are removed first because cancel also fires onAnimationEnd, which would
			// otherwise start the set again; a set that is not running is left as is.
			animatorSet.removeAllListeners();
			animatorSet.cancel();
			animatorSet = null;
		}
	}
}
