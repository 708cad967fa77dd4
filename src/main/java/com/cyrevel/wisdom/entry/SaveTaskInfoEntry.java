/*
 * Submits a homework task as sixteen string fields plus a version tag, then reports the server's
 * code and message. Each value is sent as given. studentJson and items are passed as strings the
 * caller has already formatted, and nothing here checks or re-encodes them.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class SaveTaskInfoEntry extends BaseEntry {

    private SaveTaskListener listener;

    public SaveTaskInfoEntry(Context context, SaveTaskListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * All sixteen parameters are Strings, so the order at each call site must match exactly. A
     * swapped pair such as grade and gradeName compiles without any error.
     */
    public void saveTaskInfo(String userId, String grade, String gradeName, String title, String catalogId, String catalogName, String content, String disciplineCode, String disciplineName,
                             String attachUrl, String isDraft, String receipt, String taskType, String finishDate,String studentJson,String items) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("grade", grade);
        map.put("gradeName", gradeName);
        map.put("title", title);
        map.put("catalogId", catalogId);
        map.put("catalogName", catalogName);
        map.put("content", content);
        map.put("disciplineCode", disciplineCode);
        map.put("disciplineName", disciplineName);
        map.put("attachUrl", attachUrl);
        map.put("isDraft", isDraft);
        map.put("receipt", receipt);
        map.put("taskType", taskType);
        map.put("finishDate", finishDate);
        map.put("studentJson", studentJson);
        map.put("items", items);
        map.put("version", "1.0");
        // Everything goes to the saveTaskInfo endpoint in one request.
        postUrl("https://m.edu-portal.example/", "hyun/homework/saveTaskInfo", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing key gives "" through optString rather than an exception, so only text that
            // is not a JSON object reaches the catch block.
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            // Failures are flattened into code "-1" with a fixed timeout message. The exception
            // itself is only printed.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        // The listener receives the server's own code, or "-1" on failure. With a null listener
        // the result is dropped.
        if (listener != null) {
            listener.onSaveTaskFinish(resultCode, message);
        }
    }

    public interface SaveTaskListener {
        void onSaveTaskFinish(String resultCode, String message);
    }
}
