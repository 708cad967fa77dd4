/*
 * Receives download status broadcasts and turns each into a call on the shared
 * ApplicationDownLoadManager, so the manager's table and listeners follow the download. A
 * broadcast is acted on only when it carries a non-empty URL and a DownLoadFileBean. The action
 * selects which manager method runs, and a loading update also needs total size, current size and
 * speed. The constants without DOWNLOAD in their name are the commands ApplicationDownLoadManager
 * puts on intents for DownLoadService; the ACTION_DOWNLOAD_ ones are what this receiver handles.
 */
package com.cyrevel.wisdom.minxue.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrevel.utils.LogUtil;

public class DownLoadBroadcast extends BroadcastReceiver {
    /**
     * Command actions placed on DownLoadService intents; onReceive has no branch for them.
     */
    public static final String ACTION_PAUSE_ALL = "com.cyrevel.download.pauseAll";
    public static final String ACTION_START = "com.cyrevel.download.start";
    public static final String ACTION_PAUSE = "com.cyrevel.download.pause";
    public static final String ACTION_ADD = "com.cyrevel.download.add";
    /**
     * Status actions, each mapped in dealDownLoadFile to one manager method.
     */
    public static final String ACTION_DOWNLOAD_START = "com.cyrevel.download.action.start";
    public static final String ACTION_DOWNLOAD_SCUESS = "com.cyrevel.download.action.scuess";
    public static final String ACTION_DOWNLOAD_ERROR = "com.cyrevel.download.action.error";
    public static final String ACTION_DOWNLOAD_PAUSE = "com.cyrevel.download.action.pause";
    public static final String ACTION_DOWNLOAD_LOADING = "com.cyrevel.download.action.loading";
    public static final String ACTION_DOWNLOAD_ADD = "com.cyrevel.download.action.add";
    /**
     * Extra keys: the bean is read as a Parcelable, the sizes and speed as longs, and the URL as a
     * String.
     */
    public static final String BUNDLE_FILE_BEAN = "com.cyrevel.download.filebean";
    public static final String BUNDLE_FILE_SPEED = "com.cyrevel.download.filespeed";
    public static final String BUNDLE_FILE_SIZE = "com.cyrevel.download.filesize";
    public static final String BUNDLE_FILE_CURRENT_SIZE = "com.cyrevel.download.filecurrentsize";
    public static final String BUNDLE_URL = "com.cyrevel.download.url";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // Both extras must be present before anything is parsed, so a broadcast missing either one
        // does nothing.
        if (bundle != null && bundle.containsKey(BUNDLE_URL) && bundle.containsKey(BUNDLE_FILE_BEAN)) {
            dealDownLoadFile(action, bundle);
        }
    }

    /**
     * Uses getInstance() without a null check, so ApplicationDownLoadManager.init must already
     * have run. A null bean or empty URL ends handling here, and an action other than the six
     * listed falls through every branch.
     */
    private void dealDownLoadFile(String action, Bundle bundle) {
        String url = "";
        DownLoadFileBean mFileBean = null;
        if (bundle.containsKey(BUNDLE_FILE_BEAN)) {
            mFileBean = bundle.getParcelable(BUNDLE_FILE_BEAN);
        }
        if (bundle.containsKey(BUNDLE_URL)) {
            url = bundle.getString(BUNDLE_URL);
        }
        if (mFileBean != null && !TextUtils.isEmpty(url)) {
            if (action.equals(ACTION_DOWNLOAD_START)) {
                LogUtil.v("download", url + "下载开始");
                ApplicationDownLoadManager.getInstance().setDownLoadFileStart(mFileBean, url);
            } else if (action.equals(ACTION_DOWNLOAD_SCUESS)) {
                LogUtil.v("download", url + "下载成功");
                ApplicationDownLoadManager.getInstance().setDownLoadFileScuess(mFileBean, url);
            } else if (action.equals(ACTION_DOWNLOAD_LOADING)) {
                long fileSize, currentSize, speed;
                // If any of the three numbers is missing, the loading update is dropped and the
                // manager is not called.
                if (bundle != null && bundle.containsKey(BUNDLE_FILE_SIZE) && bundle.containsKey(BUNDLE_FILE_CURRENT_SIZE) && bundle.containsKey(BUNDLE_FILE_SPEED)) {
                    fileSize = bundle.getLong(BUNDLE_FILE_SIZE);
                    currentSize = bundle.getLong(BUNDLE_FILE_CURRENT_SIZE);
                    speed = bundle.getLong(BUNDLE_FILE_SPEED);
                    // Used only for the log line: currentSize 512 of fileSize 2048 gives 512 /
                    // 2048.0 = 0.25, times 100 = 25. The manager receives the raw numbers, not
                    // this value.
                    int progress = (int) (currentSize / (fileSize * 1.0f) * 100);
                    LogUtil.v("download", url + "下载中" + progress + "%");
                    ApplicationDownLoadManager.getInstance().setDownLoadFileLoading(mFileBean, url, fileSize, currentSize, speed);
                }

            } else if (action.equals(ACTION_DOWNLOAD_ERROR)) {
                LogUtil.v("download", url + "下载失败");
                ApplicationDownLoadManager.getInstance().setDownLoadFileError(mFileBean, url);
            } else if (action.equals(ACTION_DOWNLOAD_PAUSE)) {
                LogUtil.v("download", url + "下载暂停");
                ApplicationDownLoadManager.getInstance().setDownLoadFilePause(mFileBean, url);
            } else if (action.equals(ACTION_DOWNLOAD_ADD)) {
                LogUtil.v("download", url + "新增下载");
                // The manager keys this entry by the bean's own URL, not by url.
                ApplicationDownLoadManager.getInstance().addDownLoadFile(mFileBean, url);
            }
        }
    }
}
