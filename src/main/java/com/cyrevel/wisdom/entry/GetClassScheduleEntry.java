/*
 * Loads a user's class schedule as a single ScheduleBean and passes it to a listener.
 * getClassSchedule posts the user id. praseResoneString deserializes the data object on a "0"
 * code, then has the bean set up its course list before the callback.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.ScheduleBean;

import java.util.HashMap;

import org.json.JSONObject;

public class GetClassScheduleEntry extends BaseEntry {

    private GetClassScheduleListener listener;

    public GetClassScheduleEntry(Activity mContext, GetClassScheduleListener listener) {
        super(mContext);
        this.listener = listener;
    }


    public void getClassSchedule(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", "1.0");
        postUrl("https://m.edu-service.example/", "hyun/user/getClassSchedule", params, "data");
    }

    @Override
    public void praseResoneString(String responseStr) {
        // A fresh empty bean is the fallback, so on a non-"0" code the listener receives this
        // default bean rather than null.
        ScheduleBean scheduleBean = new ScheduleBean();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                scheduleBean = gson.fromJson(dataStr, ScheduleBean.class);
                // Called on the deserialized bean; if it throws, scheduleBean already holds that
                // bean, and the bean is reported with code "-1".
                scheduleBean.initCourseListBean();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetScheduleFinish(resultCode, resultMessage, scheduleBean);
        }
    }

    public interface GetClassScheduleListener {
        void onGetScheduleFinish(String resultCode, String message, ScheduleBean scheduleBean);
    }
}
