/*
 * Posts a card activation request and reports the reply's result code and message to a listener.
 * The single-argument BaseEntry constructor marks the entry as untyped, so BaseEntry hands the raw
 * reply to praseResoneString here.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class ActiveUserCardEntry extends BaseEntry {


    public ActiveUserCardEntry(Activity activity, ActiveUserCardListener listener) {
        super(activity);
        this.listener = listener;
    }

    private ActiveUserCardListener listener;

    public interface ActiveUserCardListener {
        void onActiveFinish(String resultCode, String message);
    }

    public void activeUserCard(String cardId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("version", "1.0");

        // The data key has no effect for this entry, since untyped entries parse the whole reply
        // themselves.
        postUrl("https://m.learnapp.example/", "hyun/auth/activeUserCardInfo", params, "data");
    }

    @Override
    public void praseResoneString(String response) {
        String resultCode;
        String message;

        try {
            JSONObject jsonObject = new JSONObject(response);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed or non-JSON replies are reported as code -1 with a fixed timeout message.
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onActiveFinish(resultCode, message);
        }
    }
}
