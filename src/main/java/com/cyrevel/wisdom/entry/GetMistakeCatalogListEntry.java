/*
 * Loads the catalog entries of a mistake book for one user and source, as ResourceCatalogBean
 * objects. getMistakeCatalogList posts userId, source and bookId with a fixed version through the
 * inherited postUrl. praseResoneString decodes the reply's data array with Gson and reports
 * through the listener given to the constructor.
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

public class GetMistakeCatalogListEntry extends BaseEntry {

    private MistakeCatalogListListener listener;


    public GetMistakeCatalogListEntry(Activity activity, MistakeCatalogListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getMistakeCatalogList(String userId, String source, String bookId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("source", source);
        params.put("bookId", bookId);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/selftest/getMistakeCatalogList", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        List<ResourceCatalogBean> wrongCatalogBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            // Code 0 is the only success path; a numeric 0 also matches because optString returns
            // its text form.
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String data = jsonObject.optString("data");
                // Gson builds the whole list in one pass, and the beans are passed on unchanged.
                wrongCatalogBeanList = gson.fromJson(data, new TypeToken<List<ResourceCatalogBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // fromJson is the last statement in the try, so on any exception the list stays empty
            // and code -1 is reported.
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onMistakeCatalogListFinish(errCode, resultInfo, wrongCatalogBeanList);
        }

    }

    public interface MistakeCatalogListListener {
        void onMistakeCatalogListFinish(String resultCode, String resultMsg, List<ResourceCatalogBean> wrongCatalogBeanList);
    }
}
