/*
 * Pages through a user's cards, sending the user code, mobile, page number and page size.
 * praseResoneString unwraps data into an object, decodes its records array into UserCardBean
 * objects and stamps each with a page number before passing the list to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.UserCardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetUserCardListEntry extends BaseEntry {
    private GetUserCardListListener listener;

    public GetUserCardListEntry(Activity activity, GetUserCardListListener listener) {
        super(activity);
        this.listener=listener;

    }

    public void getUserCardList(String userCode,String mobile,int pageNo,int pageSize){
        HashMap<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("mobile", mobile);
        // Page number and size are sent as decimal strings, e.g. pageNo 2 and pageSize 20 become
        // "2" and "20".
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/auth/getUserCardList", params, "data");

    }

    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        List<UserCardBean> userCardBeanList=new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson=new Gson();

                 // pageNo is read from the top level of the reply; optInt gives 0 if it is absent
                 // there, and every card then carries page 0.
                 int pageNo=jsonObject.optInt("pageNo");

                //获取到<数据>中的信息数组
                String dataString=jsonObject.optString("data");
                // data arrives as an object wrapping the records array, so it is parsed once more
                // before Gson decodes the records; a data value that is not an object throws and
                // ends in the catch.
                JSONObject recordJson =new JSONObject(dataString);

                String recordString=recordJson.optString("records");
                userCardBeanList =gson.fromJson(recordString,new TypeToken<List<UserCardBean>>(){}.getType());

                //为每张卡片记录页码
                for(UserCardBean temp : userCardBeanList){
                    temp.setPageNo(pageNo);
                }

                }
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "-1";
                message = "无法获取数据,网络连接超时";
            }
        if(listener!=null){
            listener.onGetCardsFinish(resultCode,message,userCardBeanList);
            }
        }
        public interface GetUserCardListListener{
        void onGetCardsFinish(String resultCode, String message, List<UserCardBean> userCardBeanList);
    }
}
