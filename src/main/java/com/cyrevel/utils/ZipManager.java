/*
 * Unzips an archive on a background thread and reports success or failure through ZipCallBack on
 * the thread that created the manager. The worker posts a result message with a 500 ms delay to a
 * Handler built on this object, and handleMessage maps the message code to zipScuess or zipFailed,
 * passing back the archive path.
 */
package com.cyrevel.utils;

import android.os.Handler;
import android.os.Message;

import net.lingala.zip4j.exception.ZipException;

public class ZipManager implements Handler.Callback{

    public static final String passwd = "YOUR_ZIP_PASSWORD";

    /**
     * Bound to the Looper of the constructing thread, so the manager has to be created on a thread
     * that has one, such as the main thread.
     */
    public Handler handler = new Handler(this);

    private ZipCallBack zipCallBack;
    private final int UnZip = 0x01;
    private final int UnZipFailed = -0x01;

    public ZipManager(ZipCallBack zipCallBack){
        this.zipCallBack = zipCallBack;
    }
    public boolean zipFileComplete(String zipFilePath,String destFilePath,String passwd){
        return ZipUtils.zipFileComplete(zipFilePath,destFilePath,passwd);
    }

    public void unZip(final String zipFilePath, final String destFilePath, final String passwd){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Drops any result message still pending on this handler, including one from an
                // earlier unzip whose 500 ms delay has not run out.
                handler.removeCallbacksAndMessages(null);
                try {
                    ZipUtils.unzip(zipFilePath,destFilePath,passwd);
                    Message message = new Message();
                    message.what = UnZip;
                    message.obj = zipFilePath;
                    handler.sendMessageDelayed(message,500);
                } catch (ZipException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = UnZipFailed;
                    message.obj = zipFilePath;
                    handler.sendMessageDelayed(message,500);
                }
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        String zipFilePath;
        switch (msg.what){
            case UnZip:
                zipFilePath = (String) msg.obj;
                if (zipCallBack != null){
                    zipCallBack.zipScuess(zipFilePath);
                }
                break;

            case UnZipFailed:

                zipFilePath = (String) msg.obj;
                if (zipCallBack != null){
                    zipCallBack.zipFailed(zipFilePath);
                }

                break;
        }
        // Returning false lets the Handler's own handleMessage run as well after the callback.
        return false;
    }

    public interface ZipCallBack{
        void  zipScuess(String zipFilePath);
        void  zipFailed(String zipFilePath);
    }
}
