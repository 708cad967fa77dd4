/*
 * Requests a user's mistake source list from a fixed endpoint and hands the parsed result to a
 * listener. getMistakeSourceList posts the userId and version parameters through the inherited
 * postUrl, and praseResoneString decodes the reply text and calls the listener once if one is set.
 * The listener gets the server's resultCode and message, or "-1" and a fixed timeout message when
 * parsing throws.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.WCSourceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetMistakeSourceListEntry extends BaseEntry {

    public GetMistakeSourceListEntry(Activity mActivity, GetMistakeSourceListListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private GetMistakeSourceListListener listener;

    public interface GetMistakeSourceListListener {
        void onGetMistakeSourceListFinish(String recode, String remsg, List<WCSourceBean> resourceBeanList);
    }

    public void getMistakeSourceList(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/selftest/getMistakeSourceList", params, "data");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;

        // Starts empty, so the listener gets an empty list, not null, for a non-zero code or a
        // failure before decoding.
        List<WCSourceBean> recordList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            recode = jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            // Only resultCode "0" decodes data; any other code leaves the list empty but still
            // passes on the server's code and message.
            if (recode.equals("0")) {
                Gson gson = new Gson();

                String dataResult = jsonObject.optString("data");
                recordList = gson.fromJson(dataResult, new TypeToken<List<WCSourceBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetMistakeSourceListFinish(recode, remsg, recordList);
        }
    }
}
