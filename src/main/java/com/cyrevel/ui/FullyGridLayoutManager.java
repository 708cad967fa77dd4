package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical GridLayoutManager that measures every row, so a grid placed inside a scroll view takes
 * the height of all its rows and shows every item.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private final Rect decorInsets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // onMeasure below replaces RecyclerView's own measuring.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int spanCount = getSpanCount();
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Each item gets one column's share of the width, as the grid lays it out.
        int columnSpec = unspecified;
        if (widthMode != View.MeasureSpec.UNSPECIFIED) {
            int columnWidth = (View.MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight()) / spanCount;
            columnSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY);
        }
        int height = 0;
        int rowHeight = 0;
        int maxItemWidth = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, decorInsets);
            int horizontalUsed = p.leftMargin + p.rightMargin + decorInsets.left + decorInsets.right;
            int verticalUsed = p.topMargin + p.bottomMargin + decorInsets.top + decorInsets.bottom;
            view.measure(ViewGroup.getChildMeasureSpec(columnSpec, horizontalUsed, p.width),
                    ViewGroup.getChildMeasureSpec(unspecified, verticalUsed, p.height));
            maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth() + horizontalUsed);
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + verticalUsed);
            // A row ends after every spanCount items, and at the last item.
            if ((i + 1) % spanCount == 0 || i == state.getItemCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
            recycler.recycleView(view);
        }
        int width = widthMode == View.MeasureSpec.UNSPECIFIED
                ? maxItemWidth * spanCount + getPaddingLeft() + getPaddingRight()
                : View.MeasureSpec.getSize(widthSpec);
        height += getPaddingTop() + getPaddingBottom();
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
