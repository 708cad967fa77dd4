/*
 * Requests the exercise details for one or more micro items and delivers them as TopicBean
 * objects. The caller's productIds string travels under the sourceId key. praseResoneString
 * decodes the data array with Gson, fills each bean's exerciseId from its id, and reports through
 * the listener set in the constructor.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.TopicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetMicroItemDetailListEntry extends BaseEntry {

    private GetMicroItemDetailListListener listener;


    public GetMicroItemDetailListEntry(Activity activity, GetMicroItemDetailListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getMicroItemDetailList(String productIds) {
        HashMap<String, String> params = new HashMap<>();
        // The argument is sent under the key sourceId; its content is passed through unchanged.
        params.put("sourceId", productIds);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/selftest/getMicroItemDetailList", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        List<TopicBean> topicBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String data = jsonObject.optString("data");
                topicBeanList = gson.fromJson(data, new TypeToken<List<TopicBean>>() {
                }.getType());
                // Copies the id into exerciseId as text, e.g. id 42 becomes "42".
                for (TopicBean topicBean : topicBeanList) {
                    topicBean.setExerciseId(topicBean.getId() + "");
                }
            }
        } catch (Exception e) {
            // On an exception raised after fromJson has assigned the list, that list still goes to
            // the listener, with code -1.
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetListFinish(errCode, resultInfo, topicBeanList);
        }

    }

    public interface GetMicroItemDetailListListener {
        void onGetListFinish(String resultCode, String resultMsg, List<TopicBean> topicBeanList);
    }
}
