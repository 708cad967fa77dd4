package com.cyrevel.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a vertical QYRecyclerView: pulling down at the top of the list refreshes,
 * pulling up at its end loads more.
 */
public class PullRefushRecyclerView extends PullToRefreshBase<QYRecyclerView> {

    public PullRefushRecyclerView(Context context) {
        super(context);
    }

    public PullRefushRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * The layout's attributes (id, size) belong to this view, so the list gets none of them.
     */
    @Override
    protected QYRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new QYRecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
