/*
 * Stand-in for XGPushRegisterResult of Tencent XG push (com.tencent.android.tpush), which the
 * registry does not serve: the device token a registration got.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
