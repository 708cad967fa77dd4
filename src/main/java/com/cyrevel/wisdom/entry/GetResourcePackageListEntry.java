/*
 * Searches resource packages with the given filters one page at a time and reports them to a
 * ResourcePackageListListener. getPackageList stores sourceType in a field and posts every filter
 * and paging value through the inherited postUrl. praseResoneString later echoes that sourceType
 * back with the decoded items. Items come from data.records, and each is stamped with data.pageNo.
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

public class GetResourcePackageListEntry extends BaseEntry {
    /**
     * Holds the sourceType of the most recent getPackageList call. A response is reported with
     * whatever value this holds when it is parsed, so overlapping requests on one instance share
     * it.
     */
    private String sourceType = "";

    public GetResourcePackageListEntry(Activity mActivity, ResourcePackageListListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private ResourcePackageListListener listener;

    public interface ResourcePackageListListener {
        void onGetListFinish(String recode, String remsg, List<ResourcePackageBean> resourceBeanList, String sourceType);
    }


    public void getPackageList(String grade, String disciplineCode, String textBook, String keyword, String sourceType, String productType,
                               String pageNo, String pageSize) {
        this.sourceType = sourceType;
        HashMap<String, String> params = new HashMap<>();
        params.put("grade", grade);
        params.put("disciplineCode", disciplineCode);
        params.put("textBook", textBook);
        params.put("keyword", keyword);
        params.put("sourceType", sourceType);
        params.put("productType", productType);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/product/getPackageList", params, "data");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;
        List<ResourcePackageBean> recordList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            recode = jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            if (recode.equals("0")) {
                Gson gson = new Gson();

                String resultInfo = jsonObject.optString("data");

                JSONObject dataResult = new JSONObject(resultInfo);
                // pageNo here comes from inside data. For {"pageNo":2,"records":[...]} every item
                // gets page 2, and a missing pageNo gives 0.
                int pageNo = dataResult.optInt("pageNo");
                String result = dataResult.optString("records");
                recordList = gson.fromJson(result, new TypeToken<List<ResourcePackageBean>>() {
                }.getType());
                // A missing records makes Gson return null and this loop throw, so the listener
                // gets "-1" and a null list.
                for (ResourcePackageBean temp : recordList) {
                    temp.setPageNo(pageNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetListFinish(recode, remsg, recordList, sourceType);
        }
    }
}
