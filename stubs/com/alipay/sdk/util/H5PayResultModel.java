/*
 * Stand-in for H5PayResultModel of the Alipay SDK (com.alipay.sdk.util), which the registry does
 * not serve: how an H5 payment ended; the return URL is the page to load after paying, and is
 * empty when nothing was paid.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
