package com.cyrevel.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.ui.autolayout.AutoLayoutConifg;

/**
 * Converts design-unit sizes (px on the 1080x1920 design) to screen pixels.
 */
public class AutoUtils {

    /**
     * Marks a value that was not given in px and is left alone.
     */
    private static final int NONE = Integer.MIN_VALUE;

    /**
     * Must stay in ascending id order for obtainStyledAttributes.
     */
    private static final int[] LAYOUT_ATTRS = {
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom
    };

    private static final int[] VIEW_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom
    };

    /**
     * 设计稿尺寸转换为屏幕像素, e.g. 170 stays 170 on a 1080x1920 screen and becomes 85 on 540x960.
     */
    public static int transformValue(int designValue) {
        return Math.round(designValue * AutoLayoutConifg.getInstance().getScale());
    }

    /**
     * Scales the px-valued layout_width, layout_height and margins that a child declares in its
     * attrs. Values in dp, sp, wrap_content or match_parent are left as they are.
     */
    public static void autoLayoutParams(Context context, AttributeSet attrs, ViewGroup.LayoutParams params) {
        TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
        int width = getPxValue(a, 0);
        int height = getPxValue(a, 1);
        if (width != NONE) {
            params.width = width;
        }
        if (height != NONE) {
            params.height = height;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            int margin = getPxValue(a, 2);
            if (margin != NONE) {
                mp.leftMargin = margin;
                mp.topMargin = margin;
                mp.rightMargin = margin;
                mp.bottomMargin = margin;
            } else {
                mp.leftMargin = pick(getPxValue(a, 3), mp.leftMargin);
                mp.topMargin = pick(getPxValue(a, 4), mp.topMargin);
                mp.rightMargin = pick(getPxValue(a, 5), mp.rightMargin);
                mp.bottomMargin = pick(getPxValue(a, 6), mp.bottomMargin);
            }
        }
        a.recycle();
    }

    /**
     * Reads a child's px-valued text size and padding, scaled, as {textSize, left, top, right,
     * bottom}, NONE for a value to leave alone. Null when there is nothing to scale.
     */
    public static int[] readAutoViewValues(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, VIEW_ATTRS);
        int[] values = new int[5];
        values[0] = getPxValue(a, 0);
        int padding = getPxValue(a, 1);
        for (int i = 1; i < 5; i++) {
            values[i] = padding != NONE ? padding : getPxValue(a, i + 1);
        }
        a.recycle();
        for (int value : values) {
            if (value != NONE) {
                return values;
            }
        }
        return null;
    }

    /**
     * Applies values from readAutoViewValues to the child once it has been added.
     */
    public static void applyAutoViewValues(View view, int[] values) {
        if (values[0] != NONE && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, values[0]);
        }
        view.setPadding(pick(values[1], view.getPaddingLeft()), pick(values[2], view.getPaddingTop()),
                pick(values[3], view.getPaddingRight()), pick(values[4], view.getPaddingBottom()));
    }

    private static int getPxValue(TypedArray a, int index) {
        TypedValue value = new TypedValue();
        if (a.getValue(index, value) && DimenUtils.isPxVal(value)) {
            return transformValue(Math.round(TypedValue.complexToFloat(value.data)));
        }
        return NONE;
    }

    private static int pick(int autoValue, int value) {
        return autoValue != NONE ? autoValue : value;
    }
}
