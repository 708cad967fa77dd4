/*
 * Checks a server for a newer app build and opens UpgradeActivity with the answer. Each intent
 * reads an optional "UpdateState" extra and the installed package name and version, then posts
 * them to the checkVersion endpoint. When the response parses, the callback compares the server
 * version with the installed one. A newer server version opens the upgrade screen with the
 * AppUpdateInfo. Otherwise the screen opens only when the check was manual.
 */
package com.cyrevel.wisdom.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.entry.BaseEntry;
import com.cyrevel.wisdom.im.QueryDaoEntryCallBack;
import com.cyrevel.wisdom.upgrade.AppUpdateInfo;
import com.cyrevel.wisdom.upgrade.UpgradeActivity;

import java.util.HashMap;

public class CheckAppUpdateService extends IntentService {
    public final static int UPDATE_AUTO = 0;
    public final static int UPDATE_MANUAL = 1;
    private String appVersion = "";
    private String packageName = "";
    /**
     * Kept across intents: an intent without the "UpdateState" extra reuses the last value, so
     * such an intent runs as UPDATE_AUTO only until a manual one arrives.
     */
    private int updateState = UPDATE_AUTO;

    private BaseEntry checkVersionEntry;
    private AppUpdateInfo info;

    public CheckAppUpdateService() {
        super("UpdateUserInfomationService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle b = intent.getExtras();
            if (b != null && b.containsKey("UpdateState")) {
                updateState = b.getInt("UpdateState");
            }
            packageName = CommonUtils.getPackageName(this);
            appVersion = CommonUtils.getPackageVersion(this);
            // The callback is built once and reads appVersion and updateState when the response
            // arrives, so it sees the values set by the latest intent.
            if (checkVersionEntry == null) {
                checkVersionEntry = new BaseEntry(this, new QueryDaoEntryCallBack() {
                    @Override
                    public void queryDaoFinish(String code, String message, String jsonString) {
                        Log.v("test", "版本更新信息接口回调");
                        Gson gson = new Gson();
                        // Gson returns null for a null or empty body, and then no screen is
                        // opened.
                        info = gson.fromJson(jsonString, AppUpdateInfo.class);
                        if (info != null) {
                            Intent it = new Intent(CheckAppUpdateService.this, UpgradeActivity.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//添加这个标志位
                            Bundle b = new Bundle();

                            // Dot-separated parts compared as numbers: "2.0.9" sorts below
                            // "2.0.10", so an update is offered.
                            if (compareVersions(appVersion, info.getAppVersion()) < 0) {//需要更新
                                b.putInt("UpdateState", UPDATE_MANUAL);
                                b.putParcelable("AppUpdateInfo", info);
                                it.putExtras(b);
                                startActivity(it);
                            } else {
                                // An equal or older server version opens the screen only for a
                                // manual check, so an automatic check with nothing new stays
                                // silent.
                                if (updateState == UPDATE_MANUAL) {//手动检查更新
                                    b.putInt("UpdateState", 2);//不需要更新
                                    it.putExtras(b);
                                    startActivity(it);
                                }
                            }
                        }
                    }
                });
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("clientPackage", packageName);
            params.put("clientVersion", appVersion);
            checkVersionEntry.postUrl("https://m.learning-app.example/", "hyun/auth/checkVersion", params, "result");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Walks the longer part list and treats a missing part as "0", so "1.2" equals "1.2.0". Only
     * the sign of the result matters, because String.compareTo can return any magnitude.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                // If either part is not a plain number, the two parts compare as text, so "2a"
                // against "10" is greater because '2' sorts after '1'.
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
