/*
 * Resets an account's password using a verification code and an identifier, then reports the
 * result. resetPassword sends the new password, passed through MD5Util.getMD5Code, as "newpwd"
 * along with the code and identifier. praseResoneString extracts resultCode and message and
 * forwards them to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.cyrevel.utils.MD5Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述: 重置密码
 */
public class ResetPasswordEntry extends BaseEntry {
    private ResetPasswordListener listener;

    public ResetPasswordEntry(Activity activity, ResetPasswordListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * randCode and identifier are sent unchanged; only the password is transformed before posting.
     */
    public void resetPassword(String account, String passwordString, String randCode, String identifier) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("newpwd", MD5Util.getMD5Code(passwordString));
        params.put("randCode", randCode);
        params.put("identifier", identifier);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/auth/resetPwdByAccount", params, "");
    }

    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";
        try {

            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onResetPasswordFinish(resultCode, resultMessage);
        }
    }

    public interface ResetPasswordListener {
        void onResetPasswordFinish(String resultCode,String resultMessage);
    }
}
