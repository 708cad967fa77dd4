/*
 * Turns touches on a reading page into section taps or blank-page taps. On a press it asks the
 * page bean which section lies under the point, using the resolution transformer to map the
 * coordinates, and reports a hit at once. On release it reports a page tap only if the finger
 * barely moved and no section was hit. Until setPageParams supplies a page, touches pass straight
 * to the default handling.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cyrevel.utils.ReadBookResolutionTransfor;
import com.cyrevel.wisdom.bean.ReadingPageBean;
import com.cyrevel.wisdom.bean.ReadingPageSectionBean;

public class ReadingBookFrameLayout extends FrameLayout {

    /**
     * Hold the last press position; -1 until the first ACTION_DOWN arrives.
     */
    private float downX = -1f;
    private float downY = -1f;

    /**
     * Section found at the last press, or null when the press hit none; the release branch relies
     * on this null.
     */
    private ReadingPageSectionBean readingPageSectionBean;

    private OnTouchDownReadingPageSectionListener onTouchDownReadingPageSectionListener;
    private ReadingPageBean readingPageBean;
    private ReadBookResolutionTransfor readBookResolutionTransfor;

    public ReadingBookFrameLayout(Context context) {
        super(context);
    }


    public ReadingBookFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingBookFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchDownReadingPageSectionListener(OnTouchDownReadingPageSectionListener onTouchDownReadingPageSectionListener) {
        this.onTouchDownReadingPageSectionListener = onTouchDownReadingPageSectionListener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        if (readingPageBean == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The raw view coordinates and the transformer are handed to the page bean to find
                // the section.
                if (readingPageBean != null) {
                    //获取点击的当前pageSection
                    readingPageSectionBean = readingPageBean.getReadingPageSectionBean(downX, downY, readBookResolutionTransfor);
                    if (readingPageSectionBean != null && onTouchDownReadingPageSectionListener != null) {
                        onTouchDownReadingPageSectionListener.onReadingPageSectionClick(readingPageSectionBean);
                        // Returning true intercepts the rest of the gesture: the children receive
                        // a cancel and later events skip this method, so the ACTION_UP branch runs
                        // only for presses that hit no section or had no listener.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                // x holds the vertical distance and y the horizontal distance; both must stay
                // under 10 px. Example: press at (100,200) and release at (105,208) gives 8 and 5,
                // so it counts as a tap.
                float x = Math.abs(upY - downY);
                float y = Math.abs(upX - downX);
                //判断是否是点击操作以及点击位置不为任何阅读分段
                if (x < 10 && y < 10&& readingPageSectionBean==null) {
                    if (onTouchDownReadingPageSectionListener != null) {
                        onTouchDownReadingPageSectionListener.onPageClick();
                    }
                }
            default:
                break;
        }
        // Outside a section hit, events are not consumed here, so children still get them.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置页对象
     */
    public void setPageParams(ReadingPageBean readingPageBean, ReadBookResolutionTransfor readBookResolutionTransfor) {
        this.readingPageBean = readingPageBean;
        this.readBookResolutionTransfor = readBookResolutionTransfor;
    }

    public interface OnTouchDownReadingPageSectionListener {
        void onReadingPageSectionClick(ReadingPageSectionBean readingPageSectionBean);

        void onPageClick();
    }
}
