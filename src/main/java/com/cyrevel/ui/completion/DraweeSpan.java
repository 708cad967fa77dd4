package com.cyrevel.ui.completion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.cyrevel.ui.utils.AutoUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;

/**
 * An image inside text, loaded by Fresco from a URL, or just a placeholder drawable when the URL is
 * empty. It sits on the line's bottom and takes the box set with setLayout; the image is fitted
 * into that box. It loads while its DraweeTextView is attached to the window.
 */
public class DraweeSpan extends ReplacementSpan {

    /**
     * Box for images given without setLayout, in design units.
     */
    private static final int DEFAULT_SIZE = 200;

    private String url;
    private Drawable placeHolder;
    private int width;
    private int height;

    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;
    private View attachedView;

    /**
     * Redraws the text view whenever the image (or its fade-in) changes.
     */
    private final Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            if (attachedView != null) {
                attachedView.invalidate();
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            if (attachedView != null) {
                attachedView.postDelayed(what, when - SystemClock.uptimeMillis());
            }
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            if (attachedView != null) {
                attachedView.removeCallbacks(what);
            }
        }
    };

    private DraweeSpan(Builder builder) {
        url = builder.url;
        placeHolder = builder.placeHolder;
        width = builder.width;
        height = builder.height;
    }

    /**
     * Starts loading, drawing into view.
     */
    void onAttach(View view) {
        attachedView = view;
        if (draweeHolder == null) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                    .setPlaceholderImage(placeHolder)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            draweeHolder = DraweeHolder.create(hierarchy, view.getContext());
            if (!TextUtils.isEmpty(url)) {
                draweeHolder.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(url))
                        .setOldController(draweeHolder.getController())
                        .build());
            }
        }
        Drawable drawable = draweeHolder.getTopLevelDrawable();
        drawable.setBounds(0, 0, width, height);
        drawable.setCallback(drawableCallback);
        draweeHolder.onAttach();
    }

    void onDetach() {
        if (draweeHolder != null) {
            draweeHolder.onDetach();
        }
        attachedView = null;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // The whole box stands above the baseline.
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = draweeHolder != null ? draweeHolder.getTopLevelDrawable() : placeHolder;
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, width, height);
        canvas.save();
        canvas.translate(x, bottom - height);
        drawable.draw(canvas);
        canvas.restore();
    }

    public static class Builder {
        private String url;
        private Drawable placeHolder;
        private int width = AutoUtils.transformValue(DEFAULT_SIZE);
        private int height = AutoUtils.transformValue(DEFAULT_SIZE);

        /**
         * @param url image address; empty shows only the placeholder
         */
        public Builder(String url) {
            this.url = url;
        }

        public Builder setPlaceHolderImage(Drawable placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        /**
         * Size of the span's box in pixels.
         */
        public Builder setLayout(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public DraweeSpan build() {
            return new DraweeSpan(this);
        }
    }
}
