/*
 * Posts a reply to a topic, naming both its author and the user being replied to. It hands the
 * listener the server's code, the message and the saved comment decoded with Gson. The comment is
 * only decoded when the code is "0".
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.EventCommentBean;

import java.util.HashMap;

import org.json.JSONObject;

public class SaveTopicReplyEntry extends BaseEntry {

    private SaveTopicReplyListener listener;

    public SaveTopicReplyEntry(Context context, SaveTopicReplyListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * All six values plus the version are sent as form fields to the saveTopicReply endpoint.
     */
    public void saveTopicReply(String topicId, String userId, String userName, String replyUserId, String replyUserName, String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("topicId", topicId);
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("replyUserId", replyUserId);
        map.put("replyUserName", replyUserName);
        map.put("content", content);
        map.put("version", "1.0");
        postUrl("https://m.edu-portal.example/", "hyun/event/saveTopicReply", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        // Stays null unless resultCode is "0", so listeners must check the code before using the
        // bean.
        EventCommentBean comment = null;
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                // optString renders a nested object as its JSON text, which Gson then decodes into
                // an EventCommentBean.
                String resultString = jsonObject.optString("result");
                comment = gson.fromJson(resultString, EventCommentBean.class);
            }
        } catch (Exception e) {
            // A JSON or Gson failure leaves comment null and reports code "-1" with a fixed
            // timeout message.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onSaveReplyFinish(resultCode, message, comment);
        }
    }

    public interface SaveTopicReplyListener {
        void onSaveReplyFinish(String resultCode, String message, EventCommentBean data);
    }
}
