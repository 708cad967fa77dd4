/*
 * Saves a teacher's correction of an oral homework record, including comment text, an attachment
 * URL, a score and a status, then reports the server's code and message. The score travels as a
 * string, so its format is left to the caller and the server.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class TeacherCorrectOralHomeworkEntry extends BaseEntry {

    private CorrectOralHomeworkListener listener;

    public TeacherCorrectOralHomeworkEntry(Activity activity, CorrectOralHomeworkListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Nine string parameters in a fixed order. Swapped arguments such as id and recordId still
     * compile.
     */
    public void saveCorrectInfo(String id, String recordId, String userId, String userName, String content, String attachUrl, String score, String recordStatus, String taskId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("recordId", recordId);
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("content", content);
        map.put("userId", userId);


        map.put("attachUrl", attachUrl);
        map.put("score", score);
        map.put("recordStatus", recordStatus);
        map.put("taskId", taskId);
        map.put("version", "1.0");
        // The request targets the saveCorrectInfo endpoint.
        postUrl("https://m.edu-portal.example/", "hyun/homework/saveCorrectInfo", map, "");
    }


    @Override
    public void praseResoneString(String data) {
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing key yields "" from optString rather than an exception.
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            // Unparseable reply text is reported as code "-1" with a fixed timeout message.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        // The callback is skipped when no listener was supplied.
        if (listener != null) {
            listener.onCorrectOralFinish(resultCode, message);
        }
    }


    public interface CorrectOralHomeworkListener {
        void onCorrectOralFinish(String resultCode, String message);
    }
}
