/*
 * Stand-in for UpProgressHandler of the Qiniu Android SDK (com.qiniu.android.storage), which is not
 * rebuilt here: called on the main thread with the share of the file sent so far, 0 to 1.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
