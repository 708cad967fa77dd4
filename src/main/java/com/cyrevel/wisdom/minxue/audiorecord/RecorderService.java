/*
 * Runs one recording at a time. setOnProgressListener opens the microphone and the file on the
 * calling thread, then starts a worker thread that reads PCM, writes LAME's MP3 bytes and posts
 * the level. The volatile isRecording flag is the only link between the threads: stopRecording
 * clears it and joins the worker. The worker then writes the flushed frames, stops and releases
 * the recorder and closes the file. Listener calls are posted to the main looper and check the
 * listener when they run, so after unbind, queued ones are dropped.
 */
package com.cyrevel.wisdom.minxue.audiorecord;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.cloud.classroom.audiorecord.lame.SimpleLame;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone (16 kHz mono 16-bit PCM) while a client is bound. The samples are
 * encoded to MP3 by LAME as they arrive and written to the given file, so the file grows during
 * recording; the last frames are written when the last client unbinds.
 */
public class RecorderService extends Service {

    private static final int SAMPLE_RATE = 16000;
    /**
     * Milliseconds between two level reports.
     */
    private static final long DECIBEL_INTERVAL = 100;

    private final RecorderServiceBinder binder = new RecorderServiceBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private onRecordMessageListener listener;
    /**
     * Written by the calling thread and read by the worker's loop; volatile so the worker sees the
     * stop.
     */
    private volatile boolean isRecording = false;
    private Thread recordThread;

    public class RecorderServiceBinder extends Binder {
        public RecorderService getService() {
            return RecorderService.this;
        }
    }

    /**
     * Message states: 1 recording started, negative an error with its text.
     */
    public interface onRecordMessageListener {
        void Message(int state, String err);

        void OnDecibel(double Decibel);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The client is gone, so nothing more is reported to it.
        listener = null;
        stopRecording();
        // Returning false means onRebind is not called when a later client binds.
        return false;
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }

    /**
     * Sets the listener and starts recording into filePath.
     */
    public void setOnProgressListener(onRecordMessageListener listener, String filePath) {
        this.listener = listener;
        if (TextUtils.isEmpty(filePath)) {
            // An empty path fails before the microphone is touched; the listener is already set,
            // so it gets the -1 message.
            postMessage(-1, "录音文件路径为空");
            return;
        }
        startRecording(filePath);
    }

    private void startRecording(final String filePath) {
        // A call during a recording is ignored: the listener is replaced, but the new path is not
        // used.
        if (isRecording) {
            return;
        }
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Negative results are AudioRecord error codes for an unsupported rate or format.
        if (minBufferSize <= 0) {
            postMessage(-1, "录音设备不可用");
            return;
        }
        // The read buffer has the minimum size; each read fills at most that many bytes, half as
        // many samples.
        final int bufferSize = minBufferSize;
        final AudioRecord audioRecord;
        final OutputStream file;
        // These track what has been acquired, so the catch releases only those; the final locals
        // may be unassigned there.
        AudioRecord created = null;
        OutputStream opened = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A recorder that failed to initialize is not yet in created, so it is released here.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                postMessage(-1, "录音设备不可用");
                return;
            }
            created = audioRecord;
            file = new FileOutputStream(filePath);
            opened = file;
            // SimpleLame is used through static calls: init here, encode for each buffer, flush
            // once when the worker ends.
            SimpleLame.init(SAMPLE_RATE);
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            if (created != null) {
                created.release();
            }
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            postMessage(-1, "录音失败");
            return;
        }
        // Set only after everything opened, so stopRecording never joins a thread that was not
        // started.
        isRecording = true;
        postMessage(1, "");
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                long lastDecibelTime = 0;
                try {
                    while (isRecording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        // read is a byte count; zero or a negative error code writes nothing, and
                        // the loop reads again.
                        if (read > 0) {
                            file.write(SimpleLame.encode(buffer, read));
                            // The level is reported at most every 100 ms.
                            long now = System.currentTimeMillis();
                            if (now - lastDecibelTime >= DECIBEL_INTERVAL) {
                                lastDecibelTime = now;
                                postDecibel(getDecibel(buffer, read));
                            }
                        }
                    }
                    // Reached only after a stop; an IOException in the loop skips it.
                    file.write(SimpleLame.flush());
                } catch (IOException e) {
                    e.printStackTrace();
                    postMessage(-1, "录音失败");
                } finally {
                    // Runs on the worker, so the recorder and the file are closed before
                    // stopRecording's join returns.
                    audioRecord.stop();
                    audioRecord.release();
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recordThread.start();
    }

    /**
     * Ends the recording and waits until the file is complete.
     */
    private void stopRecording() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        try {
            // Blocks the unbinding or destroying thread until the current read ends and the flush
            // is written, so the file is complete afterwards.
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recordThread = null;
    }

    /**
     * Loudness of 16-bit little-endian samples: 10 * log10 of their mean square.
     */
    private double getDecibel(byte[] buffer, int length) {
        long sum = 0;
        // Two bytes per sample; an odd trailing byte is ignored.
        int count = length / 2;
        for (int i = 0; i < count; i++) {
            // The low byte is masked to 0..255 and the high byte stays signed; bytes 0x00, 0x80
            // give -32768.
            short sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            // Each square is at most 2^30 and fits an int; the long sum holds a whole buffer.
            sum += sample * sample;
        }
        if (count == 0 || sum == 0) {
            return 0;
        }
        // Full-scale samples of ±32767 give about 90.3; silence returns 0 instead of negative
        // infinity.
        return 10 * Math.log10((double) sum / count);
    }

    private void postMessage(final int state, final String err) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.Message(state, err);
                }
            }
        });
    }

    private void postDecibel(final double decibel) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnDecibel(decibel);
                }
            }
        });
    }
}
