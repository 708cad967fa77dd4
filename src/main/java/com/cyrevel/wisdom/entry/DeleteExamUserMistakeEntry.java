/*
 * Removes one saved exam mistake by its id and reports the reply's result code and message to a
 * listener. The reply is parsed here in praseResoneString because the single-argument BaseEntry
 * constructor selects the untyped path.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteExamUserMistakeEntry extends BaseEntry {


    public DeleteExamUserMistakeEntry(Activity activity, DeleteExamUserMistakeListener listener) {
        super(activity);
        this.listener = listener;
    }

    private DeleteExamUserMistakeListener listener;

    public interface DeleteExamUserMistakeListener {
        void onDeleteFinish(String resultCode, String message);
    }

    public void deleteExamUserMistake(String mistakeId) {
        HashMap<String, String> params = new HashMap<>();
        // Only mistakeId and version are set here; user identity comes from the operatorId and
        // token that postUrl adds.
        params.put("mistakeId", mistakeId);
        params.put("version", "1.0");
        postUrl("https://m.learnapp.example/", "hyun/selftest/deleteExamUserMistake", params, "");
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
            // A reply that fails to parse gives code -1 with a fixed timeout message.
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onDeleteFinish(resultCode, message);
        }
    }
}
