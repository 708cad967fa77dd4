/*
 * Stand-in for ILoadingLayout of Android-PullToRefresh (com.handmark.pulltorefresh.library), which
 * the registry does not serve: the text settings of the header and footer shown while pulling.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;

public interface ILoadingLayout {

    /**
     * Second line of the loading text, e.g. the time of the last refresh.
     */
    void setLastUpdatedLabel(CharSequence label);

    void setTextTypeface(Typeface tf);
}
