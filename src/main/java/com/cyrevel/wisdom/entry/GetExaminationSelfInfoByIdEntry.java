/*
 * Fetches summary information for one self-test by exam id and delivers it as a SelfTestingBean.
 * getExaminationSelfInfoById posts the id. praseResoneString deserializes the data object on a "0"
 * code and calls the listener with the code, message and bean.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.SelfTestingBean;

import java.util.HashMap;

import org.json.JSONObject;

public class GetExaminationSelfInfoByIdEntry extends BaseEntry {

    private ExamSelfInfoByIdListener listener;

    public GetExaminationSelfInfoByIdEntry(Activity mContext, ExamSelfInfoByIdListener listener) {
        super(mContext);
        this.listener = listener;
    }

    public void getExaminationSelfInfoById(String examId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("examId", examId);
        params.put("version", "1.0");
        // The fourth postUrl argument is empty, while the parser below still reads its result from
        // data.
        postUrl("https://m.edu-service.example/", "hyun/selftest/getExaminationSelfInfoById", params, "");
    }

    @Override
    public void praseResoneString(String responseStr) {
        // Null is the fallback, so the listener must handle a null bean whenever the code is not
        // "0", including the "-1" exception case.
        SelfTestingBean  selfTestingBean = null;
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                // data is parsed as a single object; an array or malformed text throws and is
                // reported as "-1".
                selfTestingBean = gson.fromJson(dataStr,SelfTestingBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetExamSelfInfoFinish(resultCode, resultMessage,selfTestingBean);
        }
    }

    public interface ExamSelfInfoByIdListener {
        void onGetExamSelfInfoFinish(String resultCode, String message,
                                     SelfTestingBean  selfTestingBean );
    }
}
