/*
 * Fetches one resource package by packageId and userId and reports it as a ResourcePackageBean.
 * getPackageDetail posts the parameters through the inherited postUrl. praseResoneString decodes
 * data into the bean only for resultCode "0" and then calls the listener once.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.ResourcePackageBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetResourcePackageDetailEntry extends BaseEntry {

    public GetResourcePackageDetailEntry(Activity mActivity, ResourcePackageDetailListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private ResourcePackageDetailListener listener;

    public interface ResourcePackageDetailListener {
        void onGetPackageDetailFinish(String recode, String remsg, ResourcePackageBean resourceBeanList);
    }


    public void getPackageDetail(String packageId, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageId", packageId);
        params.put("userId", userId);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/product/getPackageDetail", params, "data");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;
        // Starts as a freshly constructed bean, so a non-zero code or a failure before decoding
        // gives the listener that object rather than null.
        ResourcePackageBean resourceBeanList = new ResourcePackageBean();
        new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            recode = jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            if (recode.equals("0")) {
                Gson gson = new Gson();

                String resultInfo = jsonObject.optString("data");

                // The decoded bean replaces the default one. With data absent, optString gives ""
                // and Gson returns null, so a "0" reply can still deliver null.
                resourceBeanList = gson.fromJson(resultInfo, ResourcePackageBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetPackageDetailFinish(recode, remsg, resourceBeanList);
        }
    }
}
