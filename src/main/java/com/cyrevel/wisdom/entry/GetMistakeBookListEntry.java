/*
 * Fetches a user's mistake books for a given source and returns them as WCBookBean objects. The
 * request sends userId and source plus a fixed version. praseResoneString decodes the reply's data
 * array with Gson and forwards code, message and list through the listener passed to the
 * constructor.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.WCBookBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetMistakeBookListEntry extends BaseEntry {

    /**
     * The only state kept; when null, replies are parsed but nothing is reported.
     */
    private GetMistakeBookListListener listener;


    public GetMistakeBookListEntry(Activity activity, GetMistakeBookListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getMistakeBookList(String userId, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("source", source);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/selftest/getMistakeBookList", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        List<WCBookBean> bookBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            // Example: {"resultCode":0,"data":[{...},{...}]} yields two books;
            // {"resultCode":"1","message":"x"} yields an empty list with code "1" and message "x".
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String data = jsonObject.optString("data");
                bookBeanList = gson.fromJson(data, new TypeToken<List<WCBookBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Parse failures report -1 with the fixed timeout message.
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetMistakeListFinish(errCode, resultInfo, bookBeanList);
        }

    }

    public interface GetMistakeBookListListener {
        void onGetMistakeListFinish(String resultCode, String resultMsg, List<WCBookBean> bookBeanList);
    }
}
