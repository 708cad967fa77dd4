/*
 * Part of the stand-in for the capricorn menus (com.capricorn: ArcMenu, RayMenu, HorizontalRayMenu),
 * which no registry serves: the shared body. A "+" control shows or hides the added items; a tap
 * on an item hides them again and calls that item's listener.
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
    private boolean expanded;

    /**
     * @param itemsBeforeControl true puts the items above (or left of) the control
     */
    ToggleMenu(Context context, AttributeSet attrs, int orientation, boolean itemsBeforeControl) {
        super(context, attrs);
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
            addView(itemLayout);
            addView(controlView);
        } else {
            addView(controlView);
            addView(itemLayout);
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
        itemLayout.addView(item);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        itemLayout.setVisibility(expanded ? VISIBLE : GONE);
        // The "+" turns into an "x" while open.
        controlView.setRotation(expanded ? 45f : 0f);
    }
}
