/*
 * Stand-in for XGPushTextMessage of Tencent XG push (com.tencent.android.tpush), which the registry
 * does not serve: a message pushed without a notification, with the sender's custom content.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String customContent;

    XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [customContent=" + customContent + "]";
    }
}
