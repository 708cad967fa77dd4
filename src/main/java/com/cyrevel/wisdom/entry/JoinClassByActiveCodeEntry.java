/*
 * Joins a user to a class by activation code for a given discipline and reports only the outcome.
 * joinClass posts the user id, activation code, discipline code and a fixed version;
 * praseResoneString reads resultCode and message and passes them on, with no payload decoded.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class JoinClassByActiveCodeEntry extends BaseEntry {
    private JoinClassListener listener;

    public JoinClassByActiveCodeEntry(Activity activity, JoinClassListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void joinClass(String userId, String activeCode,String disciplineCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("activeCode",activeCode);
        params.put("disciplineCode", disciplineCode);
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/school/activeCodeToClassInfo", params,"");
    }

    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            // Only the status fields are read, and any other reply content is ignored; a missing
            // resultCode reaches the listener as an empty string.
            message = jsonObject.optString("message");

            }catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
            }
        if(listener!=null){
            listener.onJoinClassFinish(resultCode,message);
            }
         }

        public interface JoinClassListener{
        void onJoinClassFinish(String resultCode, String message);
        }
}
