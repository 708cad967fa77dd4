/*
 * Fetches per-option answer statistics for a set of items in a class and hands the parsed list to
 * a listener. queryOptionChoiceStat posts the item ids and the class id. praseResoneString reads
 * resultCode and message, and only when the code is "0" does it use Gson to turn the "list" field
 * into TopicChoiceStatisticBean objects.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.TopicChoiceStatisticBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述: 查询客观题答题统计
 */
public class QueryOptionChoiceStatEntry extends BaseEntry {
    private GetOptionChoiceStatListener listener;

    public QueryOptionChoiceStatEntry(Activity activity, GetOptionChoiceStatListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * itemIds is sent as one string, so any joining of several ids must be done by the caller
     * beforehand.
     */
    public void queryOptionChoiceStat(String itemIds, String classId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemIds", itemIds);
        params.put("classId", classId);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/homework/queryOptionChoiceStat", params, "data");
    }


    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";

        // Starts empty, so a non-zero code or an exception delivers an empty list to the listener.
        List<TopicChoiceStatisticBean> result = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                // The array is read from the "list" key rather than "data". optString returns it
                // as JSON text, which Gson then parses again.
                String list = object.optString("list");
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // TopicChoiceStatisticBean items instead of untyped maps.
                result = gson.fromJson(list, new TypeToken<List<TopicChoiceStatisticBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetListFinish(resultCode, resultMessage, result);
        }
    }

    public interface GetOptionChoiceStatListener {
        void onGetListFinish(String resultCode, String resultMessage, List<TopicChoiceStatisticBean> topicChoiceStatisticBeanList);
    }
}
