/*
 * Persists the signed-in account as one JSON string under a fixed key in the private user
 * preferences file and mirrors it into the WisDomApplication singleton. Both catchUserBean
 * overloads write the JSON, then read it back through getUserModule and hand that parsed copy to
 * the application. The in-memory module therefore reflects what was stored, not the object passed
 * in. clearUserPreferences blanks the stored string, which getUserModule then reads as no account.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.UserModule;

/**
 *
 * 账号缓存
 */
public class UserSharedPreferences {


    public static final String preferencesName = "user";
    public static final String AccountJson = "json";

    /**
     * 缓存账号
     * @param context
     */
    public static void catchUserBean(Context context,String json){

        try {
            SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            editor.putString(AccountJson,json);
            editor.commit();//提交修改

            // If the given JSON does not parse, getUserModule returns an empty UserModule, and
            // that empty module is what the application receives.
            WisDomApplication.getInstance().setUserModule(getUserModule(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void catchUserBean(Context context,UserModule mUserModule){


        try {
            SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            Gson gson = new Gson();
            String json = gson.toJson(mUserModule);

            editor.putString(AccountJson,json);
            editor.commit();//提交修改

            WisDomApplication.getInstance().setUserModule(getUserModule(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取用户信息
     *
     * @param context
     */
    public static synchronized UserModule getUserModule(Context context) {
        // Starts as an empty module, so callers get an empty object rather than null when nothing
        // is stored or parsing throws.
        UserModule mUserModule = new UserModule();
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            String strJson = preferences.getString(AccountJson, "");
            if (strJson.equals(""))
                return mUserModule;
            Gson gson = new Gson();
            mUserModule = gson.fromJson(strJson, UserModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUserModule;
    }

    public static void clearUserPreferences(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            // Writes an empty string rather than removing the key, and readers treat it the same
            // as a missing entry. The module held by WisDomApplication is not changed here.
            editor.putString(AccountJson,"");
            editor.commit();//提交修改
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw stored JSON, or an empty string when it is absent, cleared or unreadable.
     */
    public static synchronized String getUserModuleJsonStr(Context context){
        String strJson = "";
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            strJson = preferences.getString(AccountJson, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strJson;
    }
}
