/*
 * Posts a single field change for a user and reports the server's result code and message to a
 * listener. modifyUserInfo sends one caller-chosen key with its value. praseResoneString reads
 * resultCode and message from the JSON reply and forwards them, turning any exception into code
 * "-1".
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述: 修改个人信息
 */
public class ModifyUserInfoEntry extends BaseEntry {
    private ModifyUserInfoListener listener;

    public ModifyUserInfoEntry(Activity activity, ModifyUserInfoListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void modifyUserInfo(String userId, String key, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // The key is put after userId and before version. So key "userId" replaces the id, key
        // "version" is overwritten by "1.0", and a key such as "nickName" gives a body of three
        // entries.
        params.put(key, value);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/user/modifyUserInfo", params, "");
    }

    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";
        String returnUserId = "";
        try {
            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
            if (resultCode.equals("0")) {
                returnUserId = object.optString("userId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            // Called whether the change succeeded or failed; the listener tells the two apart by
            // resultCode, where "0" means success.
            listener.onModifyFinish(resultCode, resultMessage);
        }
    }

    public interface ModifyUserInfoListener {
        void onModifyFinish(String resultCode, String resultMessage);
    }
}
