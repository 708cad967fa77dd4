/*
 * Stand-in for UploadOptions of the Qiniu Android SDK (com.qiniu.android.storage), which is not
 * rebuilt here: the options of one upload. Only the progress handler is used; the app passes null
 * or false for the extra parameters, mime type, CRC check and cancellation signal.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final UpProgressHandler progressHandler;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.progressHandler = progressHandler;
    }
}
