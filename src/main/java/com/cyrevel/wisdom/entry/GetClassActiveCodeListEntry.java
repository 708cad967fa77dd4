/*
 * Fetches the class activation codes linked to a user and hands them to a listener as
 * ClassActiveCodeBean objects. getClassActiveCode posts the user id with the fixed version.
 * praseResoneString parses the reply's data array only on a "0" result code; otherwise it passes
 * the server's code and message with an empty list.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.ClassActiveCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetClassActiveCodeListEntry extends BaseEntry {

    private ClassActiveCodeListener listener;

    public GetClassActiveCodeListEntry(Activity mContext, ClassActiveCodeListener listener) {
        super(mContext);
        this.listener = listener;
    }

    public void getClassActiveCode(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", "1.0");
        // As in GetCMClassNumberEntry, the fourth argument is an empty string rather than "data".
        postUrl("https://m.edu-service.example/", "hyun/school/getActiveCode", params, "");
    }

    @Override
    public void praseResoneString(String responseStr) {
        List<ClassActiveCodeBean> classActiveCodeBeenList = new ArrayList<>();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                // The data field must hold a JSON array; an object there makes Gson throw, and the
                // catch turns that into code "-1".
                classActiveCodeBeenList = gson.fromJson(dataStr, new TypeToken<List<ClassActiveCodeBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        // The listener gets either the parsed list or the empty one created at the top, depending
        // on which path ran.
        if (listener != null) {
            listener.onGetActiveCodeFinish(resultCode, resultMessage, classActiveCodeBeenList);
        }
    }

    public interface ClassActiveCodeListener {
        void onGetActiveCodeFinish(String resultCode, String message, List<ClassActiveCodeBean> classActiveCodeBeenList);
    }
}
