/*
 * Stand-in for TContextWrap of the TakePhoto library (com.jph.takephoto.model), which the registry
 * does not serve: the activity a permission check is made for.
 */
package com.jph.takephoto.model;

import android.app.Activity;

public class TContextWrap {

    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }
}
