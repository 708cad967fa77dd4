/*
 * Saves a user's class schedule as a single content string and reports the server's result code
 * and message. saveClassSchedule posts the user id and content with a fixed version.
 * praseResoneString extracts the two fields and passes them to the listener, mapping any exception
 * to "-1".
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.cyrevel.wisdom.bean.ScheduleBean;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述: 保存班级课程计划
 */
public class SaveClassScheduleEntry extends BaseEntry {
    private SaveClassScheduleListener listener;

    public SaveClassScheduleEntry(Activity activity, SaveClassScheduleListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * content is sent as one string, so any structured schedule must be serialized by the caller
     * first.
     */
    public void saveClassSchedule(String userId, String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("content", content);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/user/saveClassSchedule", params, "data");
    }


    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";

        ScheduleBean scheduleBean = new ScheduleBean();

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
            // Only the code and message are passed on; no schedule data from the reply reaches the
            // listener.
            listener.onSaveScheduleFinish(resultCode, resultMessage);
        }
    }

    public interface SaveClassScheduleListener {
        void onSaveScheduleFinish(String resultCode, String resultMessage);
    }
}
