/*
 * Requests an access token and a domain URL and reports them to a QiNiuTokenListener.
 * getQiNiuToken posts only the version parameter through the inherited postUrl, with an empty
 * fourth argument where most entries here pass "data". praseResoneString reads the reply's
 * top-level fields into one callback.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class GetQiNiuTokenEntry extends BaseEntry {

    public GetQiNiuTokenEntry(Context mContextL, QiNiuTokenListener listener) {
        super(mContextL);
        this.listener = listener;
    }

    private QiNiuTokenListener listener;

    public interface QiNiuTokenListener {
        void onGetTokenFinish(String recode, String remsg, String accessToken,String domainUrl);
    }

    public void getQiNiuToken() {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "xddfile/getQiNiuAccessToken", params, "");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;
        String accessToken="";
        String domainUrl="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            recode = jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            // Token and domain are read from the top level whatever resultCode says. A missing key
            // gives an empty string, and a parse failure keeps the initial empty values.
            accessToken = jsonObject.optString("accessToken");
            domainUrl = jsonObject.optString("domainUrl");
        } catch (Exception e) {
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetTokenFinish(recode, remsg, accessToken,domainUrl);
        }
    }
}
