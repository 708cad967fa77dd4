/*
 * Saves a student's oral homework record with its content, attachment URL, status and discipline,
 * then reports the server's code and message. All eight arguments and a version tag go out as form
 * fields in one request.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class StudentSubmitOralHomeworkEntry extends BaseEntry {

    private StudentSubmitOralHomeworkListener listener;

    public StudentSubmitOralHomeworkEntry(Context context, StudentSubmitOralHomeworkListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * id, userId and taskId travel as separate fields. The attachment is passed as a URL string,
     * not as file data.
     */
    public void submitOralHomework(String id, String userId, String taskId, String content, String attachUrl, String recordStatus, String disciplineCode, String disciplineName) {

        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("userId", userId);
        map.put("taskId", taskId);
        map.put("content", content);
        map.put("attachUrl", attachUrl);
        map.put("recordStatus", recordStatus);
        map.put("disciplineCode", disciplineCode);
        map.put("disciplineName", disciplineName);

        map.put("version", "1.0");
        // The request targets the saveRecordInfo endpoint.
        postUrl("https://m.edu-portal.example/", "hyun/homework/saveRecordInfo", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString returns "" for an absent resultCode, so only a parse failure produces
            // "-1".
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            // Malformed reply text is mapped to code "-1" with a fixed timeout message.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        // Only a non-null listener is called back.
        if (listener != null) {
            listener.onOralSubmitFinish(resultCode, message);
        }
    }

    public interface StudentSubmitOralHomeworkListener {
        void onOralSubmitFinish(String resultCode, String message);
    }
}
