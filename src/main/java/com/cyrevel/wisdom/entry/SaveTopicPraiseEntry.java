/*
 * Records a user's praise of a topic by posting the topic and user ids, then passes the server's
 * code and message to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class SaveTopicPraiseEntry extends BaseEntry {

    private SaveTopicPraiseListener listener;

    public SaveTopicPraiseEntry(Context context, SaveTopicPraiseListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Only topicId, userId and the fixed version are sent.
     */
    public void saveTopicPraise(String topicId, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("topicId", topicId);
        map.put("userId", userId);
        map.put("version", "1.0");
        postUrl("https://m.edu-portal.example/", "hyun/event/saveTopicPraise", map, "");
    }

    @Override
    public void praseResoneString(String data) {
        String resultCode;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A reply lacking resultCode yields "" here, which is distinct from the "-1" set on
            // failure.
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }

        // Callbacks are skipped when no listener was supplied.
        if (listener != null) {
            listener.onSavePraiseFinish(resultCode, message);
        }
    }

    public interface SaveTopicPraiseListener {
        void onSavePraiseFinish(String resultCode, String message);
    }
}
