/*
 * Binds or unbinds a mobile number for a user and reports the outcome with a flag saying which was
 * asked. The choice picks the endpoint path, and the reply comes through BaseEntry's untyped path
 * into praseResoneString.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class BindingMobileEntry extends BaseEntry {

    public BindingMobileEntry(Activity activity, BindingMobileListener listener) {
        super(activity);
        this.listener = listener;
    }

    private BindingMobileListener listener;
    /**
     * Flag of the latest request; since postUrl cancels any earlier request, the reply handled
     * belongs to the request that set this value.
     */
    private boolean isBind = false;

    public interface BindingMobileListener {
        void onBindMobileFinish(String resultCode, String message, boolean isBind);
    }

    public void bindingMobile(String userId, String mobile, String randCode, String identifier, boolean isBind) {
        this.isBind = isBind;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("randCode", randCode);
        params.put("identifier", identifier);
        params.put("version", "1.0");
        // True posts to the activate path, false to the cancel path; both share the same
        // parameters.
        if (isBind) {
            postUrl("https://m.learnapp.example/", "hyun/user/mobileActive", params, "");
        } else {
            postUrl("https://m.learnapp.example/", "hyun/user/mobileCancel", params, "");
        }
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
            // A body that is not JSON reports code -1 with a fixed timeout message.
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onBindMobileFinish(resultCode, message, isBind);
        }
    }

}
