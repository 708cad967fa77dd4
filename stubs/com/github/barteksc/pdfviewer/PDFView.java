/*
 * Stand-in for PDFView of AndroidPdfViewer (com.github.barteksc.pdfviewer), which the registry does
 * not serve and whose pdfium renderer is native. The document goes to Apache PDFBox through
 * com.shockwave.pdfium.PdfDocument. The view shows one page at a time as a Bitmap drawn to the
 * view's width (at 72 dpi until the view is laid out, then again at its width).
 * fromFile(file)...load() opens the document on the calling thread, shows the default page, then
 * calls onLoad with the page count and onPageChange with the page. jumpTo(page) shows another page
 * and calls onPageChange when the page changes. A single tap goes to onTap; a fling turns the page
 * (sideways with swipeHorizontal(true), else up and down).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The view keeps the open document, the shown page and the settings and listeners that
 * Configurator.load copies over, so options set on a Configurator take effect only when load runs,
 * which first closes any earlier document and resets the page to -1. Every page change goes
 * through showPage, which renders at the current width and updates the scroll handle. jumpTo
 * clamps the page and skips the listener when nothing changes, onSizeChanged renders again on a
 * new width, and detaching from the window closes the document.
 */
public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";

    private final ImageView pageView;
    private final GestureDetector gestureDetector;

    private PdfDocument document;
    private int currentPage = -1;
    private boolean annotationRendering;
    private boolean swipeHorizontal;
    private OnPageChangeListener onPageChangeListener;
    private OnTapListener onTapListener;
    private ScrollHandle scrollHandle;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTapListener != null && onTapListener.onTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float velocity = swipeHorizontal ? velocityX : velocityY;
                float across = swipeHorizontal ? velocityY : velocityX;
                if (Math.abs(velocity) <= Math.abs(across)) {
                    return false;
                }
                // A fling towards the start shows the next page.
                jumpTo(velocity < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Shows the page (from 0; kept within the document). */
    public void jumpTo(int page) {
        if (document == null) {
            return;
        }
        int pageCount = document.getPageCount();
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page == currentPage) {
            return;
        }
        showPage(page);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    public PdfDocument.Meta getDocumentMeta() {
        return document != null ? document.getMeta() : null;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        if (document == null) {
            return new ArrayList<PdfDocument.Bookmark>();
        }
        try {
            return document.getTableOfContents();
        } catch (IOException e) {
            Log.e(TAG, "cannot read the outline", e);
            return new ArrayList<PdfDocument.Bookmark>();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Draws the page again at the new width. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (document != null && currentPage >= 0 && w != oldw) {
            showPage(currentPage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeDocument();
    }

    private void showPage(int page) {
        currentPage = page;
        try {
            pageView.setImageBitmap(document.renderPage(page, getWidth(), annotationRendering));
        } catch (IOException e) {
            Log.e(TAG, "cannot render page " + page, e);
        }
        if (scrollHandle != null) {
            scrollHandle.setPageNum(page + 1);
        }
    }

    private void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot close the document", e);
            }
            document = null;
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;
        private boolean annotationRendering = false;
        private boolean swipeHorizontal = false;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnTapListener onTapListener;
        private ScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onTap(OnTapListener onTapListener) {
            this.onTapListener = onTapListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space between pages, in dp; one page is shown at a time here, so there is none to set. */
        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public void load() {
            closeDocument();
            currentPage = -1;
            PDFView.this.annotationRendering = annotationRendering;
            PDFView.this.swipeHorizontal = swipeHorizontal;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.onTapListener = onTapListener;
            PDFView.this.scrollHandle = scrollHandle;
            try {
                document = PdfDocument.open(file);
            } catch (IOException e) {
                Log.e(TAG, "cannot open " + file, e);
                return;
            }
            if (scrollHandle != null) {
                scrollHandle.setupLayout(PDFView.this);
            }
            int pageCount = document.getPageCount();
            showPage(Math.max(0, Math.min(defaultPage, pageCount - 1)));
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }
}
