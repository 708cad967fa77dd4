/*
 * Fetches one page of a user's class events and returns them as EventBriefBean objects.
 * getClassBigEvent posts the user id and paging values. praseResoneString unwraps the paged data
 * object and deserializes its records array. For each event it builds the attachment list and
 * records the page number before handing the list to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.EventBriefBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetClassBigEventEntry extends BaseEntry {

    private GetClassBigEventListener listener;

    public GetClassBigEventEntry(Activity mContext, GetClassBigEventListener listener) {
        super(mContext);
        this.listener = listener;
    }


    public void getClassBigEvent(String userId, String pageNo, String paseSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        // Page number and size go out as the caller's strings, with no validation here.
        params.put("paseSize", paseSize);
        params.put("version", "1.0");
        postUrl("https://m.edu-service.example/", "hyun/event/getClassBigEvent", params, "data");
    }

    @Override
    public void praseResoneString(String responseStr) {
        List<EventBriefBean> eventBriefBeanList = new ArrayList<EventBriefBean>();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                // data must be an object holding pageNo and records; if data is a plain array,
                // this constructor throws and the reply is reported as "-1".
                JSONObject dataJson = new JSONObject(dataStr);
                int pageNo = dataJson.optInt("pageNo");
                String recordsStr = dataJson.optString("records");
                eventBriefBeanList = gson.fromJson(recordsStr, new TypeToken<List<EventBriefBean>>() {
                }.getType());
                // Here initAttachBeanList runs before setPageNo, the reverse of the event-detail
                // parser; in a page-2 reply, each event gets pageNo 2 after its attachments are
                // built.
                for (EventBriefBean eventBriefBean : eventBriefBeanList) {
                    eventBriefBean.initAttachBeanList();
                    eventBriefBean.setPageNo(pageNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            // The listener gets the empty list on a non-"0" code, or the list as deserialized so
            // far after an exception.
            listener.onGetClassBigEventFinish(resultCode, resultMessage, eventBriefBeanList);
        }
    }

    public interface GetClassBigEventListener {
        void onGetClassBigEventFinish(String resultCode, String message, List<EventBriefBean> eventBriefBeanList);
    }
}
