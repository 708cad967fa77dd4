/*
 * Fetches the sound list for one product and delivers it to a PdfBookSoundListener as
 * PdfBookSoundBean items. getBookSoundList posts productId and version through the inherited
 * postUrl, and praseResoneString reads resultCode, message and data before calling the listener
 * once.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.PdfBookSoundBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetPdfBookSoundList extends BaseEntry {

    public GetPdfBookSoundList(Activity mActivity, PdfBookSoundListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    private PdfBookSoundListener listener;

    public interface PdfBookSoundListener {
        void onGetSoundFinish(String recode, String remsg, List<PdfBookSoundBean> addressBeanList);
    }

    public void getBookSoundList(String productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("version", "1.0");
        postUrl("https://m.learning-app.example/", "hyun/product/getEbookSoundList", params, "data");
    }

    @Override
    public void praseResoneString(String response) {
        String recode;
        String remsg;
        List<PdfBookSoundBean> recordList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            recode = jsonObject.optString("resultCode");
            remsg = jsonObject.optString("message");
            // No resultCode check comes first, so data is decoded whatever the code. When data is
            // absent, optString gives an empty string and Gson returns null, so the listener can
            // receive a null list.
            String resultInfo = jsonObject.optString("data");
            Gson gson = new Gson();
            recordList = gson.fromJson(resultInfo, new TypeToken<List<PdfBookSoundBean>>() {
            }.getType());
        } catch (Exception e) {
            // A JSON or Gson failure replaces code and message with "-1" and a fixed text.
            e.printStackTrace();
            recode = "-1";
            remsg = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetSoundFinish(recode, remsg, recordList);
        }
    }
}
