/*
 * Fetches the books for a grade, discipline and product type and delivers them as
 * ResourcePackageBean objects. getBookList posts the parameters through the inherited postUrl. The
 * overridden praseResoneString reads resultCode, message and, on success, the data array, then
 * hands all three to the listener stored by the constructor.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.ResourcePackageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetBookListEntry extends BaseEntry {

    private GetBookListListener listener;

    public GetBookListEntry(Activity mContext, GetBookListListener listener) {
        super(mContext);
        this.listener = listener;
    }

    public void getBookList(String grade, String disciplineCode, String productType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grade", grade);
        params.put("disciplineCode", disciplineCode);
        params.put("productType", productType);
        // Page size is fixed at 100, and this method sends no page number.
        params.put("pageSize", "100");
        params.put("version", "1.0");
        postUrl("https://m.edu-service.example/", "hyun/product/getBookList", params, "data");
    }

    @Override
    public void praseResoneString(String responseStr) {
        List<ResourcePackageBean> resourcePackageBeanList = new ArrayList<ResourcePackageBean>();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            // Here data is deserialized directly as the array, unlike the catalog reply; a non-"0"
            // code leaves the initial empty list in place.
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                resourcePackageBeanList = gson.fromJson(dataStr, new TypeToken<List<ResourcePackageBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        // The callback fires on success, on a server error code and after an exception alike; with
        // a null listener the parsed result is dropped.
        if (listener != null) {
            listener.onGetListFinish(resultCode, resultMessage, resourcePackageBeanList);
        }
    }

    public interface GetBookListListener {
        void onGetListFinish(String resultCode, String message, List<ResourcePackageBean> resourcePackageBeanList);
    }
}
