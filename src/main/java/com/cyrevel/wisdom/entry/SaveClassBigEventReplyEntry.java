/*
 * Saves a reply or comment under a class event and reports the outcome. saveClassDynamicReply
 * posts the author, the parent event, the text and an attachment link. praseResoneString reads
 * only resultCode and message, so no id of the saved reply reaches the caller.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述: 班级动态的回复或评论
 */
public class SaveClassBigEventReplyEntry extends BaseEntry {
    private ClassBigEventReplyListener listener;

    public SaveClassBigEventReplyEntry(Activity activity, ClassBigEventReplyListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void saveClassDynamicReply(String userId, String parentId, String topic, String attachUrl) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // parentId is the event being answered, and it is sent under the key "eventId".
        params.put("eventId", parentId);
        params.put("topic", topic);
        params.put("attachUrl", attachUrl);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/event/saveClassBigEventTopic", params, "data");
    }


    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";


        try {
            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            // Invoked for both success and failure; the listener tells them apart by resultCode,
            // where "-1" comes from a local exception.
            listener.onReplyFinish(resultCode, resultMessage);
        }
    }

    public interface ClassBigEventReplyListener {
        void onReplyFinish(String resultCode, String resultMessage);
    }
}
