/*
 * Loads one page of a user's product lover list and passes the ResourceBean items to a listener.
 * getProductLoverList posts userId, the paging values and version through the inherited postUrl.
 * praseResoneString reads the paged reply, where the items sit in data.records, and stamps each
 * item with a page number before the single callback.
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

public class GetProductLoverListEntry extends BaseEntry {
    public GetProductLoverListEntry(Activity mActivity, ProductLoverListListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private ProductLoverListListener listener;

    public interface ProductLoverListListener {
        void onGetListFinish(String recode, String remsg, List<ResourceBean> resourceBeanList);
    }

    public void getProductLoverList(String userId, String pageNo, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/product/getProductLoverList", params, "data");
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
                // pageNo is read from the top level of the reply, not from inside data; when it is
                // absent, optInt gives 0 and every item is stamped 0.
                int pageNo = jsonObject.optInt("pageNo");

                String dataResult = jsonObject.optString("data");
                // If data is missing, optString gives "" and this constructor throws, so a server
                // code of "0" still ends as "-1" with an empty list.
                JSONObject dataObject = new JSONObject(dataResult);
                String resultInfo = dataObject.optString("records");

                recordList = gson.fromJson(resultInfo, new TypeToken<List<ResourceBean>>() {
                }.getType());
                // If records is missing, Gson returns null and this loop throws, so the listener
                // gets "-1" and a null list.
                for (ResourceBean temp : recordList) {
                    temp.setPageNo(pageNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetListFinish(recode, remsg, recordList);
        }
    }
}
