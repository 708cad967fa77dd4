/*
 * Converts a recorded WAV file to MP3 on a background thread and reports the result through a
 * listener. startTransformation checks that the WAV exists, builds the MP3 path in the cache
 * folder, sets the busy flag and starts the worker thread. When SimpleLame.convertmp3 returns, the
 * worker posts the MP3 path to mHandler, and handleMessage clears the flag and passes the path, or
 * an empty string, to the listener. The object must be built on a thread with a Looper, such as
 * the main thread, because the Handler is created in a field initializer.
 */
package com.cyrevel.wisdom.minxue.audiorecord;

import android.os.Handler;
import android.os.Message;

import com.cloud.classroom.audiorecord.lame.SimpleLame;
import com.cloud.classroom.audiorecord.lame.SimpleLameCallBack;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;

import java.io.File;

/**
 * 音频格式的转换类
 * 将原始wav文件转换为mp3
 */
public class AudioTransformation implements Handler.Callback {

    private String loaclCachefolder = "";
    private String oraginlWavPath = "";

    /**
     * Bound to the Looper of the constructing thread, so handleMessage and the listener run there
     * rather than on the worker thread.
     */
    private Handler mHandler = new Handler(this);
    private AudioTransformationListener mAudioTransformationListener;
    /**
     * True from the start of a conversion until handleMessage runs for it.
     */
    private boolean isTransformation = false;

    public AudioTransformation(String loaclCachefolder, String oraginlWavPath) {
        this.loaclCachefolder = loaclCachefolder;
        this.oraginlWavPath = oraginlWavPath;
    }

    public void setAudioTransformationListener(
            AudioTransformationListener mAudioTransformationListener) {
        this.mAudioTransformationListener = mAudioTransformationListener;
    }

    public interface AudioTransformationListener {
        public void OnAudioTransformationFinish(String localMp3Path);
    }

    public boolean isTransformation() {
        return isTransformation;
    }

    /**
     * When the WAV file is missing, nothing happens: the flag stays false and the listener is
     * never called.
     */
    public void startTransformation() {
        boolean isExist = FileUtils.fileExists(oraginlWavPath);
        if (isExist) {
            String localMp3Name = CommonUtils.transformationWavToMp3Name(oraginlWavPath);
            // For example, cache folder "/cache" and a derived name "a.mp3" give "/cache/a.mp3".
            String localMp3Path = loaclCachefolder + File.separator + localMp3Name;
            isTransformation = true;
            transformationAudioFile(oraginlWavPath, localMp3Path);
        }
    }

    private void transformationAudioFile(final String localWavAudioUrl, final String localMp3Path) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on a worker thread. The progress callback is empty; an error removes what
                // was written, and handleMessage reports the missing MP3 as an empty path.
                SimpleLame.convertmp3(localWavAudioUrl, localMp3Path,
                        new SimpleLameCallBack() {

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onError(String msg) {
                                new File(localMp3Path).delete();
                            }
                        });

                // Sent once convertmp3 returns, whether or not onError was called; the file check
                // in handleMessage tells the two outcomes apart.
                Message m = new Message();
                m.obj = localMp3Path;
                mHandler.sendMessage(m);
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cleared even when no listener is set.
        isTransformation = false;
        if (mAudioTransformationListener != null) {
            String localMp3Path = (String) msg.obj;
            boolean isExist = FileUtils.fileExists(localMp3Path);
            // A missing MP3 is reported as an empty path, which the listeners take as a failure.
            if (isExist) {
                mAudioTransformationListener.OnAudioTransformationFinish(localMp3Path);
            } else {
                mAudioTransformationListener.OnAudioTransformationFinish("");
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
