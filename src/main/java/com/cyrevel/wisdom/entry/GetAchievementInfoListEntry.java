/*
 * Fetches a list of achievement records for a code and delivers them to a listener with the result
 * code and message. The reply is read in praseResoneString, BaseEntry's untyped path, and the data
 * array is turned into AchievementInfoBean objects with Gson only when the code is 0.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.AchievementInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetAchievementInfoListEntry extends BaseEntry {


    public GetAchievementInfoListEntry(Activity activity, GetAchievementInfoListListener listener) {
        super(activity);
        this.listener = listener;
    }

    private GetAchievementInfoListListener listener;

    public interface GetAchievementInfoListListener {
        void onGetAchievementInfoFinish(String resultCode, String message, List<AchievementInfoBean> achievementInfoList);
    }

    public void getAchievementInfoList(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("version", "1.0");
        postUrl("https://m.learnapp.example/", "hyun/user/getAchievementInfoList", params, "");
    }

    @Override
    public void praseResoneString(String response) {
        String resultCode;
        String message;
        // Starts as an empty list, so a non-zero code or a parse failure reaches the listener with
        // no records rather than a list from the reply.
        List<AchievementInfoBean> achievementInfoList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataString = jsonObject.optString("data");
                // The anonymous TypeToken subclass keeps the generic List<AchievementInfoBean>
                // type, which a plain class literal would lose to erasure.
                achievementInfoList = gson.fromJson(dataString, new TypeToken<List<AchievementInfoBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetAchievementInfoFinish(resultCode, message, achievementInfoList);
        }
    }

}
