/*
 * Deletes a homework task for a user by posting the task id and user id, then hands the reply's
 * result code and message to a listener. Uses BaseEntry's untyped mode, so the raw reply is read
 * in praseResoneString.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteTaskInfoEntry extends BaseEntry {


    public DeleteTaskInfoEntry(Activity activity, DeleteTaskInfoListener listener) {
        super(activity);
        this.listener = listener;
    }

    private DeleteTaskInfoListener listener;

    public interface DeleteTaskInfoListener {
        void onDeleteFinish(String resultCode, String message);
    }

    public void deleteTaskInfo(String taskId, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("userId", userId);
        params.put("version", "1.0");
        // postUrl cancels any request this entry still has pending, so a second delete on the same
        // entry replaces the first.
        postUrl("https://m.learnapp.example/", "hyun/homework/deleteTaskInfo", params, "");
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
            // Any reply that is not valid JSON becomes code -1 with a fixed timeout message.
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onDeleteFinish(resultCode, message);
        }
    }
}
