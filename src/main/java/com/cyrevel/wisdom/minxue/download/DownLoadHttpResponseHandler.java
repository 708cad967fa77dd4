/*
 * Turns download events reported by worker code into DownLoadFileListener calls for one fixed URL.
 * Each send... method packs its event into a Message. If the constructor ran on a thread with a
 * Looper, the Handler created there delivers the message on that thread; otherwise handleMessage
 * runs at once on the caller's thread. handleMessage unpacks the message by its code and calls the
 * matching on... method, which forwards to the listener if one was given.
 */
package com.cyrevel.wisdom.minxue.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DownLoadHttpResponseHandler {
    private Handler handler;
    /**
     * Message what codes; handleMessage ignores any other value.
     */
    protected static final int START_CALLBACK = 1;
    protected static final int PROGRESS_CALLBACK = 2;
    protected static final int PAUSE_CALLBACK = 3;
    protected static final int SUCCESS_CALLBACK = 4;
    protected static final int FAILURE_CALLBACK = 5;

    private DownLoadFileListener downLoadFileListener;
    private String url;

    public DownLoadHttpResponseHandler(String url, DownLoadFileListener downLoadFileListener) {
        this.url = url;
        this.downLoadFileListener = downLoadFileListener;
        // Handler() binds to the current thread's Looper, so the thread that creates this object,
        // not the one sending, decides where callbacks run.
        if (Looper.myLooper() != null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    DownLoadHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    protected void handleMessage(Message msg) {
        Object[] response;

        switch (msg.what) {
            case PROGRESS_CALLBACK:
                response = (Object[]) msg.obj;
                // Payload order matches sendProgressMessage: total, current, speed, each boxed as
                // Long.
                onProgress(((Long) response[0]).longValue(), ((Long) response[1]).longValue(), ((Long) response[2]).longValue());
                break;
            case PAUSE_CALLBACK:
                onPause();
                break;
            case SUCCESS_CALLBACK:
                response = (Object[]) msg.obj;
                onSuccess((String) response[0]);
                break;
            case START_CALLBACK:
                onStart();
                break;
            case FAILURE_CALLBACK:
                response = (Object[]) msg.obj;
                onError((String) response[0]);
                break;
        }
    }

    protected void sendPauseMessage() {
        sendMessage(obtainMessage(PAUSE_CALLBACK, null));
    }

    protected void sendStartMessage() {
        sendMessage(obtainMessage(START_CALLBACK, null));
    }

    protected void sendFailureMessage(String errorMessage) {
        sendMessage(obtainMessage(FAILURE_CALLBACK, new Object[]{errorMessage}));
    }

    protected void sendSuccessMessage(String responseBody) {
        sendMessage(obtainMessage(SUCCESS_CALLBACK, new Object[]{responseBody}));
    }

    protected void sendProgressMessage(long totalSize, long currentSize, long speed) {
        sendMessage(obtainMessage(PROGRESS_CALLBACK, new Object[]{totalSize, currentSize, speed}));
    }

    /**
     * With no Looper at construction, the message is handled synchronously on the sending thread.
     */
    protected void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    /**
     * Both paths take a Message from the shared pool; only the Handler path sets its target.
     */
    protected Message obtainMessage(int responseMessage, Object response) {
        Message msg = null;
        if (handler != null) {
            msg = this.handler.obtainMessage(responseMessage, response);
        } else {
            msg = Message.obtain();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }

    public void onStart() {
        if (downLoadFileListener != null) {
            downLoadFileListener.onDownLoadStart(url);
        }
    }

    /**
     * responseBody is not passed on, so listeners learn only the URL.
     */
    public void onSuccess(String responseBody) {
        if (downLoadFileListener != null) {
            downLoadFileListener.onDownLoadSuccess(url);
        }
    }

    public void onError(String responseBody) {
        if (downLoadFileListener != null) {
            downLoadFileListener.onDownLoadFailure(url, responseBody);
        }
    }

    public void onProgress(long totalSize, long currentSize, long speed) {
        if (downLoadFileListener != null) {
            downLoadFileListener.onDownLoadLoading(url, totalSize, currentSize, speed);
        }
    }

    public void onPause() {
        if (downLoadFileListener != null) {
            downLoadFileListener.onDownLoadPause(url);
        }
    }
}
