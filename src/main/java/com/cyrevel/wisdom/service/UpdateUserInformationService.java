/*
 * Refreshes the cached user profile by logging in again with the saved account and an MD5 hash of
 * the saved password. It does nothing when the user source is "qq". On code "0", the response JSON
 * is stored through UserSharedPreferences and an UpdateUserInfoEventMessage(0) is posted on the
 * default EventBus. After any reply the callback cancels and clears the entry, so the next intent
 * builds a new one.
 */
package com.cyrevel.wisdom.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyrevel.utils.MD5Util;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.BaseEntry;
import com.cyrevel.wisdom.event.UpdateUserInfoEventMessage;
import com.cyrevel.wisdom.im.QueryDaoEntryCallBack;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新用户信息的服务
 */

public class UpdateUserInformationService extends IntentService {

    private BaseEntry updateUserInfoEntry;

    public UpdateUserInformationService() {
        super("UpdateUserInfomationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserModule mUserModule = WisDomApplication.getInstance().getUserModule();
        if (!TextUtils.isEmpty(mUserModule.getUserId() + "")) {
            try {
                // The isEmpty test runs first so equals is never called on a null source. An empty
                // or null source counts as non-qq and gets the re-login.
                if (TextUtils.isEmpty(mUserModule.getUserSource()) || !mUserModule.getUserSource().equals("qq")) {
                    String account = AccountLoginPreferences.getAccount(this);
                    String password = AccountLoginPreferences.getPassword(this);

                    if (updateUserInfoEntry == null) {
                        updateUserInfoEntry = new BaseEntry(this, new QueryDaoEntryCallBack() {
                            @Override
                            public void queryDaoFinish(String code, String message, String jsonString) {
                                if (code.equals("0")) {
                                    UserSharedPreferences.catchUserBean(UpdateUserInformationService.this, jsonString);
                                    Log.v("test", "EventBus发送更新用户信息message");
                                    UpdateUserInfoEventMessage eventMessage = new UpdateUserInfoEventMessage(0);
                                    EventBus.getDefault().post(eventMessage);
                                }
                                // Runs whatever the code, so a failed login also drops the entry
                                // and its callback.
                                if (null != updateUserInfoEntry) {
                                    updateUserInfoEntry.cancelEntry();
                                    updateUserInfoEntry = null;
                                }
                            }
                        });
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("account", account);
                    // Only the value from MD5Util.getMD5Code is sent, never the stored password as
                    // read.
                    params.put("password", MD5Util.getMD5Code(password));
                    updateUserInfoEntry.postUrl("https://m.learning-app.example/", "hyun/auth/login", params, "data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
