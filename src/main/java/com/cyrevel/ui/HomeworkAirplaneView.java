/*
 * Shows a homework completion panel with an airplane that flies in, a pulsing tail flame, a cloud
 * that fades in and sways, and a percentage that counts up. Construction inflates the layout into
 * this FrameLayout, binds the child views and starts all three looks at once through init. The
 * count-up needs two events, the end of the fly-in and a call to setCompleteNum, and runs after
 * whichever of the two comes last. When the view is detached, every animator is stopped and the
 * bound views are released.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.wisdom.minxue.R;

public class HomeworkAirplaneView extends FrameLayout {

    @BindView(R.id.homework_airplane_fire_image)
    ImageView fireImage;
    @BindView(R.id.homework_state_text)
    TextView stateText;
    @BindView(R.id.homework_complete_rate_text)
    TextView rateText;
    @BindView(R.id.homework_airplane_view)
    AutoFrameLayout airplaneView;
    @BindView(R.id.homework_airplane_cloud_image)
    ImageView cloudImage;

    private int screenWidth = 0;
    //作业完成率
    private int completeNum = 0;

    private Paint paint;
    private Path path;
    private AnimatorSet translationSet;
    private AnimatorSet scaleSet;
    private AnimatorSet cloudSet;
    private ValueAnimator valueAnimator;

    /**
     * Both flags start false and are never reset. Each event sets its own flag and then checks the
     * other, so the count-up starts exactly when the second event arrives, in either order.
     */
    private boolean airPlaneAnimDone = false;//飞机飞行动画完成
    private boolean completeNumDone = false;//作业完成率接受完毕
    private Unbinder unbinder;

    /**
     * The layout is inflated with this view as the root, so its children join this FrameLayout.
     * Binding has to come before init, because startAirPlaneAnim animates the bound child views.
     */
    public HomeworkAirplaneView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.homework_airplane_layout, this);
        unbinder = ButterKnife.bind(this, view);
        init(view);
    }

    public HomeworkAirplaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.homework_airplane_layout, this);
        unbinder = ButterKnife.bind(this, view);
        init(view);
    }

    public HomeworkAirplaneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.homework_airplane_layout, this);
        unbinder = ButterKnife.bind(this, view);
        init(view);
    }

    public void setStateText(String stateString) {
        stateText.setText(stateString);
    }

    //接受作业完成率后开始文字滚动
    public void setCompleteNum(int completeNum) {
        // The value is stored before the flag is set, because startTextChangeAnim reads
        // completeNum as its end value.
        this.completeNum = completeNum;
        completeNumDone = true;
        if (airPlaneAnimDone) {
            startTextChangeAnim();//开始界面文字滚动
        }
    }

    private void init(View view) {
        // This is the width of the whole display in pixels, not of this view. It is used as the
        // right edge of the clip shape.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置共同部分
        // The animations start during construction, before the view is attached to a window.
        startAirPlaneAnim();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.v("test", "调用onDraw方法");
        // The shape runs from (0,0) down the left side to the height transformValue(275), then
        // along a quadratic curve to the same height at screenWidth, then up to (screenWidth,0).
        // At x = screenWidth/2 the curve reaches (transformValue(275) + transformValue(840)) / 2,
        // halfway to its control point.
        path = new Path();
        path.lineTo(0, AutoUtils.transformValue(275));
        path.quadTo(screenWidth / 2, AutoUtils.transformValue(840), screenWidth, AutoUtils.transformValue(275));
        path.lineTo(screenWidth, 0);
        path.close();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//设置抗锯齿
        // Children are drawn after onDraw in the same draw pass, so they are clipped to this shape
        // as well. The background is drawn before onDraw and is not clipped.
        canvas.clipPath(path);//根据路径抠图
    }


    //飞机飞行动画
    public void startAirPlaneAnim() {
        //飞机从左下角飞到右上角
        translationSet = new AnimatorSet();
        // The offsets are raw pixels. The airplane starts 500 left and 500 down and moves in a
        // straight line to its laid-out spot. At 500 ms it is at (-250, 250).
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(airplaneView, "translationX", new float[]{-500, 0});
        translationXAnim.setDuration(1000);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(airplaneView, "translationY", new float[]{500, 0});
        translationYAnim.setDuration(1000);
        translationSet.playTogether(translationXAnim, translationYAnim);
        translationSet.setInterpolator(new LinearInterpolator());
        translationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //飞行动画结束
                airPlaneAnimDone = true;
                if (completeNumDone) {
                    //若已获得作业完成率，则开始文字滚动动画
                    startTextChangeAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationSet.start();

        //尾部的火光自我缩放动画
        scaleSet = new AnimatorSet();
        // The keyframes are evenly spaced, so the flame shrinks to 0.8 at 1500 ms and is back at
        // 1.0 at 3000 ms. The loop is seamless because the first and last values are equal.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(fireImage, "scaleX", new float[]{1.0f, 0.8f, 1.0f});
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnim.setRepeatMode(ValueAnimator.INFINITE);
        scaleXAnim.setDuration(3000);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(fireImage, "scaleY", new float[]{1.0f, 0.8f, 1.0f});
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnim.setRepeatMode(ValueAnimator.INFINITE);
        scaleYAnim.setDuration(3000);
        scaleSet.playTogether(scaleXAnim, scaleYAnim);
        scaleSet.setInterpolator(new LinearInterpolator());
        scaleSet.start();

        //遮罩头部的云的渐入和左右移动动画
        cloudSet = new AnimatorSet();
        // The fade from 0 to 1 runs once over 3000 ms. The sway repeats every 10000 ms and reaches
        // +1 px at 5000 ms.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(cloudImage, "alpha", new float[]{0.0f, 1.0f});
        alphaAnim.setDuration(3000);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(cloudImage, "translationX", new float[]{-10f, 1f, -10f});
        translationAnim.setRepeatCount(ValueAnimator.INFINITE);
        translationAnim.setRepeatMode(ValueAnimator.INFINITE);
        translationAnim.setDuration(10000);
        cloudSet.playTogether(translationAnim, alphaAnim);
        cloudSet.setInterpolator(new LinearInterpolator());
        cloudSet.start();
    }

    /**
     * 该动画控制作业完成率的滚动
     */
    //作业完成率从0%到n%递增。
    public void startTextChangeAnim() {
        // With completeNum 80 and linear timing, the text reads 40% at 500 ms. With 0, it stays at
        // 0%. Each call makes a new animator and stores it in this field.
        valueAnimator = ValueAnimator.ofInt(0, completeNum);
        if (null != valueAnimator) {
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Log.v("test", "火箭动画百分比：" + valueAnimator.getAnimatedValue().toString() + "%");
                    rateText.setText(valueAnimator.getAnimatedValue().toString() + "%");
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                // Writes the exact target, for example 80%, once the animation ends.
                @Override
                public void onAnimationEnd(Animator animator) {
                    //作业完成率文字滚动结束
                    rateText.setText(completeNum + "%");
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Each animator has its listeners removed before it is cancelled, because cancelling also
     * fires onAnimationEnd. Without this, the end callback could set airPlaneAnimDone, start a
     * count-up or write text on a view that is being detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != translationSet) {
            translationSet.removeAllListeners();
            translationSet.cancel();
            translationSet = null;
        }

        if (null != scaleSet) {
            scaleSet.removeAllListeners();
            scaleSet.cancel();
            scaleSet = null;
        }


        if (null != cloudSet) {
            cloudSet.removeAllListeners();
            cloudSet.cancel();
            cloudSet = null;
        }

        if (null != valueAnimator) {
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }

        // After this call the bound view fields are null. The binding throws if it is unbound a
        // second time, and binding happens only in the constructors.
        unbinder.unbind();

    }
}
