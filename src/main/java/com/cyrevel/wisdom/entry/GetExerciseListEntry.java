/*
 * Sends a catalog id to the exercise-list endpoint and delivers the reply as TopicModelBean groups
 * to the listener passed to the constructor. praseResoneString, the BaseEntry override, decodes
 * the data array with Gson and then copies each nested topic's id into its exerciseId before the
 * callback.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicModelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*
    向服务器请求目录下的习题列表
 */
public class GetExerciseListEntry extends BaseEntry {

    private ExerciseListListener listener;


    public GetExerciseListEntry(Activity activity, ExerciseListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getExerciseList(String catalogId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("catalogId", catalogId);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/product/getExerciseListByCatalogId", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        List<TopicModelBean> topicContentsList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            // Only code 0 triggers parsing, as a number or a string, since optString converts it;
            // otherwise the server's code and message go out with an empty list.
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String data = jsonObject.optString("data");
                topicContentsList = gson.fromJson(data, new TypeToken<List<TopicModelBean>>() {
                }.getType());
                // Every item of every group gets its id as text, e.g. id 15 becomes exerciseId
                // "15".
                for (TopicModelBean aModel : topicContentsList) {
                    for (TopicBean topic : aModel.getItemlist()) {
                        topic.setExerciseId(topic.getId() + "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onExerciseListFinish(errCode, resultInfo, topicContentsList);
        }

    }

    public interface ExerciseListListener {
        void onExerciseListFinish(String resultCode, String resultMsg, List<TopicModelBean> topicContentsList);
    }
}
