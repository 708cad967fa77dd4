/*
 * Retrieves the mistake exercises listed under one catalog for a user and source, as TopicBean
 * objects. The request posts userId, source and catalogId with a fixed version through the
 * inherited postUrl. praseResoneString decodes the reply's data array with Gson and hands code,
 * message and list to the listener set in the constructor.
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

public class GetMistakeExerciseListEntry extends BaseEntry {

    private GetMistakeExerciseListListener listener;


    public GetMistakeExerciseListEntry(Activity activity, GetMistakeExerciseListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getMistakeExerciseList(String userId, String source, String catalogId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("source", source);
        params.put("catalogId", catalogId);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/selftest/getMistakeExerciseList", params, "data");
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
            // Beans go out exactly as Gson builds them; this parser does not copy id into
            // exerciseId.
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String data = jsonObject.optString("data");
                topicBeanList = gson.fromJson(data, new TypeToken<List<TopicBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Because fromJson is the last call in the try, an exception leaves the list empty,
            // and the callback receives -1 and the fixed timeout message.
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetMistakeExerciseListFinish(errCode, resultInfo, topicBeanList);
        }

    }

    public interface GetMistakeExerciseListListener {
        void onGetMistakeExerciseListFinish(String resultCode, String resultMsg, List<TopicBean> bookBeanList);
    }
}
