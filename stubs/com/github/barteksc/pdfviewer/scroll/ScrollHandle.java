/*
 * Stand-in for ScrollHandle of AndroidPdfViewer (com.github.barteksc.pdfviewer.scroll), which the
 * registry does not serve: a view PDFView places on itself to show the current page number.
 */
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {

    /** Adds the handle to the view once the document is loaded. */
    void setupLayout(PDFView pdfView);

    /** The page shown, counted from 1. */
    void setPageNum(int pageNum);
}
