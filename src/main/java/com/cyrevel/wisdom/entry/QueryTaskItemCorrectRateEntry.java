/*
 * Loads answer statistics and correctness rates for one task and hands them over as a
 * TaskStatisticBean. queryTaskItemCorrectRate posts the task id. praseResoneString first checks
 * resultCode through org.json, then on "0" lets Gson map the entire reply, not a sub-field, onto
 * the bean.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.TaskStatisticBean;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述: 查询任务答题统计数据
 */
public class QueryTaskItemCorrectRateEntry extends BaseEntry {
    private QueryTaskItemCorrectRateListener listener;

    public QueryTaskItemCorrectRateEntry(Activity activity, QueryTaskItemCorrectRateListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void queryTaskItemCorrectRate(String taskId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("taskId", taskId);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/homework/queryTaskItemCorrectRate", params, "data");
    }

    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";

        // Stays as an empty default when the code is not "0" or when parsing fails.
        TaskStatisticBean taskStatisticBean = new TaskStatisticBean();


        try {
            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                // The full reply text is parsed a second time, so the bean's fields are matched
                // against the reply's top-level keys.
                taskStatisticBean = gson.fromJson(responseString, TaskStatisticBean.class);
            }
        } catch (Exception e) {
            // Both org.json and Gson failures land here and become "-1" with the fixed timeout
            // message.
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onQueryCorrectFinish(resultCode, resultMessage, taskStatisticBean);
        }
    }

    public interface QueryTaskItemCorrectRateListener {
        void onQueryCorrectFinish(String resultCode, String resultMessage, TaskStatisticBean taskStatisticBean);
    }
}
