/*
 * Fetches either a tip count or a page of event replies for a user, chosen by the type argument.
 * getTopicTipList stores type in a field before posting, and praseResoneString reads that field to
 * decide how to parse data and which callback to call: type 1 calls onGetTipsNumber and type 2
 * calls onGetListFinish. Each reply in a page is stamped with its page number and has its
 * attachment list initialised.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.EventReplyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetTopicTipListEntry extends BaseEntry {
    private GetTopicTipListListener listener;
    /**
     * Shared between request and reply: praseResoneString uses whatever value the latest
     * getTopicTipList call stored, and while it is still -1 neither callback fires.
     */
    private int type=-1;
    public GetTopicTipListEntry(Activity activity, GetTopicTipListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getTopicTipList(String userId,int type) {
        // Stored before posting so the reply parser knows the expected shape of data.
        this.type=type;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type",type+"");
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/event/getTopicTipList", params, "data");

    }


    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        int tipNumber=-1;
        List<EventReplyBean> eventReplyBeanList =new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");

            if (resultCode.equals("0")) {
                if(type==1){
                    //type为1时，data为提示数量
                    tipNumber = jsonObject.optInt("data");

                }else if(type==2){
                    //type为2时，data中为分页的回复列表
                    Gson gson=new Gson();

                    String dataString = jsonObject.optString("data");

                    // For type 2, data is itself an object holding pageNo and a records array, so
                    // it is parsed again before Gson decodes the records.
                    JSONObject dataObject=new JSONObject(dataString);
                    int pageNo=dataObject.optInt("pageNo");
                    String recordString=dataObject.optString("records");

                    eventReplyBeanList =gson.fromJson(recordString,new TypeToken<List<EventReplyBean>>(){}.getType());

                    //为每条回复记录页码并初始化附件列表
                    for(EventReplyBean eventReplyBean : eventReplyBeanList){
                        eventReplyBean.setPageNo(pageNo);
                        eventReplyBean.initAttachBeanList();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }
        // The callback choice mirrors the parsing branch; a type other than 1 or 2 gets no
        // callback at all, even on failure.
        if (type == 1) {
            if (listener != null) {
                listener.onGetTipsNumber(resultCode, message, tipNumber);
            }
        } else if (type == 2) {
            if (listener != null) {
                listener.onGetListFinish(resultCode, message, eventReplyBeanList);
            }
        }
    }


    public interface GetTopicTipListListener {
        void onGetListFinish(String resultCode, String message, List<EventReplyBean> eventReplyBeanList);
        void  onGetTipsNumber(String resultCode, String message, int tipsNumber);
    }
}
