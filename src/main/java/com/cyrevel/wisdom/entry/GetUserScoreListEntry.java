/*
 * Fetches a user's score records and delivers them as UserScoreRecordBean objects.
 * getUserScoreList posts the user id with a fixed version; praseResoneString unwraps the data
 * object, decodes its records array and passes the list to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.UserScoreRecordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetUserScoreListEntry extends BaseEntry {
    private GetUserScoreListListener listener;

    public GetUserScoreListEntry(Activity activity, GetUserScoreListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getUserScoreList(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", "1.0");

        postUrl("https://m.service.example/", "hyun/user/getUserScoreList",params,"");

    }


    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        // Stays empty for a non-zero resultCode or any parsing exception.
        List<UserScoreRecordBean> scoreRecordList=new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");

            if (resultCode.equals("0")) {
                Gson gson=new Gson();

                //获取到<数据>中的信息数组
                String dataString=jsonObject.optString("data");
                // data is an object wrapping records, so a reply such as
                // {"resultCode":"0","data":{"records":[...]}} is parsed in two steps; any other
                // fields of data are ignored here.
                JSONObject recordJson =new JSONObject(dataString);

                String recordString=recordJson.optString("records");
                // If records is absent, optString returns an empty string, which Gson decodes to
                // null rather than to a list.
                scoreRecordList=gson.fromJson(recordString,new TypeToken<List<UserScoreRecordBean>>(){}.getType());

                }
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "-1";
                message = "无法获取数据,网络连接超时";
            }
        if(listener!=null){
            listener.onGetScoreFinish(resultCode,message,scoreRecordList);
            }
        }

        public interface GetUserScoreListListener{
            void onGetScoreFinish(String resultCode, String message, List<UserScoreRecordBean> scoreRecordList);

    }
}
