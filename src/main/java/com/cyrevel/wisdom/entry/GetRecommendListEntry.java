/*
 * Posts the recommendation filters and paging values through the inherited postUrl and passes the
 * decoded ResourceBean items to a GetRecommendListListener. praseResoneString expects the items
 * under data.records. Only resultCode "0" decodes them, and any parse failure reports "-1" with a
 * fixed message.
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

/**
 * 获取推荐列表(分页)
 */
public class GetRecommendListEntry extends BaseEntry {

    public GetRecommendListEntry(Activity mActivity, GetRecommendListListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private GetRecommendListListener listener;

    public interface GetRecommendListListener {
        void onGetListFinish(String recode, String remsg, List<ResourceBean> resourceBeanList);
    }

    /**
     * Every argument is sent as a string, including the page number and page size, and all are put
     * into the request unchanged.
     */
    public void getRecommendList(String modelType, String disciplineCode, String userType,
                                 String pageNo, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("modelType", modelType);
        params.put("disciplineCode", disciplineCode);
        params.put("userType", userType);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/product/getRecommendList", params, "data");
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

                String dataResult = jsonObject.optString("data");
                // data must itself be a JSON object; a missing data gives "" and this throws,
                // turning a "0" reply into "-1" with an empty list.
                JSONObject dataObject = new JSONObject(dataResult);
                String resultInfo = dataObject.optString("records");

                // With records absent, Gson returns null, and since no loop follows, the listener
                // receives code "0" and a null list.
                recordList = gson.fromJson(resultInfo, new TypeToken<List<ResourceBean>>() {
                }.getType());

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
