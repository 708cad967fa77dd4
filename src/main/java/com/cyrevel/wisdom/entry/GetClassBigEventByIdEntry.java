/*
 * Loads a single class event by id and delivers it as one EventBriefBean. getClassBigEventById
 * posts the id. praseResoneString deserializes the data object on a "0" code and calls the
 * listener with the code, message and bean.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.EventBriefBean;

import java.util.HashMap;

import org.json.JSONObject;

public class GetClassBigEventByIdEntry extends BaseEntry {

    private GetClassBigEventByIdListener listener;

    public GetClassBigEventByIdEntry(Activity mContext, GetClassBigEventByIdListener listener) {
        super(mContext);
        this.listener = listener;
    }


    public void getClassBigEventById(String eventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        params.put("version", "1.0");
        postUrl("https://m.edu-service.example/", "hyun/event/getClassBigEventById", params, "data");
    }

    @Override
    public void praseResoneString(String responseStr) {
        // Starts as an empty bean rather than null, so on a non-"0" code, or when deserialization
        // throws, the listener still receives a bean with default fields.
        EventBriefBean eventBriefBean = new EventBriefBean();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                // The single-object form of fromJson is used here, so data must be a JSON object,
                // not an array as in the list requests.
                eventBriefBean = gson.fromJson(dataStr, EventBriefBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetEventFinish(resultCode, resultMessage, eventBriefBean);
        }
    }

    public interface GetClassBigEventByIdListener {
        void onGetEventFinish(String resultCode, String message, EventBriefBean eventBriefBean);
    }
}
