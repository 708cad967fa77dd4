/*
 * Fetches the schools of one region and hands them to a SchoolListByRegionIdListener as SchoolBean
 * items. getSchoolListByRegionId posts only regionId, with no version parameter and an empty
 * fourth argument, through the inherited postUrl. praseResoneString decodes data for resultCode
 * "0" and calls the listener once if one is set.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.SchoolBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetSchoolListByRegionIdEntry extends BaseEntry {

    public GetSchoolListByRegionIdEntry(Activity mActivity, SchoolListByRegionIdListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private SchoolListByRegionIdListener listener;

    public interface SchoolListByRegionIdListener {
        void onGetSchoolListFinish(String recode, String remsg, List<SchoolBean> schoolBeanList);
    }

    public void getSchoolListByRegionId(String regionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("regionId", regionId);
        postUrl("https://m.learning-app.example/", "hyun/school/getSchoolListByRegionId", params, "");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;
        // Starts empty, so a non-zero code, or a failure before the list is assigned, reaches the
        // listener as an empty list.
        List<SchoolBean> schoolBeanList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            // the server's result code decides whether the list is parsed
            recode = jsonObject.optString("resultCode");
            if (recode.equals("0")) {
                Gson gson = new Gson();
                // data must be a JSON array of school objects. If it is missing, optString gives
                // "" and Gson returns null, so a "0" reply then delivers a null list.
                String resultInfo = jsonObject.optString("data");
                schoolBeanList = gson.fromJson(resultInfo, new TypeToken<List<SchoolBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Reached only on malformed JSON or a Gson mismatch. Such failures report recode
            // "-1".
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetSchoolListFinish(recode, remsg, schoolBeanList);
        }
    }
}
