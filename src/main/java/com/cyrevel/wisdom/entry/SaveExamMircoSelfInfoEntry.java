/*
 * Submits a micro-lesson self-study record for a user and receives an exam id in the reply.
 * saveExamMircoSelfInfo posts the source id and user id. praseResoneString reads resultCode and
 * message, and on "0" takes examId from the reply before passing all three to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述: 上传微课自主学习考点
 */
public class SaveExamMircoSelfInfoEntry extends BaseEntry {
    private SaveExamMircoSelfInfoListener listener;

    public SaveExamMircoSelfInfoEntry(Activity activity, SaveExamMircoSelfInfoListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void saveExamMircoSelfInfo(String sourceId, String userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sourceId", sourceId);
        params.put("userId", userId);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/selftest/saveExamMircoSelfInfo", params, "data");
    }


    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";

        // -1 means no id was read; it stays -1 for a non-zero code or an exception.
        int examId = -1;

        new ArrayList<>();
        try {
            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
            if (resultCode.equals("0")) {
                // optInt gives 0 when "examId" is missing or not numeric, so a success reply
                // without the key delivers 0 rather than -1.
                examId = object.optInt("examId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetExamIdFinish(resultCode, resultMessage, examId);
        }
    }

    public interface SaveExamMircoSelfInfoListener {
        void onGetExamIdFinish(String resultCode, String resultMessage, int examId);
    }
}
