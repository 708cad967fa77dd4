/*
 * Stand-in for UpCompletionHandler of the Qiniu Android SDK (com.qiniu.android.storage), which is
 * not rebuilt here: called once on the main thread with the upload's key, status and the JSON body
 * of the server's answer (null when the body is not JSON or there was no answer).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
