/*
 * Asks the server to create an activation code for a user and school, then reads the JSON reply
 * into a result code and message for the listener given at construction. createActiveCode starts
 * the request, and praseResoneString handles the reply and always notifies the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class TeacherCreateActiveCodeEntry extends BaseEntry {
    public TeacherCreateActiveCodeEntry(Activity activity, CreateActiveCodeListener listener) {
        super(activity);
        this.listener = listener;
    }

    private CreateActiveCodeListener listener;

    public void createActiveCode(String userId, String schoolId, String params) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userId", userId);
        maps.put("schoolId", schoolId);
        maps.put("params", params);
        maps.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/school/createActiveCode", maps, "");
    }

    @Override
    public void praseResoneString(String result) {
        // Code "-1" and the timeout message stay only when the reply fails to parse; a parsed
        // reply with a missing key gives an empty string instead, as optString does.
        String message = "无法获取数据,网络连接超时";
        String code = "-1";
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.createActiveCodeFinish(code, message);
        }
    }

    public interface CreateActiveCodeListener {
        void createActiveCodeFinish(String resultCode, String message);

    }
}
