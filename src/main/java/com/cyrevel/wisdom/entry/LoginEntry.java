/*
 * Sends an account and password to the login endpoint and turns the JSON reply into a success or
 * failure callback. login stores the raw credentials in fields and posts the account with the
 * password passed through MD5Util.getMD5Code. When the parent delivers the response to
 * praseResoneString, a resultCode of "0" hands the stored fields and the returned data value to
 * UserAccountManage.userLogin, and then the listener receives the application's UserModule.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.cyrevel.utils.MD5Util;
import com.cyrevel.wisdom.application.UserAccountManage;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.UserModule;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginEntry extends BaseEntry {
    /**
     * These fields are kept between login and the response so the success branch can pass the same
     * credentials to UserAccountManage.userLogin. A second login before the reply replaces them.
     */
    private String account = "";
    private String password = "";
    private UserLoginListener userLoginListener;

    public LoginEntry(Activity activity, UserLoginListener userLoginListener) {
        super(activity);
        this.userLoginListener = userLoginListener;
    }

    public void login(String account, String password) {
        this.account = account;
        this.password = password;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        // Only the posted copy goes through MD5Util.getMD5Code; the password field keeps the value
        // as given.
        params.put("password",  MD5Util.getMD5Code(password));
        postUrl("https://m.learnhub.example/","hyun/auth/login", params,"");
    }

    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";

        try {
            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
            String userId = object.optString("data");
            // For example, {"resultCode":"0","message":"ok","data":"42"} stores user id "42".
            // optString reads a missing key as an empty string, so a reply without a code counts
            // as failure.
            if (resultCode.equals("0")) {
                UserAccountManage.userLogin(context.get(), account, password, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (userLoginListener != null) {
            if (resultCode.equals("0")) {
                // This is read after userLogin has run, so the listener gets the module as it
                // stands at that point.
                UserModule userModule = WisDomApplication.getInstance().getUserModule();
                userLoginListener.onSuccess(resultCode, resultMessage, userModule);
            } else {
                userLoginListener.onFault(resultCode, resultMessage);
            }
        }
    }

    public interface UserLoginListener {
        void onSuccess(String resultCode, String resultMessage, UserModule userModule);

        void onFault(String resultCode, String resultMessage);
    }
}
