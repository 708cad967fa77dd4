/*
 * Stand-in for LogUtils of xUtils 2 (com.lidroid.xutils.util), which the registry does not serve:
 * writes a verbose line to the Android log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
