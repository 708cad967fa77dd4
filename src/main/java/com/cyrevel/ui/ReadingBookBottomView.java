/*
 * Bottom control bar for the reading screen: a central function button spreads two mode buttons
 * (repetition and continuity) upward with an animation and folds them back. Taps arrive through
 * the single onClick, which uses three flags (animDoing, isSpread, isReading) to decide whether to
 * spread, close, start a reading mode or stop reading. Picking a mode sets isReading before the
 * close animation runs, because the close animation's end handler reads that flag to turn the
 * function button into a "停止" button. Chosen actions are reported to an optional
 * ReadingFunctionListener.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.wisdom.minxue.R;

/**
 * The same view acts as click listener for all three bound TextViews and tells them apart by view
 * id in onClick.
 */
public class ReadingBookBottomView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.continuity_text)
    TextView continuityText;
    @BindView(R.id.repetition_text)
    TextView repetitionText;
    @BindView(R.id.function_text)
    TextView functionText;
    /**
     * The last spread and close animator sets are kept so onDetachedFromWindow can stop whichever
     * is still running; each start call replaces the previous reference.
     */
    private AnimatorSet spreadSet;
    private AnimatorSet closeSet;
    private Unbinder unbinder;
    /**
     * Set true when an animation starts and false when it ends, so taps on the function button are
     * ignored mid-animation.
     */
    private boolean animDoing = false;
    /**
     * Becomes true only when a spread finishes and false only when a close finishes, so it tracks
     * the finished layout and not the one in progress.
     */
    private boolean isSpread = false;
    private boolean isReading = false;//是否正在罗读
    /**
     * May stay null; every callback below is null-checked.
     */
    private ReadingFunctionListener listener;

    public ReadingBookBottomView(Context context) {
        super(context);
        // The layout is inflated straight into this FrameLayout; bind must run before init because
        // init uses the bound TextViews.
        View v = LayoutInflater.from(context).inflate(R.layout.reading_book_bottom_layout, this);
        unbinder = ButterKnife.bind(this, v);
        init(v);
    }


    public ReadingBookBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.reading_book_bottom_layout, this);
        unbinder = ButterKnife.bind(this, v);
        init(v);
    }

    public ReadingBookBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View v = LayoutInflater.from(context).inflate(R.layout.reading_book_bottom_layout, this);
        unbinder = ButterKnife.bind(this, v);
        init(v);
    }

    public void setListener(ReadingFunctionListener listener) {
        this.listener = listener;
    }

    private void init(View v) {
        continuityText.setOnClickListener(this);
        repetitionText.setOnClickListener(this);
        functionText.setOnClickListener(this);
    }

    public void startSpreadAnim() {
        spreadSet = new AnimatorSet();
        // Base offsets are scaled by AutoUtils.transformValue; repetition uses 200 and continuity
        // 400, so the continuity button ends twice as far above its rest position.
        int repetitionY = AutoUtils.transformValue(200);
        ObjectAnimator translationY1 = ObjectAnimator.ofFloat(repetitionText, "translationY", 0, -repetitionY);
        translationY1.setDuration(300);
        int continuesY = AutoUtils.transformValue(400);
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(continuityText, "translationY", 0, -continuesY);
        translationY2.setDuration(300);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(functionText, "rotation", 0, 45);
        translationY2.setDuration(300);
        // All three animators run at the same time under one linear interpolator, while the
        // function button turns from 0 to 45 degrees.
        spreadSet.playTogether(translationY1, translationY2, rotation);
        spreadSet.setInterpolator(new LinearInterpolator());
        spreadSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animDoing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animDoing = false;
                isSpread = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        spreadSet.start();
    }

    /**
     * Mirror of startSpreadAnim: each animator starts from the spread end values and returns to 0,
     * so both buttons snap to the spread position first even if the bar was not spread.
     */
    public void startCloseAnim() {
        closeSet = new AnimatorSet();
        int repetitionY = AutoUtils.transformValue(200);
        ObjectAnimator translationY1 = ObjectAnimator.ofFloat(repetitionText, "translationY", -repetitionY, 0);
        translationY1.setDuration(300);
        int continuesY = AutoUtils.transformValue(400);
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(continuityText, "translationY", -continuesY, 0);
        translationY2.setDuration(300);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(functionText, "rotation", 45, 0);
        translationY2.setDuration(300);
        closeSet.playTogether(translationY1, translationY2, rotation);
        closeSet.setInterpolator(new LinearInterpolator());
        closeSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animDoing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A close started by picking a mode ends with the function button showing "停止" on
                // the red background; a plain fold-back leaves it unchanged.
                animDoing = false;
                isSpread = false;
                //点击了连读、罗读操作
                if (isReading) {
                    functionText.setText("停止");
                    functionText.setBackgroundResource(R.drawable.red_circle_bg);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        closeSet.start();
    }

    @Override
    public void onClick(View v) {
        // Example: with the bar spread and no reading running, a continuity tap sets isReading,
        // folds the bar, and calls continousReading; a later function tap then calls resetButton
        // and stopReading.
        switch (v.getId()) {
            case R.id.continuity_text:
                // isReading has to be set before startCloseAnim so the close end handler sees it.
                isReading = true;
                startCloseAnim();
                if (listener != null) {
                    listener.continousReading();
                }

                break;
            case R.id.repetition_text:
                isReading = true;
                startCloseAnim();
                if (listener != null) {
                    listener.repeatedReading();
                }
                break;
            case R.id.function_text:
                // When no animation is running, a function tap stops reading if a mode is active,
                // otherwise folds the bar if it is spread, otherwise spreads it.
                if (!animDoing) {
                    if (isReading) {
                        resetButton();
                        if(listener != null){
                            listener.stopReading();
                        }
                    } else if (isSpread) {
                        startCloseAnim();

                    } else {
                        startSpreadAnim();
                    }
                }

                break;
        }
    }


    public interface ReadingFunctionListener {
        void stopReading();

        void continousReading();

        void repeatedReading();
    }

    /**
     * Restores the "+" label and blue background and clears isReading without notifying the
     * listener, so the owner can call it when reading ends by other means.
     */
    public void resetButton() {
        isReading = false;
        functionText.setText("+");
        functionText.setBackgroundResource(R.drawable.blue_circle_bg);
    }

    /**
     * Listeners are removed before cancel so the end callbacks that cancel triggers do not change
     * the flags or touch the views; unbind then nulls the bound fields.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spreadSet != null) {
            spreadSet.removeAllListeners();
            spreadSet.cancel();
            spreadSet = null;
        }
        if (closeSet != null) {
            closeSet.removeAllListeners();
            closeSet.cancel();
            closeSet = null;
        }
        unbinder.unbind();
    }
}
