package com.cyrevel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView inside another ScrollView: while a finger is on it, it scrolls itself and keeps the
 * outer one still, and hands the gesture back to the outer one once it reaches its own top or
 * bottom.
 */
public class InnerScrollView extends ScrollView {

    private ScrollView parentScrollView;
    private float lastY;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    setParentScrollAble(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    // Finger moving down scrolls towards the top; at the top, the outer view takes
                    // over, and likewise at the bottom.
                    if ((dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                        setParentScrollAble(true);
                    } else if (dy != 0) {
                        setParentScrollAble(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setParentScrollAble(true);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * false stops the outer scroll view from intercepting this gesture.
     */
    private void setParentScrollAble(boolean able) {
        parentScrollView.requestDisallowInterceptTouchEvent(!able);
    }
}
