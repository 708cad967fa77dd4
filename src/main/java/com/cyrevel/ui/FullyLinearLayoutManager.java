/*
 * onMeasure obtains each adapter item through the recycler and measures it with its margins and
 * decoration insets. It sums item sizes along the orientation, keeps the largest across it, and
 * then adds the manager's padding. An EXACTLY spec from the parent still wins on either axis.
 * Every item is obtained and measured on each measure pass, so the cost grows with the item count.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager that measures every item, so a RecyclerView placed inside a scroll view (or
 * inside another list's row) takes the height of all its items and shows them all.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Reused buffer that calculateItemDecorationsForChild fills for each item in turn.
     */
    private final Rect decorInsets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // onMeasure below replaces RecyclerView's own measuring.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Insets come from every item decoration, such as a divider's offsets, and count as
            // space the item uses.
            calculateItemDecorationsForChild(view, decorInsets);
            int horizontalUsed = p.leftMargin + p.rightMargin + decorInsets.left + decorInsets.right;
            int verticalUsed = p.topMargin + p.bottomMargin + decorInsets.top + decorInsets.bottom;
            // Across the list the item gets the list's own size; along it, as much as it wants.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(vertical ? widthSpec : unspecified,
                    getPaddingLeft() + getPaddingRight() + horizontalUsed, p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(vertical ? unspecified : heightSpec,
                    getPaddingTop() + getPaddingBottom() + verticalUsed, p.height);
            view.measure(childWidthSpec, childHeightSpec);
            int itemWidth = view.getMeasuredWidth() + horizontalUsed;
            int itemHeight = view.getMeasuredHeight() + verticalUsed;
            // For example, vertical items measuring 40 and 60 px, each with a 2 px decoration,
            // give a height of 104, and the width of the widest item.
            if (vertical) {
                height += itemHeight;
                width = Math.max(width, itemWidth);
            } else {
                width += itemWidth;
                height = Math.max(height, itemHeight);
            }
            // Hands the view back so the later layout pass can reuse it.
            recycler.recycleView(view);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Only EXACTLY overrides the summed size; under AT_MOST or UNSPECIFIED the sum is used as
        // it is.
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthSpec);
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
