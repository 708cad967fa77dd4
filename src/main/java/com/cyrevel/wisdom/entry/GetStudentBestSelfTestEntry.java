/*
 * Asks for the best self-test of a user within a catalog and exam source, and reports its exam id.
 * getBestTest posts the three ids with a fixed version; praseResoneString reads the integer in
 * data and passes it to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class GetStudentBestSelfTestEntry extends BaseEntry {
    private GetBestTestListener listener;

    public GetStudentBestSelfTestEntry(Activity activity, GetBestTestListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getBestTest(String examSource,String userId,String catalogId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("examSource", examSource);
        params.put("userId", userId);
        params.put("catalogId", catalogId);
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/selftest/getBestTest", params,"");
    }


    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        // The listener sees -1 when resultCode is not "0" or parsing throws; on success optInt
        // yields 0 if data is missing or not numeric, e.g. "data":"x" gives 0, while "data":42
        // gives 42.
        int examId=-1;

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                examId=jsonObject.optInt("data");
                }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }
        if(listener!=null){
            listener.onGetBestFinish(resultCode,message,examId);
            }
        }

        public interface GetBestTestListener{
            void onGetBestFinish(String resultCode, String message, int examId);
    }

}
