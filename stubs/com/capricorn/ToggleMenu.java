/*
 * Part of the stand-in for the capricorn menus (com.capricorn: ArcMenu, RayMenu, HorizontalRayMenu),
 * which no registry serves: the shared body. A "+" control shows or hides the added items; a tap
 * on an item hides them again and calls that item's listener. A column of items that the screen
 * cuts off (with the control) opens as a row instead, so each item and the control stay on the screen.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

abstract class ToggleMenu extends LinearLayout {
    private final LinearLayout itemLayout;
    private final ImageView controlView;
    private final int orientation;
    private boolean expanded;

    /**
     * @param itemsBeforeControl true puts the items above (or left of) the control
     */
    ToggleMenu(Context context, AttributeSet attrs, int orientation, boolean itemsBeforeControl) {
        super(context, attrs);
        this.orientation = orientation;
        setOrientation(orientation);
        setGravity(Gravity.CENTER);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(orientation);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setVisibility(GONE);

        controlView = new ImageView(context);
        controlView.setImageResource(android.R.drawable.ic_input_add);
        controlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });

        if (itemsBeforeControl) {
            addView(itemLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(controlView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            addView(controlView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(itemLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        itemLayout.addView(item, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (expanded && getOrientation() == VERTICAL && cutOff()) {
            setLine(HORIZONTAL);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Whether a view that holds the column of items and the control (up to the window) cuts off its top or bottom. */
    private boolean cutOff() {
        int top = 0;
        for (View view = this; view.getParent() instanceof View; ) {
            View parent = (View) view.getParent();
            top += view.getTop() - parent.getScrollY();
            if (top < 0 || top + getMeasuredHeight() > parent.getHeight()) {
                return true;
            }
            view = parent;
        }
        return false;
    }

    private void setLine(int line) {
        setOrientation(line);
        itemLayout.setOrientation(line);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        itemLayout.setVisibility(expanded ? VISIBLE : GONE);
        setLine(orientation);
        // The "+" turns into an "x" while open.
        controlView.setRotation(expanded ? 45f : 0f);
    }
}
