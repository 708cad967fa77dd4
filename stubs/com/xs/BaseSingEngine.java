/*
 * Stand-in for BaseSingEngine of the SingSound speech-evaluation SDK (com.xs), which no registry
 * serves: the engine's callbacks and the listener it reports to.
 */
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {
    protected ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        /**
         * Recording has started.
         */
        void onBegin();

        /**
         * The evaluation has ended; code 0 is a normal end, any other code an error told by msg.
         */
        void onEnd(int code, String msg);

        void onRecordingBuffer(byte[] data, int size);

        /**
         * The evaluation result: {"result": {...}} with overall, details, fluency, integrity and
         * accuracy.
         */
        void onResult(JSONObject result);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordLengthOut();

        void onPlayCompeleted();

        /**
         * The engine is created and can start.
         */
        void onReady();

        void onRecordStop();
    }
}
