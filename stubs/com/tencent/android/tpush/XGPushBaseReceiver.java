/*
 * Stand-in for XGPushBaseReceiver of Tencent XG push (com.tencent.android.tpush), which the
 * registry does not serve: the app's receiver for what the push service broadcasts. No service
 * broadcasts here by itself; whatever sends this receiver an intent stands for the push service.
 * The intent's extra "type" names the callback: "showed", "clicked", "text", "register",
 * "unregister", "set_tag" or "delete_tag"; the other extras carry its values: "custom_content",
 * "action_type" (long), "token", "error_code" (int) and "tag".
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String customContent = intent.getStringExtra("custom_content");
        int errorCode = intent.getIntExtra("error_code", 0);
        String tag = intent.getStringExtra("tag");
        if ("showed".equals(type)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(customContent));
        } else if ("clicked".equals(type)) {
            onNotifactionClickedResult(context,
                    new XGPushClickedResult(intent.getLongExtra("action_type", 0L), customContent));
        } else if ("text".equals(type)) {
            onTextMessage(context, new XGPushTextMessage(customContent));
        } else if ("register".equals(type)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
        } else if ("unregister".equals(type)) {
            onUnregisterResult(context, errorCode);
        } else if ("set_tag".equals(type)) {
            onSetTagResult(context, errorCode, tag);
        } else if ("delete_tag".equals(type)) {
            onDeleteTagResult(context, errorCode, tag);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
