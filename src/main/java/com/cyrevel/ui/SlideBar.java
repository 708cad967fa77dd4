package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条: the letters stacked top to bottom over the view's height. Touching or sliding over
 * a letter reports it once, when the finger reaches it.
 */
public class SlideBar extends View {

    private List<String> letterList = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    /**
     * The letter under the finger, -1 when not touched.
     */
    private int choose = -1;
    private Paint paint;

    public SlideBar(Context context) {
        super(context);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetterList(List<String> letterList) {
        this.letterList = letterList;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letterList == null || letterList.isEmpty()) {
            return;
        }
        if (choose != -1) {
            // Shades the bar while a finger is on it.
            canvas.drawColor(Color.parseColor("#33000000"));
        }
        float cellHeight = getHeight() / (float) letterList.size();
        // The text fills most of a cell but never more than the bar's width.
        paint.setTextSize(Math.min(cellHeight * 0.7f, getWidth() * 0.8f));
        for (int i = 0; i < letterList.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#1680e2") : Color.parseColor("#626d88"));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = cellHeight * i + cellHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(letterList.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letterList == null || letterList.isEmpty()) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * letterList.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose && index >= 0 && index < letterList.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letterList.get(index));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
