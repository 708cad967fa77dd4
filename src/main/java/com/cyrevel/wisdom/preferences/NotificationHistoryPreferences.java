/*
 * Keeps a bounded history of received push messages in a private SharedPreferences file, stored as
 * one Gson JSON array under a single key. Each public method reads the whole array through
 * getHistoryList, changes the list in memory, and writes the whole array back, so every change
 * rewrites all entries. catchPushMessage adds a message unless one with the same id is already
 * stored. catchPopedMessage flags a stored message as shown, and getUnpopList returns the entries
 * not yet flagged, for display on the home page.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.xg.push.QQMessageBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describe: 消息推送历史记录
 */
public class NotificationHistoryPreferences {
    /**
     * Name of the preferences file; messageHistory is the only key written to it.
     */
    public static final String preferencesName = "notification_history";
    public static final String messageHistory = "message_History";

    /**
     * 推送通知过来  即收到 缓存起来
     * @param context
     * @param currentMessage
     */
    public static void catchPushMessage(Context context, QQMessageBean currentMessage) {
        List<QQMessageBean> messageList = getHistoryList(context);

        // The duplicate check reads the stored list again; a message whose id is already present
        // is dropped with no write at all.
        boolean hasExist = hasSameNotificationInList(context,currentMessage);
        if (!hasExist){
            // Trims the oldest entry before appending. At 31 stored entries one is removed and one
            // added, leaving 31, so the history settles at 31 entries with index 0 the oldest.
            if (messageList.size()>30){
                messageList.remove(0);
            }
            messageList.add(currentMessage);

            SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            Gson gson = new Gson();
            String json = gson.toJson(messageList);

            editor.putString(messageHistory,json);
            // commit writes to disk synchronously on the calling thread.
            editor.commit();//提交修改
        }
    }

    /**
     * 用户查看了这条内容 以后不再在弹出界面重复弹出
     * @param context
     * @param currentMessage
     */
    public static void catchPopedMessage(Context context,QQMessageBean currentMessage){
        List<QQMessageBean> messageList = getHistoryList(context);
        Iterator<QQMessageBean> iterator = messageList.iterator();
        while (iterator.hasNext()){
            QQMessageBean tempMessage = iterator.next();
            // Only the first entry with a matching id is flagged. The list is written back even
            // when nothing matched, which leaves the stored content as it was.
            if (tempMessage.getId()==currentMessage.getId()){
                tempMessage.setHasPop(true);
                break;
            }
        }

        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(messageList);

        editor.putString(messageHistory,json);
        editor.commit();//提交修改
    }

    /**
     * Returns an empty list when nothing is stored or the JSON fails to parse. static synchronized
     * locks on the class object, the same lock getUnpopList uses.
     */
    public static synchronized List<QQMessageBean> getHistoryList(Context context){
        List<QQMessageBean> messageList = new ArrayList<QQMessageBean>();

        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        String strJson = preferences.getString(messageHistory, "");
        if (strJson.equals("")){
            return messageList;
        }
        try {
            Gson gson = new Gson();
            messageList = gson.fromJson(strJson, new TypeToken<List<QQMessageBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * 查看列表 是否有这个消息
     * @param context
     * @param currentMessage
     * @return
     */
    public static boolean hasSameNotificationInList(Context context,QQMessageBean currentMessage){
        List<QQMessageBean> messageList = getHistoryList(context);
        for (int i = 0;i<messageList.size();i++){
            QQMessageBean message = messageList.get(i);
            if (currentMessage.getId()==message.getId()){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取未显示过的通知 在进入首页弹出
     * @param context
     * @return
     */
    public static synchronized List<QQMessageBean> getUnpopList(Context context){
        List<QQMessageBean> messageList = new ArrayList<QQMessageBean>();

        List<QQMessageBean> historyList = getHistoryList(context);
        for (QQMessageBean temp:historyList){
            if (!temp.isHasPop()){
                messageList.add(temp);
            }
        }
        return messageList;
    }
}
