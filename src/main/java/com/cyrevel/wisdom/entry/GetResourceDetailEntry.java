/*
 * Requests the detail of one product, identified by productId and productType, and returns it as a
 * single ResourceBean. getResourceDetail posts the parameters through the inherited postUrl, and
 * praseResoneString decodes data into the bean before calling the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.ResourceBean;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 详情
 */

public class GetResourceDetailEntry extends BaseEntry {

    public GetResourceDetailEntry(Activity mActivity, ResourceDetailListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private ResourceDetailListener listener;

    public interface ResourceDetailListener {
        void onGetResourceDetailFinish(String recode, String remsg, ResourceBean resourceBean);
    }

    public void getResourceDetail(String productId, String productType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("productType", productType);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/product/getProductDetail", params, "data");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;

        // Stays null unless resultCode is "0" and data decodes, so listeners must handle a null
        // bean for any other code or after a failure.
        ResourceBean resourceBean = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            recode = jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            if (recode.equals("0")) {
                Gson gson = new Gson();

                String resultInfo = jsonObject.optString("data");

                // data is read as one JSON object, not a list; Gson fills the fields it knows and
                // skips the rest.
                resourceBean=gson.fromJson(resultInfo, ResourceBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetResourceDetailFinish(recode, remsg, resourceBean);
        }
    }
}
