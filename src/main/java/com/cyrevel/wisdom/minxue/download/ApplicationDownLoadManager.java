/*
 * Keeps an in-memory table of download beans keyed by URL, passes status changes on to registered
 * listeners, and turns user actions into explicit intents for DownLoadService. DownLoadBroadcast
 * drives the set... methods as status arrives. For a URL already in the table, each updates that
 * stored bean's state and progress and calls every non-null listener. startDownLoadJob reads the
 * same table to decide whether to start, resume, restart or pause. init must run before
 * getInstance, which returns the field unchanged and is null until then.
 */
package com.cyrevel.wisdom.minxue.download;

import android.app.Activity;
import android.content.Intent;

import com.cyrevel.utils.LogUtil;
import com.cyrevel.wisdom.application.WisDomApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationDownLoadManager {
    /**
     * Single shared instance, created by init and read by getInstance and, through it, by
     * DownLoadBroadcast.
     */
    private volatile static ApplicationDownLoadManager instance;
    /**
     * One bean per download URL. addDownLoadFile replaces an existing entry for the same URL,
     * while setDownLoadFileStart and setDownLoadFileScuess insert only when no entry exists.
     */
    private HashMap<String, DownLoadFileBean> downloadFileHashMap = new HashMap<>();
    /**
     * Every set... method walks this list. Registering the same listener twice makes it fire twice
     * per event, and unregisterListener removes only the first occurrence.
     */
    private ArrayList<DownLoadFileListener> downLoadFileListenerArrayList = new ArrayList<>();

    private ApplicationDownLoadManager() {
        downloadFileHashMap = new HashMap<>();
    }

    /**
     * Builds a new instance whenever the field is still null and otherwise returns the existing
     * one. DownLoadBroadcast dereferences getInstance() directly, so this must run before any
     * status broadcast is handled.
     */
    public static ApplicationDownLoadManager init() {
        if (instance == null) {
            synchronized (ApplicationDownLoadManager.class) {
                instance = new ApplicationDownLoadManager();
            }
        }
        return instance;
    }

    /**
     * Returns null if init has not yet run.
     */
    public static ApplicationDownLoadManager getInstance() {
        return instance;
    }

    /**
     * Returns the stored bean for this URL, or null when the URL was never stored or clearCache
     * has run since.
     */
    public DownLoadFileBean checkDownloadUrl(String url) {
        return downloadFileHashMap.get(url);
    }

    /**
     * With an existing entry, this marks it state 1 and calls onDownLoadStart on each listener.
     * With no entry, it stores the passed bean under url and marks it state 1 without notifying
     * anyone. State 1 matches none of the values startDownLoadJob tests (2 to 5), so that method
     * takes no action for an entry in this state.
     */
    public void setDownLoadFileStart(DownLoadFileBean downLoadBean, String url) {
        // 更新后台下载列表
        DownLoadFileBean downLoadBeanTemp = downloadFileHashMap.get(url);
        if (downLoadBeanTemp != null) {
            LogUtil.v("更新数据：start");
            downLoadBeanTemp.setDownLoadState(1);
            for (DownLoadFileListener downLoadFileListener : downLoadFileListenerArrayList) {
                if (downLoadFileListener != null) {
                    downLoadFileListener.onDownLoadStart(url);
                }
            }
        } else {
            downloadFileHashMap.put(url, downLoadBean);
            downLoadBean.setDownLoadState(1);
        }
    }

    /**
     * Only a URL already in the table is updated. A pause for an unknown URL is dropped, no
     * listener hears of it, and the passed bean is not consulted.
     */
    public void setDownLoadFilePause(DownLoadFileBean downLoadBean, String url) {
        // 更新后台下载列表
        DownLoadFileBean downLoadBeanTemp = downloadFileHashMap.get(url);
        if (downLoadBeanTemp != null) {
            LogUtil.v("更新数据：pause");
            downLoadBeanTemp.setDownLoadState(DownLoadFileBean.DOWNLOAD_STATE_PAUSE);
            for (DownLoadFileListener downLoadFileListener : downLoadFileListenerArrayList) {
                if (downLoadFileListener != null) {
                    downLoadFileListener.onDownLoadPause(url);
                }
            }
        }
    }

    /**
     * Same shape as setDownLoadFileStart. An existing entry is marked DOWNLOAD_STATE_SCUESS and
     * listeners get onDownLoadSuccess, while an unknown URL is stored with the passed bean and no
     * listener is told.
     */
    public void setDownLoadFileScuess(DownLoadFileBean downLoadBean, String url) {
        // 更新后台下载列表
        DownLoadFileBean downLoadBeanTemp = downloadFileHashMap.get(url);
        if (downLoadBeanTemp != null) {
            LogUtil.v("更新数据：scuess");
            downLoadBeanTemp.setDownLoadState(DownLoadFileBean.DOWNLOAD_STATE_SCUESS);
            for (DownLoadFileListener downLoadFileListener : downLoadFileListenerArrayList) {
                if (downLoadFileListener != null) {
                    downLoadFileListener.onDownLoadSuccess(url);
                }
            }
        } else {
            downloadFileHashMap.put(url, downLoadBean);
            downLoadBean.setDownLoadState(DownLoadFileBean.DOWNLOAD_STATE_SCUESS);
        }
    }

    /**
     * Copies the sizes and speed onto the stored bean, so its getProgress reflects them, then
     * forwards the same values to listeners. Ignored until an entry exists under url, so progress
     * only shows after a start, success or add has stored one.
     */
    public void setDownLoadFileLoading(DownLoadFileBean downLoadBean, String url, long fileSize, long fileCurrentSize, long speed) {
        // 更新后台下载列表
        DownLoadFileBean downLoadBeanTemp = downloadFileHashMap.get(url);
        if (downLoadBeanTemp != null) {
            LogUtil.v("更新数据：loading");
            downLoadBeanTemp.setDownLoadState(DownLoadFileBean.DOWNLOAD_STATE_LOADING);
            downLoadBeanTemp.setFileCurrentSize(fileCurrentSize);
            downLoadBeanTemp.setFileSize(fileSize);
            downLoadBeanTemp.setSpeed(speed);
            for (DownLoadFileListener downLoadFileListener : downLoadFileListenerArrayList) {
                if (downLoadFileListener != null) {
                    downLoadFileListener.onDownLoadLoading(url, fileSize, fileCurrentSize, speed);
                }
            }
        }

    }

    /**
     * Marks a stored URL DOWNLOAD_STATE_FAILURE and sends listeners a fixed message rather than
     * any error text from the broadcast. Unknown URLs are ignored.
     */
    public void setDownLoadFileError(DownLoadFileBean mFileBean, String url) {
        // 更新后台下载列表
        DownLoadFileBean downLoadBeanTemp = downloadFileHashMap.get(url);
        if (downLoadBeanTemp != null) {
            LogUtil.v("更新数据：error");
            downLoadBeanTemp.setDownLoadState(DownLoadFileBean.DOWNLOAD_STATE_FAILURE);
            for (DownLoadFileListener downLoadFileListener : downLoadFileListenerArrayList) {
                if (downLoadFileListener != null) {
                    downLoadFileListener.onDownLoadFailure(url, "下载失败");
                }
            }
        }
    }

    /**
     * 添加下载任务
     */
    public void newDownLoadJob(Activity activity, DownLoadFileBean downLoadFileBean) {
        // Only sends ACTION_ADD with the bean to DownLoadService. The table changes only through
        // the set... methods and addDownLoadFile, not here.
        Intent intent = new Intent(WisDomApplication.getInstance(), DownLoadService.class);
        intent.setAction(DownLoadBroadcast.ACTION_ADD);
        intent.putExtra(DownLoadBroadcast.BUNDLE_FILE_BEAN, downLoadFileBean);
        activity.startService(intent);
    }

    /**
     * 暂停
     */
    public void pasueDownLoadJob(Activity activity, DownLoadFileBean downLoadFileBean) {
        // Sends the given bean with ACTION_PAUSE. startDownLoadJob calls this with the stored bean
        // when that bean is loading.
        Intent intent = new Intent(WisDomApplication.getInstance(), DownLoadService.class);
        intent.setAction(DownLoadBroadcast.ACTION_PAUSE);
        intent.putExtra(DownLoadBroadcast.BUNDLE_FILE_BEAN, downLoadFileBean);
        activity.startService(intent);
    }

    /**
     * 开始下载
     */
    public void startDownLoadJob(Activity activity, DownLoadFileBean downLoadFileBean) {
        // Decides using the entry stored for the bean's URL. If the file path matches: state
        // DOWNLOAD_STATE_SCUESS restarts only when the file is gone, DOWNLOAD_STATE_LOADING sends
        // a pause (so a second call toggles), and FAILURE or PAUSE resumes. Any other state, such
        // as 0 or 1, does nothing. A different path, or no entry at all, starts the passed bean.
        DownLoadFileBean downLoadRealFileBean;
        if (downloadFileHashMap.containsKey(downLoadFileBean.getDownloadURL())) {
            downLoadRealFileBean = downloadFileHashMap.get(downLoadFileBean.getDownloadURL());
            // equals is called on the passed bean's path, so that path must not be null.
            if (downLoadFileBean.getFilePath().equals(downLoadRealFileBean.getFilePath())) {
                File file = new File(downLoadRealFileBean.getFilePath());
                if (downLoadRealFileBean.getDownLoadState() == DownLoadFileBean.DOWNLOAD_STATE_SCUESS) {
                    if (!file.exists()) {//文件被删除了，需重新下载
                        LogUtil.v("download", "重新下载");
                        Intent intent = new Intent(WisDomApplication.getInstance(), DownLoadService.class);
                        intent.setAction(DownLoadBroadcast.ACTION_START);
                        // The stored bean is sent, not the passed one, so its id, request
                        // parameters and progress fields are what DownLoadService receives.
                        intent.putExtra(DownLoadBroadcast.BUNDLE_FILE_BEAN, downLoadRealFileBean);
                        activity.startService(intent);
                    }
                } else if (downLoadRealFileBean.getDownLoadState() == DownLoadFileBean.DOWNLOAD_STATE_LOADING) {
                    LogUtil.v("download", "暂停");
                    // The user pressed start on a running download, so this acts as a pause toggle
                    // instead of starting a second job.
                    pasueDownLoadJob(activity, downLoadRealFileBean);
                } else if (downLoadRealFileBean.getDownLoadState() == DownLoadFileBean.DOWNLOAD_STATE_FAILURE ||
                        downLoadRealFileBean.getDownLoadState() == DownLoadFileBean.DOWNLOAD_STATE_PAUSE) { //继续下载
                    LogUtil.v("download", "继续下载");
                    Intent intent = new Intent(WisDomApplication.getInstance(), DownLoadService.class);
                    intent.setAction(DownLoadBroadcast.ACTION_START);
                    intent.putExtra(DownLoadBroadcast.BUNDLE_FILE_BEAN, downLoadRealFileBean);
                    activity.startService(intent);
                }
            } else { //重新下载
                Intent intent = new Intent(WisDomApplication.getInstance(), DownLoadService.class);
                intent.setAction(DownLoadBroadcast.ACTION_START);
                // Same URL but a new target path. The passed bean is sent, and the old entry stays
                // in the table until addDownLoadFile replaces it.
                intent.putExtra(DownLoadBroadcast.BUNDLE_FILE_BEAN, downLoadFileBean);
                activity.startService(intent);
            }

        } else {//第一次下载
            LogUtil.v("download", "第一次下载");
            Intent intent = new Intent(WisDomApplication.getInstance(), DownLoadService.class);
            intent.setAction(DownLoadBroadcast.ACTION_START);
            intent.putExtra(DownLoadBroadcast.BUNDLE_FILE_BEAN, downLoadFileBean);
            activity.startService(intent);
        }
    }

    /**
     * 全部暂停
     */
    public void pasueAllDownLoadJob(Activity activity) {
        // Sends ACTION_PAUSE_ALL with no bean extra and leaves the table unchanged.
        Intent intent = new Intent(WisDomApplication.getInstance(), DownLoadService.class);
        intent.setAction(DownLoadBroadcast.ACTION_PAUSE_ALL);
        activity.startService(intent);
    }

    /**
     * 新增下载任务
     */
    public void addDownLoadFile(DownLoadFileBean mFileBean, String url) {
        // Keys by the bean's own getDownloadURL rather than the url argument, and overwrites any
        // earlier entry together with its state and progress.
        downloadFileHashMap.put(mFileBean.getDownloadURL(), mFileBean);
    }

    public void clearCache() {
        // After this, startDownLoadJob treats every URL as a first download. Pause, loading and
        // error events are dropped until a start, success or add stores an entry again.
        downloadFileHashMap.clear();
    }

    public void registerListener(DownLoadFileListener listener) {
        downLoadFileListenerArrayList.add(listener);
    }

    public void unregisterListener(DownLoadFileListener listener) {
        downLoadFileListenerArrayList.remove(listener);
    }

}
