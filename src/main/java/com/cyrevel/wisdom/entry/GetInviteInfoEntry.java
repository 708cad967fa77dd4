/*
 * Sends a user code to the saveInviteInfo endpoint and passes the reply's data field, as plain
 * text, to the listener set in the constructor. No Gson decoding happens; the string is handed on
 * unchanged.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class GetInviteInfoEntry extends BaseEntry {

    private GetInviteInfoListener listener;

    public GetInviteInfoEntry(Activity activity, GetInviteInfoListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getInviteInfo(String userCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/auth/saveInviteInfo", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        // Stays empty unless the code is 0, so a failure callback always carries an empty third
        // argument.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            if (errCode.equals("0")) {
                data = jsonObject.optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetInfoFinish(errCode, resultInfo, data);
        }

    }

    public interface GetInviteInfoListener {
        /**
         * The third argument is the raw data string from the reply.
         */
        void onGetInfoFinish(String resultCode, String resultMsg, String url);
    }
}
