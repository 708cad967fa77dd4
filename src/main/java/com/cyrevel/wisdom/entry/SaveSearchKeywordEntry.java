/*
 * Posts one search keyword with a fixed version field and passes the server's resultCode and
 * message to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class SaveSearchKeywordEntry extends BaseEntry {

    private SaveSearchKeywordListener listener;

    public SaveSearchKeywordEntry(Context context, SaveSearchKeywordListener listener) {
        super(context);
        this.listener = listener;
    }

    public void saveSearchKeyword(String keyword) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("version", "1.0");
        postUrl("https://m.edu-portal.example/", "hyun/user/saveSearchKeyword", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString yields "" for a missing key, so a reply without resultCode arrives as an
            // empty code, not "-1".
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        // Nothing is reported when the listener is null.
        if (listener != null) {
            listener.onSaveKeywordFinish(resultCode, message);
        }
    }

    public interface SaveSearchKeywordListener {
        void onSaveKeywordFinish(String resultCode, String message);
    }
}
