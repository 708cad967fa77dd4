package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.cyrevel.wisdom.adapter.DragGridBaseAdapter;

/**
 * 拖拽排序的GridView: while answering (doState 0), a long press lifts a cell, which then follows
 * the finger; passing over another cell moves the dragged item to that place. The adapter must
 * implement DragGridBaseAdapter. In any other state the grid only shows the order.
 */
public class DragGridView extends GridView {

    private int doState = -1;

    private boolean isDrag = false;
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    /**
     * Finger position, and where in the lifted cell the finger holds it.
     */
    private int touchX, touchY;
    private int offsetX, offsetY;

    private Handler handler = new Handler();
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 0 enables dragging; any other value makes the grid display-only.
     */
    public void setDoState(int doState) {
        this.doState = doState;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (doState != 0) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                dragPosition = pointToPosition(touchX, touchY);
                if (dragPosition != INVALID_POSITION) {
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDrag) {
                    // Moving off the cell before the long press fires cancels it.
                    if (pointToPosition((int) ev.getX(), (int) ev.getY()) != dragPosition) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        View cell = getChildAt(dragPosition - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        isDrag = true;
        // Keeps an enclosing scroll view from taking the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        offsetX = touchX - cell.getLeft();
        offsetY = touchY - cell.getTop();
        ((DragGridBaseAdapter) getAdapter()).setHideItem(dragPosition);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDrag) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                onSwapItem(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                // The grid's own touch handling saw the DOWN; a CANCEL ends it without a click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
            default:
                break;
        }
        return true;
    }

    private void onSwapItem(int x, int y) {
        int position = pointToPosition(x, y);
        if (position != INVALID_POSITION && position != dragPosition) {
            DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
            adapter.reorderItems(dragPosition, position);
            adapter.setHideItem(position);
            dragPosition = position;
        }
    }

    private void stopDrag() {
        isDrag = false;
        ((DragGridBaseAdapter) getAdapter()).setHideItem(-1);
        getParent().requestDisallowInterceptTouchEvent(false);
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The lifted cell is drawn over the grid under the finger.
        if (isDrag && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }
}
