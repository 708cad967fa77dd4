/*
 * Fetches one user's profile by id and returns it as a UserModule. queryUserInfoById posts the id.
 * praseResoneString reads resultCode and message and, on "0", hands the "data" field to Gson; any
 * failure produces code "-1" with the fixed timeout text.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.UserModule;

import java.util.HashMap;

import org.json.JSONObject;

public class QueryUserInfoByIdEntry extends BaseEntry {
    private QueryUserInfoByIdListener listener;

    public QueryUserInfoByIdEntry(Activity activity, QueryUserInfoByIdListener userInfoListener) {
        super(activity);
        this.listener = userInfoListener;
    }

    public void queryUserInfoById(String userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/user/getUserById", params,  "");
    }

    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";

        // The listener receives this blank module for a non-zero code or an exception. Unlike in
        // the login entry, the result is not stored in the application here.
        UserModule userModule = new UserModule();
        try {

            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                // The user object arrives as text through optString and is parsed again into
                // UserModule; if "data" is absent, the string is empty.
                String data = object.optString("data");
                userModule = gson.fromJson(data, UserModule.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onQueryUserInfoFinish(resultCode, resultMessage, userModule);
        }
    }

    public interface QueryUserInfoByIdListener {
        void onQueryUserInfoFinish(String resultCode, String resultMessage, UserModule userModule);
    }
}
