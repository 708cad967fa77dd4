package com.cyrevel.wisdom.im;

/**
 * Tap on a row of the common list popup, reported by its position.
 */
public interface OnCommonListItemClickListener {
    void onCommonListItemClick(int position);
}
