/*
 * Stand-in for PayTask of the Alipay SDK (com.alipay.sdk.app), which the registry does not serve.
 * There is no payment service behind it: an Alipay page's order is recognised, but paying it always
 * ends unpaid, with no return URL.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The order of an Alipay page (host alipay.com or under it): the page's query; "" for any
     * other URL.
     */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && (host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            String query = uri.getEncodedQuery();
            return query == null ? "" : query;
        }
        return "";
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel("");
    }
}
