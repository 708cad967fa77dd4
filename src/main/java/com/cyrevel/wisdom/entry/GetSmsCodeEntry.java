/*
 * Requests an SMS verification code for a mobile number and reports the identifier the server
 * returns. The four public methods differ only in the optType value (register, reset, binding,
 * cancel) they hand to the private getSmsCode, which posts the request. praseResoneString reads
 * the reply and calls the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class GetSmsCodeEntry extends BaseEntry {
    private GetSMSCodeListener listener;

    public GetSmsCodeEntry(Activity activity, GetSMSCodeListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * 获取注册时的验证码
     * @param mobile
     */
    public void  getRegistSmsCode(String mobile){
        getSmsCode(mobile,"","register");
    }

    /**
     * 重置密码时的验证码
     * @param mobile
     */
    public void getResetSmsCode(String mobile) {
        getSmsCode(mobile,"","reset");
    }

    /**
     * 绑定手机号时的验证码
     * @param mobile
     */
    public void getBindPhoneSmsCode(String mobile){
        getSmsCode(mobile,"","binding");
    }

    /**
     * 解绑手机号时的验证码
     * @param mobile
     */
    public void getUnbindPhoneSmsCode(String mobile){
        getSmsCode(mobile,"","cancel");
    }


    /**
     * Every public caller passes an empty userId, so the request always carries userId as an empty
     * string; only mobile and optType vary.
     */
    private void getSmsCode(String mobile, String userId,String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("userId", userId);
        params.put("optType", type);
        postUrl("https://m.service.example/", "hyun/auth/getCode", params, "");
    }


    @Override
    public void praseResoneString(String json) {
        String resultCode;
        String message;
        // Stays empty unless resultCode is "0", so a failed request reports an empty smsId rather
        // than null.
        String smsId="";
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                // The identifier field is read only on success; optString yields an empty string
                // if the field is absent.
                smsId=jsonObject.optString("identifier");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetCodeFinish(resultCode, message,smsId);
        }
    }


    public interface GetSMSCodeListener {
        void onGetCodeFinish(String resultCode, String message,String smsId);
    }
}
