/*
 * Sends a self-test examination record to the server as form fields and turns the JSON reply into
 * an exam id for the listener. saveExaminationSelfInfo builds the request, and praseResoneString
 * parses the reply text into a result code, a message and an id. If parsing fails, it falls back
 * to code "-1" and a fixed message.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SaveExaminationSelfInfoEntry extends BaseEntry {

    private SaveExaminationSelfInfoListener listener;

    public SaveExaminationSelfInfoEntry(Activity activity, SaveExaminationSelfInfoListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Every argument is sent unchanged under its own key, plus a fixed version of "1.0".
     */
    public void saveExaminationSelfInfo(String bookId, String bookName, String objectId, String objectName, String userId, String examSource) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        map.put("bookName", bookName);
        map.put("objectId", objectId);
        map.put("objectName", objectName);
        map.put("userId", userId);
        map.put("examSource", examSource);
        map.put("version", "1.0");
        postUrl("https://m.edu-portal.example/", "hyun/selftest/saveExaminationSelfInfo", map, "data");
    }

    @Override
    public void praseResoneString(String data) {
        // Stays -1 unless resultCode is exactly "0". With "0" but no examId key, optInt gives 0
        // instead.
        int examId = -1;
        new ArrayList<>();
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                examId = jsonObject.optInt("examId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }
        // The listener is optional. With none set, the parsed result is dropped.
        if (listener != null) {
            listener.onGetExamIdFinish(resultCode, message, examId);
        }
    }

    public interface SaveExaminationSelfInfoListener {
        void onGetExamIdFinish(String resultCode, String message, int examId);
    }
}
