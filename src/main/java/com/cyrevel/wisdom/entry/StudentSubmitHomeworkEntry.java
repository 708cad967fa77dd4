/*
 * Posts a student's answer items for one homework record and task, then passes the server's code
 * and message to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class StudentSubmitHomeworkEntry extends BaseEntry {

    private StudentSubmitHomeworkListener listener;

    public StudentSubmitHomeworkEntry(Context context, StudentSubmitHomeworkListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * items is sent as one pre-serialized string, together with the record and task ids.
     */
    public void submitHomework(String userId, String recordId, String taskId, String items) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("recordId", recordId);
        map.put("taskId", taskId);
        map.put("items", items);
        map.put("version", "1.0");
        // The request targets the saveRecordItemInfo endpoint.
        postUrl("https://m.edu-portal.example/", "hyun/homework/saveRecordItemInfo", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Missing keys come back as "" from optString, so only unparseable text triggers the
            // catch block.
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            // Failures are reported as code "-1" with a fixed timeout message.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        // The listener is optional, and with none set the result is dropped.
        if (listener != null) {
            listener.onSubmitFinish(resultCode, message);
        }
    }

    public interface StudentSubmitHomeworkListener {
        void onSubmitFinish(String resultCode, String message);
    }
}
