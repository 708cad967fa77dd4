package com.cyrevel.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 首页波浪: two translucent waves built from quadratic Bezier curves that drift sideways across
 * the bottom of the view once start() is called.
 */
public class HomeBezierView extends View {

    private Paint backWavePaint;
    private Paint frontWavePaint;
    private Path path = new Path();
    /**
     * How far the waves have drifted, 0..1 of one wave length.
     */
    private float phase = 0;
    private ValueAnimator animator;

    public HomeBezierView(Context context) {
        super(context);
        init();
    }

    public HomeBezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backWavePaint.setStyle(Paint.Style.FILL);
        backWavePaint.setColor(Color.parseColor("#4dffffff"));
        frontWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontWavePaint.setStyle(Paint.Style.FILL);
        frontWavePaint.setColor(Color.parseColor("#80ffffff"));
    }

    public void start() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The back wave moves the other way and sits a little higher.
        drawWave(canvas, backWavePaint, width, height * 0.45f, height * 0.12f, -phase);
        drawWave(canvas, frontWavePaint, width, height * 0.55f, height * 0.1f, phase);
    }

    /**
     * One wave length is the view's width; the path starts a wave length to the left so the
     * shifted wave still covers the view.
     */
    private void drawWave(Canvas canvas, Paint paint, int width, float baseY, float amplitude, float shift) {
        float waveLength = width;
        float startX = -waveLength + (shift - (float) Math.floor(shift)) * waveLength;
        path.reset();
        path.moveTo(startX, baseY);
        for (float x = startX; x < width; x += waveLength) {
            path.quadTo(x + waveLength / 4, baseY - amplitude, x + waveLength / 2, baseY);
            path.quadTo(x + waveLength * 3 / 4, baseY + amplitude, x + waveLength, baseY);
        }
        path.lineTo(width, getHeight());
        path.lineTo(startX, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
