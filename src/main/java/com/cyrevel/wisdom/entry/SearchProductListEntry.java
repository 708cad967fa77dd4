/*
 * Runs a paged product search and turns the reply into ResourceBean objects for the listener. The
 * records array sits inside a data object, which is read back as text, parsed again and then
 * decoded with a Gson TypeToken. The reply's top-level pageNo is copied onto each bean, so every
 * item carries the page it arrived on.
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

public class SearchProductListEntry extends BaseEntry {

    private SearchProductListListener listener;

    public SearchProductListEntry(Activity activity, SearchProductListListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Paging values are sent as strings exactly as passed, alongside the filter fields and a fixed
     * version.
     */
    public void searchProductList(String productType, String grade, String disciplineCode, String textBook, String keyword, String schoolId, String sourceType, String pageNo, String pageSize) {
        HashMap<String, String> map = new HashMap<>();
        map.put("productType", productType);
        map.put("grade", grade);
        map.put("disciplineCode", disciplineCode);
        map.put("textBook", textBook);
        map.put("keyword", keyword);
        map.put("schoolId", schoolId);
        map.put("sourceType", sourceType);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("version", "1.0");
        postUrl("https://m.edu-portal.example/", "hyun/product/searchProductList", map, "data");
    }

    @Override
    public void praseResoneString(String data) {
        // Starts empty, so a non-"0" code reaches the listener as an empty list rather than null.
        List<ResourceBean> list = new ArrayList<>();
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                // Read from the top level of the reply, not from inside data.
                int pageNo = jsonObject.optInt("pageNo");
                String dataString = jsonObject.optString("data");
                // data is fetched as text and parsed again to reach records. If data is absent,
                // the empty string fails to parse and the catch block takes over.
                String recordsString = new JSONObject(dataString).optString("records");
                // The anonymous TypeToken subclass keeps the generic List<ResourceBean> type so
                // Gson can build typed elements.
                list = gson.fromJson(recordsString, new TypeToken<List<ResourceBean>>() {
                }.getType());
                // For example, a reply with pageNo 3 and two records gives two beans whose pageNo
                // is both 3.
                for (ResourceBean temp : list) {
                    temp.setPageNo(pageNo);
                }
            }
        } catch (Exception e) {
            // Any parse failure is reported as code "-1" with a fixed timeout message.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onSearchProductFinish(resultCode, message, list);
        }
    }

    public interface SearchProductListListener {
        void onSearchProductFinish(String resultCode, String message, List<ResourceBean> data);
    }
}
