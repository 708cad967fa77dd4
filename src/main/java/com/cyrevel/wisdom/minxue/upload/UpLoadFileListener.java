/*
 * Receives upload start, progress, success and failure, each identified by file path, from
 * UpLoadFileManager.
 */
package com.cyrevel.wisdom.minxue.upload;

public interface UpLoadFileListener {
    void onUpLoadStart(String filePath);
    void onUpLoadLoading(String filePath, long fileSize, long currentFileSize);
    void onUpLoadSuccess(String filePath, String webPath);
    void onUpLoadFailure(String filePath, String error);
}
