/*
 * Fetches a user's achievement levels and delivers them as AchievementLevelBean objects.
 * getUserAchievementList posts the user id with a fixed version; praseResoneString decodes the
 * data array on success and reports code, message and list to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.AchievementLevelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetUserAchievementListEntry extends BaseEntry {
    private GetUserAchievementListListener listener;

    public GetUserAchievementListEntry(Activity activity, GetUserAchievementListListener listener) {
        super(activity);
        this.listener=listener;
    }

    public void getUserAchievementList(String userId){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", "1.0");

        postUrl("https://m.service.example/", "hyun/user/getUserAchievementList", params,"");
    }


    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;

        // Empty unless resultCode is "0" and decoding succeeds, so failure paths still hand the
        // listener a list object.
        List<AchievementLevelBean> achievementLevelList=new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");

            if (resultCode.equals("0")) {
                Gson gson=new Gson();
                String dataString = jsonObject.optString("data");

                // The anonymous TypeToken subclass carries List<AchievementLevelBean>, which Gson
                // needs because the generic type is erased at runtime.
                achievementLevelList=gson.fromJson(dataString,new TypeToken<List<AchievementLevelBean>>(){}.getType());

                }
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "-1";
                // resultCode and message are assigned in both try and catch, which satisfies
                // definite assignment; an exception overwrites any server values already read with
                // "-1" and a fixed message.
                message = "无法获取数据,网络连接超时";
            }
        if(listener!=null){
            listener.onGetAchievementFinish(resultCode,message,achievementLevelList);
            }
         }

      public interface GetUserAchievementListListener{
        void onGetAchievementFinish(String resultCode, String message,
                                    List<AchievementLevelBean> achievementLevelList);
    }
}
