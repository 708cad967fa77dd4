/*
 * Fetches one page of replies to a class event and returns them as EventReplyBean objects.
 * getClassBigEventDetail posts the user, event and paging values. praseResoneString unwraps the
 * paged data object and deserializes its records array. It then stamps each reply with the page
 * number from the reply and lets each bean build its attachment list before the listener is
 * called.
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

public class GetClassBigEventDetailEntry extends BaseEntry {

    private GetClassBigEventDetailListener listener;

    public GetClassBigEventDetailEntry(Activity mContext, GetClassBigEventDetailListener listener) {
        super(mContext);
        this.listener = listener;
    }


    public void getClassBigEventDetail(String userId, String eventId, String pageNo, String paseSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("eventId", eventId);
        params.put("pageNo", pageNo);
        // Paging values are sent as the caller's strings; nothing here checks that they are
        // numeric.
        params.put("paseSize", paseSize);
        params.put("version", "1.0");
        postUrl("https://m.edu-service.example/", "hyun/event/getClassBigEventTopic", params, "data");
    }

    @Override
    public void praseResoneString(String responseStr) {
        List<EventReplyBean> eventReplyBeanList = new ArrayList<>();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                JSONObject dataJson = new JSONObject(dataStr);
                // optInt yields 0 when pageNo is absent or not numeric, so every bean from such a
                // reply carries page 0.
                int pageNo = dataJson.optInt("pageNo");
                String recordsStr = dataJson.optString("records");
                eventReplyBeanList = gson.fromJson(recordsStr, new TypeToken<List<EventReplyBean>>() {
                }.getType());
                // Each reply is tagged with the page it came from, so beans from several pages
                // kept in one list still record their page.
                for (EventReplyBean eventReplyBean : eventReplyBeanList) {
                    eventReplyBean.setPageNo(pageNo);
                    // This runs once per parsed bean; if it throws for one reply, the result is
                    // reported as "-1" together with the list already deserialized.
                    eventReplyBean.initAttachBeanList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetEventDetailFinish(resultCode, resultMessage, eventReplyBeanList);
        }
    }

    public interface GetClassBigEventDetailListener {
        void onGetEventDetailFinish(String resultCode, String message, List<EventReplyBean> eventReplyBeanList);
    }
}
