/*
 * Requests the self-test discipline list for one user and turns the reply into
 * STGradeDisciplineBean objects. getSelfTestDiscilineList posts the user id and a fixed version
 * through the inherited postUrl. praseResoneString parses a JSON reply and passes the result code,
 * message and list to the listener given at construction.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.STGradeDisciplineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetSelfTestDiscilineListEntry extends BaseEntry {
    private GetSelfTestDiscilineListListener listener;

    public GetSelfTestDiscilineListEntry(Activity activity,GetSelfTestDiscilineListListener listener) {
        super(activity);
        this.listener=listener;
    }

    public void getSelfTestDiscilineList(String userId){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/selftest/getSelfTestDiscilineList", params, "data");
    }

    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        // Starts empty, so the listener gets an empty list when resultCode is not "0"; the Gson
        // result replaces it only on success.
        List<STGradeDisciplineBean> stGradeDisciplineBeanList=new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");

            if (resultCode.equals("0")) {
                Gson gson=new Gson();
                String dataString = jsonObject.optString("data");
                // The TypeToken subclass keeps the generic element type, so Gson builds
                // STGradeDisciplineBean objects rather than untyped maps.
                stGradeDisciplineBeanList=gson.fromJson(dataString,new TypeToken<List<STGradeDisciplineBean>>(){}.getType());

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Both branches assign resultCode and message, which is why they need no initial
            // value; any exception, from malformed JSON or from Gson, becomes code "-1".
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }
        if(listener!=null){
            listener.onGetSelfTestDiscilineListFinish(resultCode,message,stGradeDisciplineBeanList);
        }
    }

    public interface GetSelfTestDiscilineListListener{
        void onGetSelfTestDiscilineListFinish(String resultCode, String message,
                                              List<STGradeDisciplineBean> stGradeDisciplineBeanList);
    }
}
