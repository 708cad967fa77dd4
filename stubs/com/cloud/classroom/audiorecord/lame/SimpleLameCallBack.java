/*
 * Stand-in for SimpleLameCallBack, the callback of the app's JNI wrapper around libmp3lame
 * (com.cloud.classroom.audiorecord.lame), whose native library is not available here: progress in
 * percent and the error that stopped an encoding, both on the encoding thread.
 */
package com.cloud.classroom.audiorecord.lame;

public interface SimpleLameCallBack {
    void onProgress(int progress);

    void onError(String msg);
}
