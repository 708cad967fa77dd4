/*
 * Requests per-exercise statistics for a class and source and passes them to the listener as
 * TopicStatisticBean objects. getMicroItemStatList posts classId and sourceId with a fixed version
 * through the inherited postUrl. praseResoneString, the BaseEntry override, decodes the data array
 * with Gson and hands it on without further changes.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.TopicStatisticBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetMicroItemStatListEntry extends BaseEntry {

    private GetMicroItemStatListListener listener;

    public GetMicroItemStatListEntry(Activity activity, GetMicroItemStatListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getMicroItemStatList(String classId, String sourceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classId);
        params.put("sourceId", sourceId);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/selftest/getMicroItemStatList", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        List<TopicStatisticBean> topicStatisticBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            // Non-zero codes leave the list empty and forward the server's code and message
            // unchanged.
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String data = jsonObject.optString("data");
                topicStatisticBeanList = gson.fromJson(data, new TypeToken<List<TopicStatisticBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Malformed JSON, or a data value that is not a list of these beans, ends here; the
            // callback then gets -1 and the fixed timeout message instead of a parse-specific one.
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetListFinish(errCode, resultInfo, topicStatisticBeanList);
        }

    }

    public interface GetMicroItemStatListListener {
        void onGetListFinish(String resultCode, String resultMsg, List<TopicStatisticBean> topicStatisticBeanList);
    }
}
