/*
 * Requests self-study task statistics for a class and user over a period given by year, season,
 * month and week, and passes the result on as a ChartListBean. Unlike the other entries,
 * praseResoneString maps the whole reply straight onto ChartListBean with Gson and never reads
 * resultCode or message.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.ChartListBean;

import java.util.HashMap;

/**
 * 描述: 查询自主学习任务统计
 */
public class QueryStudySummaryEntry extends BaseEntry {
    private QueryStudySummaryListener listener;

    public QueryStudySummaryEntry(Activity activity, QueryStudySummaryListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * All six identity and period values are sent as strings, exactly as given.
     */
    public void queryStudySummary(String classId, String userId, String year, String season, String month, String week) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("classId", classId);
        params.put("userId", userId);
        params.put("year", year);
        params.put("season", season);
        params.put("month", month);
        params.put("week", week);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/homework/queryStudySummary", params, "");
    }


    @Override
    public void praseResoneString(String responseString) {
        // These stay empty unless an exception occurs. A successful parse therefore reaches the
        // listener with empty code and message, and success shows only in the bean's content.
        String resultCode = "";
        String resultMessage = "";

        // This default instance is what the listener receives when Gson throws.
        ChartListBean chartListBean = new ChartListBean();

        try {
            Gson gson = new Gson();
            chartListBean = gson.fromJson(responseString, ChartListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onQueryFinish(resultCode, resultMessage, chartListBean);
        }
    }

    public interface QueryStudySummaryListener {
        void onQueryFinish(String resultCode, String resultMessage, ChartListBean chartListBean);
    }
}
