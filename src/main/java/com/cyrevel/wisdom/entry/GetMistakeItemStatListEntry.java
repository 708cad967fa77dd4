/*
 * Requests mistake item statistics for a set of exercises, scoped by user, class, grade and
 * school, and returns them as TopicWrongNumStatBean objects. getMistakeItemStatList posts the five
 * caller values plus a fixed version to a homework endpoint through the inherited postUrl.
 * praseResoneString decodes the reply's data array with Gson and reports through the listener set
 * in the constructor.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.TopicWrongNumStatBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetMistakeItemStatListEntry extends BaseEntry {

    private GetMistakeItemStatListListener listener;


    public GetMistakeItemStatListEntry(Activity activity, GetMistakeItemStatListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getMistakeItemStatList(String userId, String classId, String grade, String schoolId, String exerciseIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classId", classId);
        params.put("grade", grade);
        params.put("schoolId", schoolId);
        // exerciseIds is sent as one string, unchanged; combining several ids into it is left to
        // the caller.
        params.put("exerciseIds", exerciseIds);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/homework/getMistakeItemStatList", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        List<TopicWrongNumStatBean> topicWrongNumStatBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            // Only code 0 leads to decoding; otherwise the list stays empty and the server's code
            // and message pass through.
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String data = jsonObject.optString("data");
                topicWrongNumStatBeanList = gson.fromJson(data, new TypeToken<List<TopicWrongNumStatBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Exceptions replace both code and message, so the listener sees -1 and the fixed
            // timeout text.
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetItemStatFinish(errCode, resultInfo, topicWrongNumStatBeanList);
        }

    }

    public interface GetMistakeItemStatListListener {
        void onGetItemStatFinish(String resultCode, String resultMsg, List<TopicWrongNumStatBean> statBeanList);
    }
}
