/*
 * Stand-in for XGPushManager of Tencent XG push (com.tencent.android.tpush), which the registry does
 * not serve. There is no push service behind it: registering answers "not registered" through the
 * callback, and nothing is ever pushed by it.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    /**
     * Error code of a registration that could not reach a push service.
     */
    private static final int ERROR_NO_PUSH_SERVICE = -1;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_NO_PUSH_SERVICE, "no push service: " + account + " not registered");
        }
    }

    /**
     * Nothing was registered, so there is nothing to undo.
     */
    public static void unregisterPush(Context context) {
    }
}
