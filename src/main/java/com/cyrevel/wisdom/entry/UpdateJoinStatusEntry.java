/*
 * Posts a class id and a new join status to the server, then reads resultCode and message from the
 * JSON reply and hands both to the listener passed to the constructor.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateJoinStatusEntry extends BaseEntry {
    public UpdateJoinStatusEntry(Context context, JoinClassStatusListener listener) {
        super(context);
        this.listener = listener;
    }

    private JoinClassStatusListener listener;

    public void updateJoinStatus(String classId, String joinStatus) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("classId", classId);
        maps.put("joinStatus", joinStatus);
        maps.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/school/updateJoinStatus", maps, "");
    }

    @Override
    public void praseResoneString(String result) {
        // These defaults reach the listener only if the reply is not valid JSON, so callers get
        // code "-1" rather than no callback when parsing fails.
        String code = "-1";
        String message = "无法获取数据,网络连接超时";
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onUpdateFinish(code, message);
        }
    }

    public interface JoinClassStatusListener {
        void onUpdateFinish(String resultCode, String resultMessage);
    }
}
