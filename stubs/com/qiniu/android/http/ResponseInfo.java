/*
 * Stand-in for ResponseInfo of the Qiniu Android SDK (com.qiniu.android.http), which is not rebuilt
 * here (it uploads to Qiniu's cloud): the HTTP status of an upload. isOK() is a 2xx answer; a
 * request that got no answer has status -1.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isOK() {
        return statusCode >= 200 && statusCode < 300;
    }
}
