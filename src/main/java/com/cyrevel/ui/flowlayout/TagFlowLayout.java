package com.cyrevel.ui.flowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * FlowLayout filled from a TagAdapter. A tap on a tag is reported to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;
    private Rect hitRect = new Rect();
    private TagAdapter.OnDataChangedListener dataChangedListener = new TagAdapter.OnDataChangedListener() {
        @Override
        public void onChanged() {
            createTagViews();
        }
    };

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(dataChangedListener);
        createTagViews();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    private void createTagViews() {
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            addView(tagView);
        }
    }

    /**
     * The visible tag under (x, y), in this layout's coordinates, or null.
     */
    public View findChild(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The adapter position of a tag view, or -1.
     */
    public int findPosByView(View child) {
        return indexOfChild(child);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTagClickListener == null) {
            return super.onTouchEvent(event);
        }
        // Tags are plain views; a tap is found here, where the finger comes up.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View child = findChild((int) event.getX(), (int) event.getY());
            if (child != null) {
                onTagClickListener.onTagClick(child, indexOfChild(child), this);
            }
        }
        return true;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
