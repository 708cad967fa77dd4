/*
 * Static helpers for the signed-in account. They store the user JSON through UserSharedPreferences
 * and rebuild the application's per-user SDFileManager from the stored user id. Changes are
 * announced by broadcast: SwitchAccountAction carries the fromClass and UserId extras, and
 * UpdateUserInformationAction carries none. Login and registration paths store the JSON, userLogin
 * also saves the credentials, and exitUserAccount clears the stored and in-memory user before
 * sending the switch broadcast.
 */
package com.cyrevel.wisdom.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.LoginActivity;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;

/**
 * 用户账户管理
 */
public class UserAccountManage {

    /**
     * Extra keys shared by the login intent and the switch broadcast.
     */
    public static final String FromClass = "fromClass";
    public static final String HasBackButton = "hasBackButton";

    public static final String SwitchAccountAction = "SwitchAccountAction";
    public static final String UpdateUserInformationAction = "UpdateUserInformationAction";
    public static final String UserId = "UserId";

    /**
     * 切换账户后重新初始化application
     */
    public static void switchAccountInitApplication(Activity activity) {
        UserModule mUserModule = UserSharedPreferences.getUserModule(activity);
        int userId = mUserModule.getUserId();
        // The folder is named after the user id as text; for example, user 42 gives "42".
        SDFileManager mSDFileManager = new SDFileManager(userId + "");
        mSDFileManager.initAppFolder();
        WisDomApplication.getInstance().setSDFileManager(mSDFileManager);
    }

    /**
     * 发送切换账户广播
     */
    public static void sendSwitchAccountBroadcast(Activity activity, String fromClass) {
        // The file manager is swapped before the broadcast, so receivers already see the new
        // user's folders.
        switchAccountInitApplication(activity);
        Intent it = new Intent(SwitchAccountAction);
        Bundle bundle = new Bundle();
        bundle.putString(FromClass, fromClass);
        // The user is read from preferences again to fill the UserId extra.
        UserModule mUserModule = UserSharedPreferences.getUserModule(activity);
        bundle.putString(UserId, mUserModule.getUserId() + "");
        it.putExtras(bundle);
        activity.sendBroadcast(it);
    }

    /**
     * 跳转到登陆界面
     *
     * @param mContext
     * @param className
     * @param hasBackButton
     */
    public static void startLoginActivity(Context mContext, String className, boolean hasBackButton) {
        Bundle pBundle = new Bundle();
        pBundle.putBoolean(HasBackButton, hasBackButton);
        pBundle.putString(FromClass, className);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtras(pBundle);

        mContext.startActivity(intent);
    }

    /**
     * 发送更新用户信息广播
     *
     * @param mContext
     * @param userInfoData 用户信息数据
     */
    public static void sendUpdataAccountBroadcast(Context mContext, String userInfoData) {
        //记录用户信息
        UserSharedPreferences.catchUserBean(mContext, userInfoData);

        // The broadcast has no extras, so receivers must read the just-stored user themselves.
        Intent it = new Intent(UpdateUserInformationAction);
        mContext.sendBroadcast(it);
    }

    public static void exitUserAccount(Activity activity) {
        // The order matters: preferences and the in-memory user are cleared first, so the
        // following switch reads the user from the cleared preferences.
        UserSharedPreferences.clearUserPreferences(activity);
        WisDomApplication.getInstance().clearUserModule();
        sendSwitchAccountBroadcast(activity, "SettingActivty");
    }

    /**
     * 存储用户信息
     *
     * @param mContext
     * @param mUserModule
     */
    public static void catchUserJsonStr(Context mContext, UserModule mUserModule) {
        Gson gson = new Gson();
        // Serialised with Gson and stored in the same place as the raw JSON strings that the login
        // methods pass in.
        String json = gson.toJson(mUserModule);
        UserSharedPreferences.catchUserBean(mContext, json);
    }

    /**
     * 其他平台登陆
     *
     * @param mContext
     * @param userJsonData
     */
    public static void otherPlatformLogin(Context mContext, String userJsonData) {
        UserSharedPreferences.catchUserBean(mContext, userJsonData);
    }

    public static void registUser(Context mContext, String userJsonData) {
        UserSharedPreferences.catchUserBean(mContext, userJsonData);
    }

    public static void userQuickLogin(Context mContext, String userJsonData) {
        UserSharedPreferences.catchUserBean(mContext, userJsonData);
    }

    public static void userLogin(Context mContext, String account, String password, String userJsonData) {
        UserSharedPreferences.catchUserBean(mContext, userJsonData);
        UserModule userModule = WisDomApplication.getInstance().getUserModule();
        // The user code, when present, is saved instead of the typed account; for example, a phone
        // login whose user has a user code saves that code with the password.
        if (!TextUtils.isEmpty(userModule.getUserCode())) {
            AccountLoginPreferences.catchAccount(mContext, userModule.getUserCode(), password);
        } else {
            AccountLoginPreferences.catchAccount(mContext, account, password);
        }

    }

}
