package com.cyrevel.ui.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrevel.ui.utils.AutoUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * LinearLayout whose children's sizes, margins, paddings and text sizes given in px are design
 * units, scaled to the screen by AutoUtils.
 */
public class AutoLinearLayout extends LinearLayout {

    /**
     * Text size and padding read with a child's layout params, applied when that child is added.
     */
    private final Map<ViewGroup.LayoutParams, int[]> autoViewValues = new WeakHashMap<>();

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        LinearLayout.LayoutParams params = super.generateLayoutParams(attrs);
        AutoUtils.autoLayoutParams(getContext(), attrs, params);
        int[] values = AutoUtils.readAutoViewValues(getContext(), attrs);
        if (values != null) {
            autoViewValues.put(params, values);
        }
        return params;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int[] values = autoViewValues.remove(params);
        if (values != null) {
            AutoUtils.applyAutoViewValues(child, values);
        }
        super.addView(child, index, params);
    }
}
