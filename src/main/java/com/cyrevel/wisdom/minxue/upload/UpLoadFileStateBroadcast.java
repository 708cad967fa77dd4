/*
 * Receives upload status broadcasts and turns them into listener calls through the application's
 * UpLoadFileManager. An intent is handled only if its extras carry a non-empty filePath. The
 * action then chooses start, error, finish or uploading, and any other action is ignored. A finish
 * without a webUrl is reported as a failure with a fixed message instead of a success.
 */
package com.cyrevel.wisdom.minxue.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrevel.wisdom.application.WisDomApplication;

public class UpLoadFileStateBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle=intent.getExtras();
        String action=intent.getAction();
        // An intent without extras is ignored.
        if(bundle==null)
            return;
        if(bundle!=null&&bundle.containsKey("com.cyrevel.upload.filePath")) {
            dealDownLoadFile(action, bundle);
        }
    }

    // 按上传状态通知监听者
    private void dealDownLoadFile(String action, Bundle data) {
        String filePath="";
        if (data.containsKey("com.cyrevel.upload.filePath")) {
            filePath = data.getString("com.cyrevel.upload.filePath");
        }
        // An empty or missing path drops the event, whatever the action.
        if (!TextUtils.isEmpty(filePath)) {
            if (action.equals("com.cyrevel.upload.start")) {
                WisDomApplication.getInstance().getUpLoadFileManager().setUpLoadFileStart(filePath);
            } else if (action.equals("com.cyrevel.upload.error")) {
                // If the errorMsg extra is missing, getString returns null and that null is passed
                // on to the listeners.
                String errorMsg = data.getString("com.cyrevel.upload.errorMsg");
                {
                    WisDomApplication.getInstance().getUpLoadFileManager().setUpLoadFileFailure(filePath,errorMsg);
                }
            } else if (action.equals("com.cyrevel.upload.finish")) {
                String webPath = "";
                if (data.containsKey("com.cyrevel.upload.webUrl")) {
                    webPath = data.getString("com.cyrevel.upload.webUrl");
                }
                // Success is reported only with a non-empty web address. Otherwise listeners get
                // onUpLoadFailure.
                if (TextUtils.isEmpty(webPath)) {
                    WisDomApplication.getInstance().getUpLoadFileManager().setUpLoadFileFailure(filePath,"上传地址为空");
                } else {
                    WisDomApplication.getInstance().getUpLoadFileManager().setUpLoadFileScuess(webPath,filePath);
                }
            }
            // 上传中更新进度
            if (action.equals("com.cyrevel.upload.uploading")) {
                if (data != null) {
                    // Both sizes must be present as longs, or the progress update is dropped.
                    // Because the action strings differ, this runs only when none of the branches
                    // above matched.
                    if (data.containsKey("com.cyrevel.upload.fileSize")
                            && data.containsKey("com.cyrevel.upload.current.fileSize")) {
                        long fileSize = data
                                .getLong("com.cyrevel.upload.fileSize");
                        long currentFileSize = data
                                .getLong("com.cyrevel.upload.current.fileSize");
                        WisDomApplication.getInstance().getUpLoadFileManager().setUpLoadFileUpLoading(filePath,fileSize,currentFileSize);
                    }
                }
            }
        }
    }
}
