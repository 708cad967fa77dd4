/*
 * Stand-in for PullToRefreshBase of Android-PullToRefresh (com.handmark.pulltorefresh.library),
 * which the registry does not serve: a LinearLayout holding a header, the refreshable view and a
 * footer. Dragging from the start (or the end) of the refreshable view, when the subclass says it
 * is ready there and the mode allows it, shows the header (footer); releasing past a threshold
 * calls the OnRefreshListener2 and keeps the loading text up until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {
        /**
         * The user pulled from the start (top or left).
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * The user pulled from the end (bottom or right).
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Drag distance, in dp, past which a release starts the refresh.
     */
    private static final int REFRESH_DISTANCE_DP = 64;

    private final T refreshableView;
    private final LoadingView headerView;
    private final LoadingView footerView;
    private final int touchSlop;
    private final float refreshDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private float initialMotion;
    private float pullDistance;
    private boolean beingDragged;
    private boolean pullFromStart;
    private boolean refreshing;

    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            headerView.setLastUpdatedLabel(label);
            footerView.setLastUpdatedLabel(label);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            headerView.setTypeface(tf);
            footerView.setTypeface(tf);
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

        headerView = new LoadingView(context, "下拉刷新", "松开刷新", "正在刷新...");
        footerView = new LoadingView(context, "上拉加载更多", "松开加载", "正在加载...");
        refreshableView = createRefreshableView(context, attrs);

        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (vertical) {
            addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            addView(refreshableView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the view that scrolls and gets refreshed. Called once, from the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract Orientation getPullToRefreshScrollDirection();

    /**
     * True when the refreshable view is scrolled to its start, so a pull from the start may begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the refreshable view is scrolled to its end, so a pull from the end may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Ends the refresh: hides the loading text so the next pull can start.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = motionOf(event);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfReady(motionOf(event) - initialMotion);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the press: watch the drag here.
                initialMotion = motionOf(event);
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float diff = motionOf(event) - initialMotion;
                if (!beingDragged) {
                    startDragIfReady(diff);
                }
                if (beingDragged) {
                    pullDistance = pullFromStart ? diff : -diff;
                    LoadingView view = pullFromStart ? headerView : footerView;
                    view.show(pullDistance >= refreshDistance ? LoadingView.RELEASE : LoadingView.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= refreshDistance) {
                        startRefresh();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDragIfReady(float diff) {
        if (diff > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            pullFromStart = true;
            beingDragged = true;
        } else if (diff < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            pullFromStart = false;
            beingDragged = true;
        }
    }

    private void startRefresh() {
        refreshing = true;
        (pullFromStart ? headerView : footerView).show(LoadingView.REFRESHING);
        if (onRefreshListener != null) {
            if (pullFromStart) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private float motionOf(MotionEvent event) {
        return getOrientation() == VERTICAL ? event.getY() : event.getX();
    }

    /**
     * Header or footer: one line for the state, and the last-updated label under it.
     */
    private static class LoadingView extends TextView {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        private final String[] stateTexts;
        private CharSequence lastUpdatedLabel;
        private int state = PULL;

        LoadingView(Context context, String pullText, String releaseText, String refreshingText) {
            super(context);
            stateTexts = new String[]{pullText, releaseText, refreshingText};
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setVisibility(GONE);
        }

        void show(int state) {
            this.state = state;
            updateText();
            setVisibility(VISIBLE);
        }

        void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            updateText();
        }

        private void updateText() {
            if (TextUtils.isEmpty(lastUpdatedLabel)) {
                setText(stateTexts[state]);
            } else {
                setText(stateTexts[state] + "\n" + lastUpdatedLabel);
            }
        }
    }
}
