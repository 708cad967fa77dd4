package com.cyrevel.ui.completion;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the edit boxes laid over a DraweeTextView's blanks: a child whose tag is a RectF is placed
 * at that rectangle's top left corner.
 */
public class CEditViewGroup extends FrameLayout {

    public CEditViewGroup(Context context) {
        super(context);
    }

    public CEditViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEditViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof RectF) {
                RectF rect = (RectF) child.getTag();
                int childLeft = Math.round(rect.left);
                int childTop = Math.round(rect.top);
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        }
    }
}
