package com.cyrevel.ui.completion;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for topic text: loads the DraweeSpan images in its text while attached to the window,
 * and each time it is measured records where the BlankTextUtils blanks landed. The listener hears
 * the view's size whenever it changes, by which time the blank rectangles are up to date.
 */
public class DraweeTextView extends TextView {

    private boolean attached = false;
    private OnViewSizeChangeListener listener;
    private int notifiedWidth = -1;
    private int notifiedHeight = -1;

    public DraweeTextView(Context context) {
        super(context);
    }

    public DraweeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLisener(OnViewSizeChangeListener listener) {
        this.listener = listener;
        if (getMeasuredWidth() > 0) {
            notifySize();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Also runs from TextView's constructor, before this class's fields are set; attached is
        // still false then.
        if (attached) {
            detachSpans();
        }
        super.setText(text, type);
        if (attached) {
            attachSpans();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        attachSpans();
    }

    @Override
    protected void onDetachedFromWindow() {
        detachSpans();
        attached = false;
        super.onDetachedFromWindow();
    }

    private DraweeSpan[] getDraweeSpans() {
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            return new DraweeSpan[0];
        }
        return ((Spanned) text).getSpans(0, text.length(), DraweeSpan.class);
    }

    private void attachSpans() {
        for (DraweeSpan span : getDraweeSpans()) {
            span.onAttach(this);
        }
    }

    private void detachSpans() {
        for (DraweeSpan span : getDraweeSpans()) {
            span.onDetach();
        }
    }

    /**
     * The text is laid out by the end of measuring, so the blanks are placed here. Reporting the
     * size now, rather than at layout, lets the listener size and fill the overlay before its
     * parent measures it in the same pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBlankRects();
        if (getMeasuredWidth() != notifiedWidth || getMeasuredHeight() != notifiedHeight) {
            notifySize();
        }
    }

    /**
     * Writes each blank's rectangle, in this view's coordinates, into its BlankTextUtils map.
     */
    private void updateBlankRects() {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || !(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        for (BlankTextUtils.BlankSpan span : spanned.getSpans(0, spanned.length(), BlankTextUtils.BlankSpan.class)) {
            int start = spanned.getSpanStart(span);
            int line = layout.getLineForOffset(start);
            // The total paddings include the offset that the gravity gives the text, which is
            // worked out from the measured height.
            float x = layout.getPrimaryHorizontal(start) + getTotalPaddingLeft();
            float baseline = layout.getLineBaseline(line) + getTotalPaddingTop();
            span.setPosition(x, baseline);
        }
    }

    private void notifySize() {
        notifiedWidth = getMeasuredWidth();
        notifiedHeight = getMeasuredHeight();
        if (listener != null) {
            listener.onMeasuerSize(notifiedWidth, notifiedHeight);
        }
    }

    public interface OnViewSizeChangeListener {
        void onMeasuerSize(int width, int height);
    }
}
