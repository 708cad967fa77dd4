/*
 * Publishes a class event with its text, type and attachment link, then reports the server's
 * result code and message. saveClassBigEvent copies its nine arguments into same-named parameters,
 * adds a fixed version, and posts them with "data" as the last argument. praseResoneString reads
 * only resultCode and message, so nothing from a returned body reaches the caller.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述: 发布班级动态
 */
public class PostClassBigEventEntry extends BaseEntry {
    private ClassBigEventListener listener;

    public PostClassBigEventEntry(Activity activity, ClassBigEventListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Each argument becomes its own parameter under the same name, and a null value is put into
     * the map as is.
     */
    public void saveClassBigEvent(String userId, String userName, String classId, String grade, String schoolId, String topic, String content, String eventType, String attachUrl) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("classId", classId);
        params.put("grade", grade);
        params.put("schoolId", schoolId);
        params.put("topic", topic);
        params.put("content", content);
        params.put("eventType", eventType);
        params.put("attachUrl", attachUrl);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/event/saveClassBigEvent", params, "data");
    }


    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";


        try {
            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onPostFinish(resultCode, resultMessage);
        }
    }

    public interface ClassBigEventListener {
        void onPostFinish(String resultCode, String resultMessage);
    }
}
