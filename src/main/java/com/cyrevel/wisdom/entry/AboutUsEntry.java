/*
 * Builds the about-page address as a query string carrying app type, version and the device, user
 * and signature fields that BaseEntry adds; no request is sent.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.cyrevel.utils.CommonUtils;

import java.util.HashMap;

public class AboutUsEntry extends BaseEntry {

    public AboutUsEntry(Activity activity) {
        super(activity);
    }

    public String getAboutUsUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appType", "android");
        params.put("version", "1.0");
        addDevieceDefaultParams(params);
        String url = "https://m.learnapp.example/hyun/auth/about?";
        String jsonString = CommonUtils.HashMapToUrl(url, params);
        return jsonString;
    }


}
