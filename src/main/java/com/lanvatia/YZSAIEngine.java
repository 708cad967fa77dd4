/*
 * Turns one AIEngine into a start/stop toggle for an activity and relays the engine's callbacks to
 * a single listener, posting each one through activity.runOnUiThread. The running flag links both
 * sides: startYZSAIEngine sets it and uses it to decide whether to start or stop, while only onEnd
 * and onError clear it. The content and id given at start are passed back with the result.
 */
package com.lanvatia;

import android.app.Activity;
import android.util.Log;

import com.yzs.aiengine.AIEngine;

/**
 * Wraps the YZS AIEngine for one activity. It starts and stops evaluations and delivers every
 * listener callback on the activity's UI thread. The result is the engine's JSON, which
 * YZSAIEngineSentences parses.
 */
public class YZSAIEngine {
    private Activity activity;
    private AIEngine engine;
    /**
     * Cleared only on the UI thread, so a call made before onEnd has been posted still counts as a
     * stop.
     */
    private boolean running = false; //正在评测
    /**
     * Read when the result runnable runs, so a result carries the content and id of the latest
     * start.
     */
    private String evaluationContent = "";
    private String uniqueId = "";
    private OnYZSAIEngineListener listener;

    public YZSAIEngine(Activity activity, OnYZSAIEngineListener listener) {
        this.activity = activity;
        this.listener = listener;
        engine = new AIEngine();
        engine.setListener(mEngineListener);
    }

    /**
     * Acts as a toggle: while running, a second call stops the recording, and the result follows.
     * The engine records into recordPath.
     */
    public void startYZSAIEngine(String evaluationContent, String recordPath, String uniqueId) {
        if (!running) {
            this.evaluationContent = evaluationContent;
            this.uniqueId = uniqueId;
            running = true;
            engine.start(evaluationContent, recordPath);
        } else {
            engine.stop();
        }
    }

    private AIEngine.Listener mEngineListener = new AIEngine.Listener() {
        @Override
        public void onBegin() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onYZSAIEngineStart();
                    }
                }
            });
        }

        @Override
        public void onVolume(final int volume) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Volume that arrives after onEnd or onError has cleared running is dropped.
                    if (listener != null && running) {
                        listener.onYZSAIEngineValume(volume);
                    }
                }
            });
        }

        @Override
        public void onEnd() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the listener is told, so startYZSAIEngine called from
                    // onYZSAIEngineStop starts a new evaluation instead of stopping.
                    running = false;
                    if (listener != null) {
                        listener.onYZSAIEngineStop();
                    }
                }
            });
        }

        @Override
        public void onResult(final String result) {
            // Logged on the thread the engine calls from, before the hop to the UI thread.
            Log.v("YZSAIEngine", "-----onResult()-----" + result);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onYZSAIEngineSpeechResult(evaluationContent, result, uniqueId);
                    }
                }
            });
        }

        @Override
        public void onError(final String message) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same order as onEnd: after an error the wrapper is ready for a fresh start.
                    running = false;
                    if (listener != null) {
                        listener.onYZSAIEngineError(message);
                    }
                }
            });
        }
    };

    /**
     * onYZSAIEngineValume is the only callback gated on running; the others are forwarded whenever
     * a listener is set.
     */
    public interface OnYZSAIEngineListener {
        //语音评测开始
        void onYZSAIEngineStart();

        //语音评测停止
        void onYZSAIEngineStop();

        //语音评测结果
        void onYZSAIEngineSpeechResult(String english, String result, String uniqueId);

        //语音评测失败
        void onYZSAIEngineError(String message);

        //语音评测中实时更新音量
        void onYZSAIEngineValume(int value);
    }
}
