/*
 * Fetches the regions under a parent id and hands them to a GetRegionInfoListListener as
 * RegionAreaFirstLetterBean items. getRegionInfoListByPid posts pid and version through the
 * inherited postUrl. praseResoneString decodes data only when resultCode is "0" and calls the
 * listener once if one is set.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.RegionAreaFirstLetterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetRegionInfoListByPidEntry extends BaseEntry {

    public GetRegionInfoListByPidEntry(Activity mActivity, GetRegionInfoListListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private GetRegionInfoListListener listener;

    public interface GetRegionInfoListListener {
        void onGetListFinish(String recode, String remsg, List<RegionAreaFirstLetterBean> addressBeanList);
    }

    public void getRegionInfoListByPid(String pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/school/getRegionInfoListByPid", params, "data");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;
        // Starts as an empty list, which is what the listener receives for a non-zero code or a
        // failure before decoding.
        List<RegionAreaFirstLetterBean> addressBeanList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            recode = jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            if (recode.equals("0")) {
                Gson gson = new Gson();

                String data = jsonObject.optString("data");
                // data is expected to be a JSON array; an object there makes Gson throw, which the
                // catch turns into "-1".
                addressBeanList = gson.fromJson(data, new TypeToken<List<RegionAreaFirstLetterBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetListFinish(recode, remsg, addressBeanList);
        }
    }
}
