/*
 * Posts one self-test answer with its exam, catalog and source ids, then reports the server's
 * code, message and a star value to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class StudentSubmitSelfTestingEntry extends BaseEntry {

    private StudentSubmitSelfTestingListener listener;

    public StudentSubmitSelfTestingEntry(Context context, StudentSubmitSelfTestingListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * answer is sent as one string, formatted by the caller.
     */
    public void submitSelfTesting(String examId, String catalogId, String userId, String answer, String sourceId, String examSource) {
        HashMap<String, String> map = new HashMap<>();
        map.put("examId", examId);
        map.put("catalogId", catalogId);
        map.put("userId", userId);
        map.put("answer", answer);
        map.put("sourceId", sourceId);
        map.put("examSource", examSource);
        map.put("version", "1.0");
        postUrl("https://m.edu-portal.example/", "hyun/selftest/saveSelfItemUserInfo", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        // Keeps 0 if the reply cannot be parsed.
        int star = 0;
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            // Read on every parsed reply regardless of the code. An absent or non-numeric star
            // gives 0.
            star = jsonObject.optInt("star");
        } catch (Exception e) {
            // Any failure becomes code "-1" with a fixed timeout message.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        // Skipped when the listener is null.
        if (listener != null) {
            listener.onSubmitFinish(resultCode, message, star);
        }
    }

    public interface StudentSubmitSelfTestingListener {
        void onSubmitFinish(String resultCode, String message, int star);
    }
}
