/*
 * Fetches score information for a user of a given user type and delivers it as one
 * UserScoreInfoBean. getUserScoreInfo posts the user id, user type and a fixed version;
 * praseResoneString decodes the userScoreInfo field on success and passes the bean to the
 * listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.UserScoreInfoBean;

import java.util.HashMap;

import org.json.JSONObject;

public class GetUserScoreInfoEntry extends BaseEntry {
    private GetUserScoreInfoListener listener;

    public GetUserScoreInfoEntry(Activity activity, GetUserScoreInfoListener listener) {
        super(activity);
        this.listener=listener;
    }

    public void getUserScoreInfo(String userId,String userType){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userType", userType);
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/user/getUserScoreInfo", params,"");
    }

    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        // A new empty bean is delivered when resultCode is not "0" or parsing throws, so the
        // listener gets an object on those paths.
        UserScoreInfoBean userScoreInfo=new UserScoreInfoBean();

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");

            if (resultCode.equals("0")) {
                Gson gson=new Gson();
                // In this reply the payload sits under userScoreInfo rather than data, and it must
                // be a JSON object for the single-bean decode.
                String dataString = jsonObject.optString("userScoreInfo");

                userScoreInfo=gson.fromJson(dataString,UserScoreInfoBean.class);

            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }
        if(listener!=null){
            listener.onGetUserScoreFinish(resultCode,message,userScoreInfo);
        }
    }

    public interface GetUserScoreInfoListener{
        void onGetUserScoreFinish(String resultCode, String message, UserScoreInfoBean userScoreInfo);
    }
}
