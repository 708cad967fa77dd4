/*
 * Deletes a reply on an event topic by reply id and user id, then reports the server's result code
 * and message to a listener. The single-argument BaseEntry constructor makes the reply arrive raw
 * in praseResoneString.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteBigEventTopicCommentEntry extends BaseEntry {


    public DeleteBigEventTopicCommentEntry(Activity activity, DeleteBigEventTopicCommentListener listener) {
        super(activity);
        this.listener = listener;
    }

    private DeleteBigEventTopicCommentListener listener;

    public interface DeleteBigEventTopicCommentListener {
        void onDeleteCommentFinish(String resultCode, String message);
    }

    public void deleteBigEventTopic(String id, String userId) {
        HashMap<String, String> params = new HashMap<>();
        // id and userId travel as given; postUrl adds the device fields and signs the map before
        // sending.
        params.put("id", id);
        params.put("userId", userId);
        params.put("version", "1.0");
        postUrl("https://m.learnapp.example/", "hyun/event/deleteTopicReply", params, "");
    }

    @Override
    public void praseResoneString(String response) {
        String resultCode;
        String message;

        try {
            JSONObject jsonObject = new JSONObject(response);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures yield code -1 and a fixed timeout message; a null listener drops the
            // result.
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onDeleteCommentFinish(resultCode, message);
        }
    }
}
