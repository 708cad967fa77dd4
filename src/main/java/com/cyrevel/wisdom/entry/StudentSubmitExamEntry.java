/*
 * Submits a finished exam's answers and duration for a user, then reports the server's code,
 * message and a star value from the reply.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class StudentSubmitExamEntry extends BaseEntry {

    private StudentSubmitExamListener listener;

    public StudentSubmitExamEntry(Context context, StudentSubmitExamListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * topicArray and duration are sent as strings already formatted by the caller.
     */
    public void submitExam(String userId, String examId, String topicArray, String duration) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("examId", examId);
        map.put("topicArray", topicArray);
        map.put("duration", duration);
        map.put("version", "1.0");
        postUrl("https://m.edu-portal.example/", "hyun/selftest/examSubmit", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        // Stays 0 when parsing fails before the star key is read.
        int star = 0;
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            // star is read whatever the code is. optInt gives 0 when the key is absent or not a
            // number, so {"resultCode":"1"} yields star 0.
            star = jsonObject.optInt("star");
        } catch (Exception e) {
            // Malformed reply text becomes code "-1" with a fixed timeout message.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onSubmitFinish(resultCode, message, star);
        }
    }

    public interface StudentSubmitExamListener {
        void onSubmitFinish(String resultCode, String message, int star);
    }
}
