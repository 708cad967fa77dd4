/*
 * Receives push SDK callbacks and reacts to push messages according to their type. When a
 * notification is shown, its custom JSON is parsed into a QQMessageBean. If the app is in the
 * background, a local notification is posted that opens the teacher or student home activity with
 * the bean attached. If the app is in the foreground, the message is stored or announced through
 * EventBus and a toast, and then all notifications are cancelled. The remaining callbacks build
 * status text for clicks, registration, unregistration, tags and text messages, and most of them
 * log it.
 */
package com.qq.xg.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.qq.mid.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.event.HomeActivityEventMessage;
import com.cyrevel.wisdom.event.UpdateHomeworkMainEventMessage;
import com.cyrevel.wisdom.minxue.StudentHomeActivity;
import com.cyrevel.wisdom.minxue.TeacherHomeActivity;
import com.cyrevel.wisdom.preferences.NotificationHistoryPreferences;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QQMessageReceiver extends XGPushBaseReceiver {
    /**
     * Log tag used by the status callbacks below.
     */
    public static final String LogTag = "TPushReceiver";

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        Log.v("推送测试", "收到通知");
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        String customContent = notifiShowedRlt.getCustomContent();
        Gson gson = new Gson();
        Log.v("推送测试", "解析QQMessageBean对象");
        // Null or empty custom content yields no bean, so nothing happens. A bean whose pushType
        // is null is ignored too.
        QQMessageBean mQQMessageBean = gson.fromJson(customContent, QQMessageBean.class);
        if (mQQMessageBean != null && mQQMessageBean.getPushType() != null) {
            boolean isbackground;
            // Foreground state comes from the application object. Background pushes get a tappable
            // notification, while foreground pushes are handled in place.
            if (!WisDomApplication.getInstance().isForeground()) {
                isbackground = true;
            } else {
                isbackground = false;
            }
            if (isbackground) {
                Log.v("推送测试", "onNotifactionShowedResult：在后台");

                dealNotifactionInBackground(context, mQQMessageBean);
            } else {
                Log.v("推送测试", "onNotifactionShowedResult：在前台显示");
                // link and package pushes go into the stored notification history and refresh the
                // home screen through event 0. homework and notice post refresh events 0 and 1
                // with a toast. Any other type only reaches the cancel below.
                if (mQQMessageBean.getPushType().equals("link") || mQQMessageBean.getPushType().equals("package")) {
                    NotificationHistoryPreferences.catchPushMessage(context, mQQMessageBean);
                    EventBus.getDefault().post(new HomeActivityEventMessage(0));
                } else if (mQQMessageBean.getPushType().equals("homework")) {
                    EventBus.getDefault().post(new UpdateHomeworkMainEventMessage(0));
                    CommonUtils.showShortToast(context, "您有一个新的作业");
                } else if (mQQMessageBean.getPushType().equals("notice")) {
                    EventBus.getDefault().post(new UpdateHomeworkMainEventMessage(1));
                    CommonUtils.showShortToast(context, "您有一个新的消息");
                }
                // Cancels every notification of this app, including the one the SDK just showed,
                // so it does not linger after the message was handled in place.
                clearNotification(context);
            }
        }

    }

    private void dealNotifactionInBackground(Context context, QQMessageBean mQQMessageBean) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This id is both the PendingIntent request code and the notification id. A new push whose
        // id is already on screen therefore replaces that notification, and beans without an id
        // all share -1.
        int notificationId = mQQMessageBean.getId();
        String notiDes = "";
        // product and package share one text. An unknown type leaves the text empty but still
        // posts the notification.
        if (mQQMessageBean.getPushType().equals("link")) {
            notiDes = "您有一个新的活动";
        } else if (mQQMessageBean.getPushType().equals("homework")) {
            notiDes = "您有一个作业推送";
        } else if (mQQMessageBean.getPushType().equals("package")) {
            notiDes = "您有一个资源推送";
        } else if (mQQMessageBean.getPushType().equals("product")) {
            notiDes = "您有一个资源推送";
        } else if (mQQMessageBean.getPushType().equals("notice")) {
            notiDes = "您有一个新的消息";
        }
        Intent it;
        // The target screen depends on the logged-in user's type: "teacher" opens the teacher
        // home, and any other value opens the student home.
        if (WisDomApplication.getInstance().getUserModule().getUserType().equals("teacher")) {
            it = new Intent(context, TeacherHomeActivity.class);
        } else {
            it = new Intent(context, StudentHomeActivity.class);
        }
        Bundle b = new Bundle();
        // The receiving activity reads the bean back under this key. It crosses over through
        // QQMessageBean's Parcelable methods.
        b.putParcelable("QQMessageBean", mQQMessageBean);
        it.putExtras(b);
        // Each notification uses its id as the request code with FLAG_UPDATE_CURRENT, so each id
        // keeps its own PendingIntent and delivers its own bean.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, it, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped. The title is the app_name string
        // from com.qq.mid.R.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(com.jph.takephoto.R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(notiDes)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
        mNotifyMgr.notify(notificationId, mBuilder.build());
    }

    public void clearNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes all notifications this app has posted, not only the push ones.
        notificationManager.cancelAll();
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.v("推送测试", "收到通知后点击Notification");
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // action type 0: notification opened, 2: notification cleared
        if (message.getActionType() == 0L) {
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            text = "通知被清除 :" + message;
        }

        String customContent = message.getCustomContent();
        // The custom JSON is parsed here only to log its optional "key" value. Malformed JSON is
        // printed and otherwise ignored.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("TPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Action types other than 0 and 2 log an empty text.
        Log.d(LogTag, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success. Any other value is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            String text = "\"" + tagName + "\"设置成功";
        } else {
            String text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // Follows the same convention as unregistration (0 means success) and quotes the tag name
        // in the text.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        String token = "";
        // The token is read only on success, so a failed registration logs an empty token.
        if (errorCode == 0) {
            text = message + "注册成功";
            token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text + ",token:" + token);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        String customContent = message.getCustomContent();
        // As in the click callback, only the optional "key" field is read and logged.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
    }

}
