/*
 * Stand-in for XGPushClickedResult of Tencent XG push (com.tencent.android.tpush), which the
 * registry does not serve: what the user did with a notification (action type 0 opened, 2 cleared)
 * and the sender's custom content (JSON text).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;
    private final String customContent;

    XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
    }
}
