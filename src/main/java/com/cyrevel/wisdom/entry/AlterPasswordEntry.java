/*
 * Sends a password change for a user and reports the server's result code and message to a
 * listener. Both passwords are MD5-hashed before they join the parameters, and the reply arrives
 * through BaseEntry's untyped path in praseResoneString.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.cyrevel.utils.MD5Util;

import java.util.HashMap;

import org.json.JSONObject;

public class AlterPasswordEntry extends BaseEntry {


    public AlterPasswordEntry(Activity activity, AlterPasswordListener listener) {
        super(activity);
        this.listener = listener;
    }

    private AlterPasswordListener listener;

    public interface AlterPasswordListener {
        void onAlterPasswordFinish(String resultCode, String message);
    }

    public void alterPassword(String userId, String oldpwd, String newpwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Hashing happens before postUrl signs the map, so the signature covers the hashed values,
        // not the plain passwords.
        params.put("oldpwd", MD5Util.getMD5Code(oldpwd));
        params.put("newpwd", MD5Util.getMD5Code(newpwd));
        params.put("version", "1.0");
        postUrl("https://m.learnapp.example/", "hyun/user/resetPwdByUserId", params, "");

    }


    @Override
    public void praseResoneString(String response) {
        String resultCode;
        String message;

        try {
            JSONObject jsonObject = new JSONObject(response);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including a non-JSON body, becomes code -1 with a fixed timeout
            // message.
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onAlterPasswordFinish(resultCode, message);
        }
    }

}
