/*
 * Looks up products by a productIds string and reports them as ResourceBean items to a listener.
 * getProductListByIds posts the ids and version through the inherited postUrl, and
 * praseResoneString turns the reply into a single callback.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.ResourceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetProductListByIdsEntry extends BaseEntry {

    public GetProductListByIdsEntry(Activity mActivity, GetProductListByIdsListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private GetProductListByIdsListener listener;

    public interface GetProductListByIdsListener {
        void onGetListFinish(String recode, String remsg, List<ResourceBean> resourceBeanList);
    }

    public void getProductListByIds(String productIds) {
        HashMap<String, String> params = new HashMap<>();
        // productIds is sent as one string, so the caller is responsible for putting several ids
        // into it.
        params.put("productIds", productIds);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/product/getProductListByIds", params, "data");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;
        List<ResourceBean> recordList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            recode = jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            if (recode.equals("0")) {
                Gson gson = new Gson();

                // optString renders a JSON array as its text, so {"data":[{...}]} yields "[{...}]"
                // for Gson to read into the list.
                String resultInfo = jsonObject.optString("data");

                recordList = gson.fromJson(resultInfo, new TypeToken<List<ResourceBean>>() {
                }.getType());

            }
        } catch (Exception e) {
            // Any exception in parsing or decoding overrides the server's code with "-1".
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetListFinish(recode, remsg, recordList);
        }
    }
}
