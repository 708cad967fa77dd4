/*
 * Writes verbose log lines under one fixed tag or a given one; String.valueOf turns a null message
 * into "null".
 */
package com.cyrevel.utils;

import android.util.Log;

/**
 * Verbose logging in one place.
 */
public class LogUtil {
    private static final String TAG = "WisDom";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
