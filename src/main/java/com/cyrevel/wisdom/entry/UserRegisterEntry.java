/*
 * Registers a new account by mobile number. register sends the user's details and a random code,
 * with the password replaced by its MD5 digest. praseResoneString turns the JSON reply into a code
 * and message for the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.cyrevel.utils.MD5Util;

import java.util.HashMap;

import org.json.JSONObject;

public class UserRegisterEntry extends BaseEntry {
    public UserRegisterEntry(Activity activity, UserRegisterListener listener) {
        super(activity);
        this.listener = listener;
    }

    private UserRegisterListener listener;

    public void register(String userName, String mobile, String pwd, String userType, String randCode, String identifier) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userName", userName);
        maps.put("mobile", mobile);
        // Only the MD5 digest goes into the request map; the plain password is never put there.
        maps.put("pwd", MD5Util.getMD5Code(pwd));
        maps.put("userType", userType);
        maps.put("randCode", randCode);
        maps.put("identifier", identifier);
        maps.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/auth/mobileRegister", maps, "");
    }

    @Override
    public void praseResoneString(String result) {
        // The listener is called whether or not parsing succeeds; on a parse failure it gets "-1"
        // and the timeout message.
        String message = "无法获取数据,网络连接超时";
        String code = "-1";
        String userId;
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (code.equals("0")) {
                userId = jsonObject.optString("userId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onRegisterFinish(code, message);
        }
    }

    public interface UserRegisterListener {
        void onRegisterFinish(String code, String message);
    }
}
