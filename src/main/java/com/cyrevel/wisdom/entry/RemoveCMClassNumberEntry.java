/*
 * Removes a member from a class on behalf of a teacher and reports the server's result.
 * removeActiveClassUser posts both ids and the class id. praseResoneString reads only resultCode
 * and message and forwards them.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述:删除用户班级
 */

public class RemoveCMClassNumberEntry extends BaseEntry {
    private RemoveClassNumberListener listener;

    /**
     * Takes a Context rather than an Activity, and passes it straight to the parent constructor.
     */
    public RemoveCMClassNumberEntry(Context context, RemoveClassNumberListener listener) {
        super(context);
        this.listener = listener;
    }

    //移除班级成员
    public void removeActiveClassUser(String userId, String behindUserId, String classId) {
        HashMap<String, String> params = new HashMap<>();
        // The first argument, the acting teacher, is sent as "teacherId". behindUserId, the member
        // being removed, is sent under "userId".
        params.put("teacherId", userId);
        params.put("userId", behindUserId);
        params.put("classId", classId);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/", "hyun/school/removeActiveClassUser",
                params, "");
    }


    @Override
    public void praseResoneString(String responseString) {

        String resultCode = "";
        String resultMessage = "";

        try {

            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            // Called on success and failure alike; resultCode "0" marks success and "-1" a local
            // parse or network exception.
            listener.onRemoveFinish(resultCode, resultMessage);
        }
    }

    public interface RemoveClassNumberListener {
        void onRemoveFinish(String resultCode, String resultMessage);
    }
}
