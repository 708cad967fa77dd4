/*
 * Stand-in for Tencent of the QQ open SDK (com.tencent.tauth), which the registry does not serve.
 * It answers as on a device without the QQ app: isQQInstalled is false, a share fails through the
 * listener, and no QQ result ever comes back to an activity.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_NOT_INSTALLED = "QQ未安装";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(QQ_NOT_INSTALLED));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(QQ_NOT_INSTALLED));
    }

    /**
     * QQ was never opened, so no activity result is QQ's and the listener is not called.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }

    /**
     * Holds nothing to release.
     */
    public void releaseResource() {
    }
}
