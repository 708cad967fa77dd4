/*
 * Stand-in for OnTapListener of AndroidPdfViewer (com.github.barteksc.pdfviewer.listener), which
 * the registry does not serve: told of a single tap on the view; true means it was handled.
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
