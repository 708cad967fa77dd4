/*
 * Loads a self-test paper by product and user and flattens its sections into one question list.
 * getExaminationDetailById posts the ids. praseResoneString deserializes the record object into an
 * ExaminationBean and copies each section's name onto its questions. It then joins all sections'
 * questions in order and stores that list on the bean before calling the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.ExamPassBean;
import com.cyrevel.wisdom.bean.ExaminationBean;
import com.cyrevel.wisdom.bean.TopicBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetExaminationDetailByIdEntry extends BaseEntry {

    private ExaminationDetailByIdListener listener;

    public GetExaminationDetailByIdEntry(Activity mContext, ExaminationDetailByIdListener listener) {
        super(mContext);
        this.listener = listener;
    }

    public void getExaminationDetailById(String productId, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("userId", userId);
        params.put("version", "1.0");
        // The fourth argument is empty, and the parser below reads the reply from a record field
        // instead of data.
        postUrl("https://m.edu-service.example/", "hyun/selftest/getExaminationDetailById", params, "");
    }

    @Override
    public void praseResoneString(String responseStr) {
        // Starts as null, unlike the event and schedule parsers, so any non-"0" code delivers a
        // null examination to the listener.
        ExaminationBean examinationBean = null;
        ArrayList<TopicBean> topicBeanList = new ArrayList<>();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("record");
                examinationBean = gson.fromJson(dataStr, ExaminationBean.class);
                // Sections are walked in their given order, so for two sections of 3 and 2
                // questions the flat list has 5 entries, the first 3 tagged with the first
                // section's name.
                for (ExamPassBean examPassBean : examinationBean.getPassList()) {
                    for (TopicBean topicBean : examPassBean.getItemList()) {
                        topicBean.setPassName(examPassBean.getPassName());
                    }
                    // Questions are added after tagging, so each entry in the flat list already
                    // carries its section name.
                    topicBeanList.addAll(examPassBean.getItemList());
                }
                // If the loop throws, this setter is skipped, and the deserialized bean reaches
                // the listener with code "-1" and no flattened list.
                examinationBean.setTopicList(topicBeanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetExaminationDetailFinish(resultCode, resultMessage, examinationBean);
        }
    }

    public interface ExaminationDetailByIdListener {
        void onGetExaminationDetailFinish(String resultCode, String message,
                                          ExaminationBean examinationBean);
    }
}
