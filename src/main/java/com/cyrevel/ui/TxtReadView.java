package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrevel.wisdom.adapter.TxtPageAdapter;

/**
 * 电子书翻页视图: shows one page of the adapter at a time. A swipe or a tap on the left or right
 * third turns the page; a tap in the middle third is reported as a center click. Turning past the
 * first or the last page asks the listener for the previous or next chapter.
 * <p>
 * Three page views are kept, one per position % 3, so the current page and both neighbours stay
 * drawn (the adapter also keeps one page bitmap per position % 3).
 */
public class TxtReadView extends FrameLayout {

    private TxtPageAdapter adapter;
    private OnPageReadViewClickListener listener;
    private View[] pageViews;
    /**
     * The position shown in each page view, 0 when none.
     */
    private int[] pagePositions = new int[3];
    /**
     * 1-based position of the page on screen.
     */
    private int currentPosition = 1;
    private GestureDetector gestureDetector;

    public TxtReadView(Context context) {
        super(context);
        init(context);
    }

    public TxtReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float third = getWidth() / 3f;
                if (e.getX() < third) {
                    previousPage();
                } else if (e.getX() > third * 2) {
                    nextPage();
                } else if (listener != null) {
                    listener.onCenterClick();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Swiping to the left brings the next page.
                if (velocityX < 0) {
                    nextPage();
                } else {
                    previousPage();
                }
                return true;
            }
        });
    }

    public void setPageReadViewListener(OnPageReadViewClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(TxtPageAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        this.adapter = adapter;
        removeAllViews();
        pageViews = new View[3];
        for (int i = 0; i < 3; i++) {
            pageViews[i] = adapter.getView();
            addView(pageViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Redraws the pages around pageNum (0-based), e.g. after a new chapter, font size or light.
     */
    public void notifyDataSetChanged(int pageNum) {
        if (adapter == null) {
            return;
        }
        pagePositions = new int[3];
        currentPosition = pageNum + 1;
        showCurrentPage();
    }

    /**
     * Day (true) or night colours behind the pages, matching BookPageFactory's.
     */
    public void setLightState(boolean turnOnLight) {
        setBackgroundColor(Color.parseColor(turnOnLight ? "#ffd0c7b6" : "#ff232323"));
    }

    private void nextPage() {
        if (adapter == null) {
            return;
        }
        if (currentPosition >= adapter.getCount()) {
            if (listener != null) {
                listener.onLastPage();
            }
            return;
        }
        currentPosition++;
        showCurrentPage();
        if (listener != null) {
            listener.onChangePage(currentPosition);
        }
    }

    private void previousPage() {
        if (adapter == null) {
            return;
        }
        if (currentPosition <= 1) {
            if (listener != null) {
                listener.onFirstPage();
            }
            return;
        }
        currentPosition--;
        showCurrentPage();
        if (listener != null) {
            listener.onChangePage(currentPosition);
        }
    }

    /**
     * Fills the current page and its neighbours, skipping views that already show theirs, and
     * brings the current one to the front.
     */
    private void showCurrentPage() {
        for (int position = currentPosition - 1; position <= currentPosition + 1; position++) {
            if (position < 1 || position > adapter.getCount()) {
                continue;
            }
            int slot = position % 3;
            if (pagePositions[slot] != position) {
                adapter.addContent(pageViews[slot], position);
                pagePositions[slot] = position;
            }
        }
        for (int slot = 0; slot < 3; slot++) {
            pageViews[slot].setVisibility(slot == currentPosition % 3 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The pages themselves take no touches; every gesture is read here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public interface OnPageReadViewClickListener {
        void onCenterClick();

        /**
         * The user turned forward from the last page.
         */
        void onLastPage();

        /**
         * The user turned back from the first page.
         */
        void onFirstPage();

        /**
         * @param position 1-based position of the page now shown
         */
        void onChangePage(int position);
    }
}
