/*
 * Stand-in for XGPushShowedResult of Tencent XG push (com.tencent.android.tpush), which the registry
 * does not serve: a notification that was shown, with the sender's custom content (JSON text).
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String customContent;

    XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [customContent=" + customContent + "]";
    }
}
