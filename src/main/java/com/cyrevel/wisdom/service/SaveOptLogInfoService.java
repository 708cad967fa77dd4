/*
 * Sends one user-action log record to the saveOptLogInfo endpoint per intent. onStart writes each
 * startId into its intent, and onHandleIntent copies it to handledStartId before building the
 * request. The callback is created on the first intent and shared by later ones. When the server
 * answers "0", it stops the service with the latest recorded id. Optional values are sent only
 * when non-empty.
 */
package com.cyrevel.wisdom.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.BaseEntry;
import com.cyrevel.wisdom.im.QueryDaoEntryCallBack;

import java.util.HashMap;

/**
 * 记录用户行为信息
 */

public class SaveOptLogInfoService extends IntentService {
    /**
     * These fields outlive one intent. A later intent that lacks actionCode keeps the value from
     * the previous one; objectId, objectType and duration are cleared for each intent.
     */
    private String actionCode = "";
    private String objectId = "";
    private String objectType = "";
    private String duration = "";
    private BaseEntry saveOptLogInfoEntry;
    /**
     * Written on the worker thread and read by the callback. stopSelf(int) stops the service only
     * when this id is the newest start, so a success reply for an older request leaves newer
     * starts running.
     */
    private volatile int handledStartId;

    public SaveOptLogInfoService() {
        super("UpdateUserInfomationService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // Put into the intent before super so the id travels with it to onHandleIntent. A null
            // intent is passed on without one.
            intent.putExtra("startId", startId);
        }
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        UserModule mUserModule = WisDomApplication.getInstance().getUserModule();
        if (!TextUtils.isEmpty(mUserModule.getUserId() + "")) {
            try {
                // Falls back to the previous value, so an intent that lacks the extra keeps the
                // last id.
                handledStartId = intent.getIntExtra("startId", handledStartId);
                Bundle b = intent.getExtras();
                objectId = "";
                objectType = "";
                duration = "";
                if (b != null && b.containsKey("actionCode")) {
                    actionCode = b.getString("actionCode");
                }
                if (b != null && b.containsKey("objectId")) {
                    objectId = b.getString("objectId");
                }
                if (b != null && b.containsKey("objectType")) {
                    objectType = b.getString("objectType");
                }
                if (b != null && b.containsKey("duration")) {
                    duration = b.getString("duration");
                }
                if (saveOptLogInfoEntry == null) {
                    saveOptLogInfoEntry = new BaseEntry(this, new QueryDaoEntryCallBack() {
                        @Override
                        public void queryDaoFinish(String code, String message, String jsonString) {
                            // Any other code leaves the service running; only success calls
                            // stopSelf.
                            if (code.equals("0")) {
                                Log.v("test", "记录用户行为信息成功");
                                stopSelf(handledStartId);
                            }
                        }
                    });
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", mUserModule.getUserId() + "");
                params.put("actionCode", actionCode);
                // TextUtils.isEmpty also treats null as empty, so an extra whose getString gives
                // null is left out of the request.
                if (!TextUtils.isEmpty(objectId)) {
                    params.put("objectId", objectId);
                }
                if (!TextUtils.isEmpty(objectType)) {
                    params.put("objectType", objectType);
                }
                if (!TextUtils.isEmpty(duration)) {
                    params.put("duration", duration);
                }
                saveOptLogInfoEntry.postUrl("https://m.learning-app.example/", "hyun/log/saveOptLogInfo", params, "data");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
