/*
 * Stand-in for OnPageChangeListener of AndroidPdfViewer (com.github.barteksc.pdfviewer.listener),
 * which the registry does not serve: told the page now shown (from 0) and the page count.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
