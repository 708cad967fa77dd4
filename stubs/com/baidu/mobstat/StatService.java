/*
 * Stand-in for StatService of Baidu mobile statistics (com.baidu.mobstat), which the registry does
 * not serve. Usage statistics go to Baidu's servers, which are not part of this app, so every call
 * does nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
