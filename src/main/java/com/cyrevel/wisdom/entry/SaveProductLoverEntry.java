/*
 * Adds a product to a user's favourites or removes it, using one of two endpoints chosen by a
 * flag, then reports the server's code and message. The flag is kept in a field between the
 * request and the response, so the listener is told which action the reply answers.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class SaveProductLoverEntry extends BaseEntry {

    private SaveProductLoveryListener listener;
    /**
     * Holds the flag from the latest saveProductLover call and is read back in praseResoneString.
     * It is false if a reply is parsed before any call.
     */
    private boolean collect = false;

    public SaveProductLoverEntry(Context context, SaveProductLoveryListener listener) {
        super(context);
        this.listener = listener;
    }

    public void saveProductLover(String productId, String userId, boolean collect) {
        this.collect = collect;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("productId", productId);
        map.put("version", "1.0");
        // true posts to saveProductLover and false posts to deleteProductLover. Both send the same
        // userId, productId and version fields.
        if (collect) {
            postUrl("https://m.edu-portal.example/", "hyun/product/saveProductLover", map, "");
        } else {
            postUrl("https://m.edu-portal.example/", "hyun/product/deleteProductLover", map, "");

        }
    }

    @Override
    public void praseResoneString(String data) {
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onSaveProductLoveryFinish(resultCode, message, collect);
        }
    }

    public interface SaveProductLoveryListener {
        void onSaveProductLoveryFinish(String resultCode, String message, boolean isAdd);
    }
}
