/*
 * Stand-in for UpCancellationSignal of the Qiniu Android SDK (com.qiniu.android.storage), which is
 * not rebuilt here: only the parameter type of UploadOptions' constructor (the app passes null).
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
