/*
 * Builds a link to the pay page, without sending any request, carrying the account, a fixed app
 * type and version, and the device parameters added by the parent.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.cyrevel.utils.CommonUtils;

import java.util.HashMap;

public class MemberCenterEntry extends BaseEntry {
    public MemberCenterEntry(Activity activity) {
        super(activity);
    }

    public String getMemberCenterUrl(String account) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("appType", "android");
        params.put("version", "1.0");
        addDevieceDefaultParams(params);
        String urlString = "https://m.learnhub.example/xpay/order/toOpenPayPage?";
        // HashMap gives no fixed iteration order, so the order of parameters in the resulting link
        // should not be relied on.
        urlString = CommonUtils.HashMapToUrl(urlString, params);
        return urlString;
    }
}
