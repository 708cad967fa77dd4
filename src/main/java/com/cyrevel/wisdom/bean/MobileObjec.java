package com.cyrevel.wisdom.bean;

import android.webkit.JavascriptInterface;

/**
 * The object web pages reach as window.MobileObjec. A screen adds what its pages call; a payment
 * page calls onPaySuccess(), which does nothing unless the screen overrides it.
 */
public class MobileObjec {

    @JavascriptInterface
    public void onPaySuccess() {
    }
}
