/*
 * getItemOffsets reserves a gap after every item, the last one included, and onDraw paints the
 * drawable into exactly that gap, so both methods must read the same intrinsic dimension for the
 * same orientation. Painting in onDraw puts the dividers beneath the items.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the rows of a list: below each item for a vertical list, to the right
 * of each item for a horizontal one. The drawable's intrinsic size is the divider's thickness.
 */
public class DividerListDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * Any value other than VERTICAL is handled as horizontal by both methods.
     */
    private int orientation;

    /**
     * @param orientation LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0)
     */
    public DividerListDecoration(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom inset is set, so a divider 2 px high pushes each following item down
            // by 2 px.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts at the outer edge of the item's bottom margin, which is where the gap
                // from getItemOffsets begins.
                int top = child.getBottom() + params.bottomMargin;
                // Spans the parent's inner width rather than the item's, so the line runs full
                // width even under narrow items.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
