package com.cyrevel.wisdom.adapter;

import android.view.View;

/**
 * Supplies the pages of a TxtReadView. Positions run from 1 to getCount().
 */
public abstract class TxtPageAdapter {

    public abstract int getCount();

    /**
     * A new, empty page view; TxtReadView asks for three and reuses them.
     */
    public abstract View getView();

    /**
     * Shows page position in view.
     */
    public abstract void addContent(View view, int position);
}
