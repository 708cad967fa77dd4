package com.cyrevel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey track with an arc from twelve o'clock covering progress / max of the
 * circle, and the progress as a percentage in the middle unless setIsPercent(false).
 */
public class CircleProgressBar extends View {

    /**
     * 100 unless the layout sets android:max (the audio controls count in thousandths).
     */
    private int max = 100;
    private int progress = 0;
    private boolean isPercent = true;
    private int ringColor = Color.parseColor("#e5e5e5");
    private int ringProgressColor = Color.parseColor("#00a0e9");

    private Paint ringPaint;
    private Paint textPaint;
    private RectF arcRect = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        max = a.getInt(0, max);
        a.recycle();
        init();
    }

    private void init() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setIsPercent(boolean isPercent) {
        this.isPercent = isPercent;
        invalidate();
    }

    public void setRingProgressColor(int ringProgressColor) {
        this.ringProgressColor = ringProgressColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        // The ring is a tenth of the diameter wide and sits inside the view.
        float strokeWidth = diameter / 10;
        float radius = (diameter - strokeWidth) / 2;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ringColor);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        ringPaint.setColor(ringProgressColor);
        canvas.drawArc(arcRect, -90, 360f * progress / max, false, ringPaint);

        if (isPercent) {
            textPaint.setColor(ringProgressColor);
            textPaint.setTextSize(diameter / 4);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centres the text vertically on the middle of the ring.
            float baseline = centerY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(progress * 100 / max + "%", centerX, baseline, textPaint);
        }
    }
}
