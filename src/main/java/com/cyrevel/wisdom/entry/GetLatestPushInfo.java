/*
 * Asks the server for the latest push record, sending only a version parameter, and decodes it
 * into a QQMessageBean for the listener set at construction.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.qq.xg.push.QQMessageBean;

import java.util.HashMap;

import org.json.JSONObject;

public class GetLatestPushInfo extends BaseEntry {

    private GetLatestPushInfoListener listener;

    public GetLatestPushInfo(Activity activity, GetLatestPushInfoListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getLatestPushInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/auth/getLatestPushInfo", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        // Stays null unless the code is 0 and decoding succeeds, so listeners must handle a null
        // bean.
        QQMessageBean messageBean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                // The message is read from the reply's result field, not its data field, and Gson
                // deserializes it as one object rather than a list.
                String originSource = jsonObject.optString("result");
                messageBean = gson.fromJson(originSource, QQMessageBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            // Called on failure as well, with code -1 after an exception.
            listener.onGetPushInfoFinish(errCode, resultInfo, messageBean);
        }

    }

    public interface GetLatestPushInfoListener {
        void onGetPushInfoFinish(String resultCode, String resultMsg, QQMessageBean bean);
    }
}
