package com.qq.xg.push;

import android.app.Activity;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.cyrevel.wisdom.application.WisDomApplication;

/**
 * Registers the logged-in user with XG push, so pushes can be sent to that account. What is pushed
 * arrives in QQMessageReceiver.
 */
public class QQPushManager {
    private Activity activity;

    public QQPushManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The account is the user id of the current login.
     */
    public void initPushManager() {
        String account = String.valueOf(WisDomApplication.getInstance().getUserModule().getUserId());
        XGPushManager.registerPush(activity.getApplicationContext(), account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(QQMessageReceiver.LogTag, "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(QQMessageReceiver.LogTag, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }
}
