/*
 * Receives the events of one UpLoadFileJob. From UpLoadFileJob, onLoading gets 100 as fileSize and
 * the percent as currentFileSize.
 */
package com.cyrevel.wisdom.minxue.upload;

public interface UploadJobListener {
    public void onStart(UpLoadFileJob upLoadFileJob);
    public void onLoading(UpLoadFileJob upLoadFileJob, long fileSize, long currentFileSize);
    public void onSuccess(UpLoadFileJob upLoadFileJob, String errorCode, String webFileName);
    public void onFailure(UpLoadFileJob upLoadFileJob, String errorMessage);

}
