/*
 * Requests a book's catalog from the service and turns the reply into a list of
 * ResourceCatalogBean for a listener. getCatalogList builds the form parameters and posts them
 * through the inherited postUrl. The overridden praseResoneString parses the reply, filling the
 * list from data.subList only when resultCode is "0", and then calls the listener if one was
 * given. The listener passed to the constructor is the only state the two steps share.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetBookCatalogListEntry extends BaseEntry {

    private BookCatalogListListener listener;

    public GetBookCatalogListEntry(Activity mContext, BookCatalogListListener listener) {
        super(mContext);
        this.listener = listener;
    }

    public void getCatalogList(String bookId, String userId, String modelType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("userId", userId);
        params.put("modelType", modelType);
        // The fixed version value is sent with every request alongside the caller's values, which
        // are put into the map as given.
        params.put("version", "1.0");
        postUrl("https://m.edu-service.example/", "hyun/product/getBookCatalogInfo", params, "data");
    }

    @Override
    public void praseResoneString(String responseStr) {
        List<ResourceCatalogBean> catalogBeanList = new ArrayList<ResourceCatalogBean>();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            // Only a "0" code fills the list; any other code keeps the empty list and passes the
            // server's code and message through unchanged.
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                // The catalog sits one level deeper than the flat book list: data must itself be a
                // JSON object whose subList field holds the array.
                String subListStr = new JSONObject(dataStr).optString("subList");
                catalogBeanList = gson.fromJson(subListStr, new TypeToken<List<ResourceCatalogBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Any exception, whether from malformed JSON or from Gson, replaces the code with "-1"
            // and the fixed Chinese message, so the listener sees one failure shape.
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onCatalogListFinish(resultCode, resultMessage, catalogBeanList);
        }
    }

    public interface BookCatalogListListener {
        void onCatalogListFinish(String resultCode, String message, List<ResourceCatalogBean> catalogBeanList);
    }
}
