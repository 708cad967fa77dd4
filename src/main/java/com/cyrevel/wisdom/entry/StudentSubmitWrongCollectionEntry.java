/*
 * Posts a single answer payload to the mistake-collection endpoint and reports the server's code,
 * message and a star value to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class StudentSubmitWrongCollectionEntry extends BaseEntry {

    private StudentSubmitWrongCollectionListener listener;

    public StudentSubmitWrongCollectionEntry(Context context, StudentSubmitWrongCollectionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Only the answer string and the version are sent, so any user or exam ids must already be
     * inside answer.
     */
    public void submitWrongCollection(String answer) {
        HashMap<String, String> map = new HashMap<>();
        map.put("answer", answer);
        map.put("version", "1.0");
        postUrl("https://m.edu-portal.example/", "hyun/selftest/saveExamUserMistake", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        int star = 0;
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            // optInt falls back to 0 when star is absent, even on a successful code.
            star = jsonObject.optInt("star");
        } catch (Exception e) {
            // Parse failures report code "-1" with a fixed timeout message and star 0.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        // With no listener set, the outcome is discarded.
        if (listener != null) {
            listener.onSubmitFinish(resultCode, message, star);
        }
    }

    public interface StudentSubmitWrongCollectionListener {
        void onSubmitFinish(String resultCode, String message, int star);
    }
}
