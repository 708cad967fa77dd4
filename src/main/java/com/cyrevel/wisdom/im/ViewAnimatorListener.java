package com.cyrevel.wisdom.im;

/**
 * Start and end of the click animation of a view.
 */
public interface ViewAnimatorListener {
    void onViewAnimatorStart();

    void onViewAnimatorEnd();
}
