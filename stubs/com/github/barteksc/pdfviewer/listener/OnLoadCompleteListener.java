/*
 * Stand-in for OnLoadCompleteListener of AndroidPdfViewer (com.github.barteksc.pdfviewer.listener),
 * which the registry does not serve: told the page count once the document is open.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
