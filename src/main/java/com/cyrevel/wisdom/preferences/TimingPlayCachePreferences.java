/*
 * Saves and loads one user's timed-play settings as a Gson JSON string in a private
 * SharedPreferences file, one entry per user id, so users don't share a setting.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.TimingPlayBean;

/**
 *
 * 定时播放
 */
public class TimingPlayCachePreferences {
    public static final String preferencesName = "TimingPlayCachePreferences";

    /**
     * 缓存用户的定时播放设置
     * @param context
     */
    public static void catchTimingPlaySetting(Context context, String userId, TimingPlayBean timingPlayBean) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // Serializes the whole bean, which replaces any earlier setting stored for this user.
        String json = gson.toJson(timingPlayBean);
        editor.putString(userId,json);
        editor.commit();//提交修改
    }

    /**
     * Returns null when the user has no stored entry or when the JSON fails to parse into
     * TimingPlayBean, so callers must handle null.
     */
    public static synchronized TimingPlayBean getTimingPlaySetting(Context context,String userId){
        TimingPlayBean timingPlayBean = null;
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        String strJson = preferences.getString(userId, "");
        if (strJson.equals("")){
            return timingPlayBean;
        }
        try {
            Gson gson = new Gson();
            timingPlayBean = gson.fromJson(strJson, TimingPlayBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timingPlayBean;
    }
}
