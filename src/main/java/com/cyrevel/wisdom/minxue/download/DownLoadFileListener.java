/*
 * Lifecycle callbacks for one URL, called by ApplicationDownLoadManager on registered listeners
 * and by DownLoadHttpResponseHandler.
 */
package com.cyrevel.wisdom.minxue.download;

public interface DownLoadFileListener {
    void onDownLoadStart(String url);

    void onDownLoadPause(String url);

    void onDownLoadLoading(String url, long fileSize, long currentSize, long downLoadRate);

    void onDownLoadSuccess(String url);

    void onDownLoadFailure(String url, String errorMsg);
}
