/*
 * Wraps a SingEngine for speech scoring from an Activity. The constructor sets up the engine on a
 * background thread behind a progress dialog. startXSSingEngine then works as a toggle: it starts
 * an evaluation when idle and stops it when one is running. Engine callbacks arrive in
 * mResultListener, which posts state changes and XSSingEngineListener calls to the UI thread. The
 * shared flags are inital, which gates starting, running, which picks start or stop, and
 * showValume, which gates volume updates.
 */
package com.galnerex;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.constraint.CoreProvideTypeEnum;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.utils.AuthorityUtils;
import com.cyrevel.utils.CommonUtils;

import java.io.File;

import org.json.JSONObject;

public class XSSingEngine {
    /**
     * Request code handed to AuthorityUtils with the record-audio permission request.
     */
    private static final int FLAG_RECORD_AUDIO = 0x02;
    private Activity activity;
    private SingEngine engine;
    private Boolean running = false; //正在识别
    private Boolean inital = false; // 初始化完毕
    /**
     * Stored on each start and passed back unchanged in onXSEngineResult, together with
     * evaluationContent.
     */
    private String uniqueId = "";
    private String evaluationContent = "";
    /**
     * Set true in onBegin and cleared by onEnd or cancel; volume updates are dropped while it is
     * false.
     */
    private boolean showValume = false;
    /**
     * Mode that start reads to choose coreType: 0 word, 1 English sentence, 2 Chinese sentence; -1
     * until the first start.
     */
    private int evalState = -1;

    /**
     * Shown during engine setup and dismissed either by onReady or by the setup failure path.
     */
    ProgressDialog mProgressDialog;
    private XSSingEngineListener listener;

    /**
     * Setup begins right away; startXSSingEngine only starts anything after onReady has set
     * inital.
     */
    public XSSingEngine(Activity activity, XSSingEngineListener listener) {
        this.activity = activity;
        this.listener = listener;
        initSingEnge();
    }


    /**
     * The dialog stays up, and inital stays false, until onReady runs. If any step on the worker
     * thread throws, the dialog is dismissed and the listener gets an error, and inital still
     * changes only through onReady.
     */
    private void initSingEnge() {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("正在加载...");
        mProgressDialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The listener and all options are applied before createEngine, so creation
                    // already reports through mResultListener.
                    engine = SingEngine.newInstance(activity);
                    final CoreProvideTypeEnum type = CoreProvideTypeEnum.CLOUD;// 选择云端评测
                    engine.setListener(mResultListener);// 设置监听
                    engine.setServerType(type);// 选择类型
                    engine.setOpenVad(true, "vad.0.1.bin");// 开启本地VAD，"vad.0.1.bin"为本地bin的文件名
                    engine.setFrontVadTime(5000); // 设置前置静音超时检测
                    engine.setBackVadTime(3000); // 设置后置静音超时检测
                    JSONObject cfg_init = engine.buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY");// 构建初始化参数，返回JSONObject
                    engine.setNewCfg(cfg_init);// 设置engine的初始化参数
                    engine.createEngine();// 创建评测引擎
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure is posted to the UI thread because the dialog must be dismissed
                    // there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            if (listener != null) {
                                listener.onXSEngineError("语音引擎初始化失败");
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }


    /**
     * For example, with inital true and running false, a call with evalState 1 stores the three
     * arguments and starts an en.sent.score evaluation. A second call while running stops it and
     * ignores the new arguments. Before onReady the call only shows a toast.
     */
    public void startXSSingEngine(String evaluationContent, String uniqueId, int evalState) {
        if (inital) {
            if (!running) {
                // If the record permission is missing, a request is sent and nothing else happens,
                // so the caller must call again once permission is granted.
                if (recordPermissionChecks()) {
                    this.uniqueId = uniqueId;
                    this.evaluationContent = evaluationContent;
                    // evalState must be stored before start, because start reads this field, not a
                    // parameter, to pick coreType.
                    this.evalState = evalState;
                    start(evaluationContent);
                }
            } else {
                stop();
            }
        } else {
            CommonUtils.showShortToast(activity, "正在初始化引擎，请稍后");
        }
    }


    /**
     * 开始录音并识别
     */
    private void start(String evaluationContent) {
        if (engine != null) {
            try {
                JSONObject request = new JSONObject();
                // Any evalState other than 0, 1 or 2 leaves coreType out of the request.
                if (evalState == 0) {// 单词评测
                    request.put("coreType", "en.word.score");
                } else if (evalState == 2) {// 中文句子评测
                    request.put("coreType", "cn.sent.score");
                } else if (evalState == 1) {// 句子评测
                    request.put("coreType", "en.sent.score");
                }

                request.put("refText", evaluationContent);
                request.put("rank", 100);
                request.put("symbol", 1);
                JSONObject params = engine.buildStartJson("guest", request);// 构建请求评测参数，返回JSONObject
                engine.setStartCfg(params);// 设置本次评测参数
                engine.start();
                // running turns true only after engine.start returns; if any step throws, it stays
                // false and the error goes to the listener on the calling thread.
                running = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onXSEngineError("语音评测启动失败");
                }
            }
        }
    }

    /**
     * 手动停止
     */
    private void stop() {
        // stop only halts the engine and clears running; it sends no listener event of its own.
        if (engine != null) {
            engine.stop();
            running = false;
        }
    }

    /**
     * 取消
     */
    private void cancel() {
        // Unlike stop, cancel also clears showValume and notifies the listener itself, posted to
        // the UI thread.
        if (engine != null) {
            engine.cancel();
            running = false;
        }
        showValume = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onXSEngineCancel();
                }
            }
        });
    }


    /**
     * Each callback that touches the flags or the listener posts that work to the UI thread
     * through runOnUiThread.
     */
    BaseSingEngine.ResultListener mResultListener = new BaseSingEngine.ResultListener() {

        @Override
        public void onBegin() {
            Log.v("test", "-----onBegin()-----");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showValume = true;
                    if (listener != null) {
                        listener.onXSEngineStart();
                    }
                }
            });
        }

        @Override
        public void onEnd(final int Code, final String msg) {
            Log.v("test", "-----onEnd()-----\nCode:" + Code + "\nmsg:" + msg);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    running = false;
                    showValume = false;
                    // Code 0 is reported as a normal stop; any other code passes msg on as an
                    // error.
                    if (Code == 0) {
                        if (listener != null) {
                            listener.onXSEngineStop();
                        }
                    } else {
                        if (listener != null) {
                            listener.onXSEngineError(msg);
                        }
                    }
                }
            });
        }

        @Override
        public void onRecordingBuffer(byte[] data, int size) {
        }

        @Override
        public void onResult(final JSONObject result) {
            Log.v("test", "-----onResult()-----" + result.toString());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A result is forwarded only when the engine reports a non-empty wav path
                    // whose file exists; with no path, the listener hears nothing.
                    if (engine.getWavPath() != null && !TextUtils.isEmpty(engine.getWavPath())) {
                        File audioFile = new File(engine.getWavPath());
                        if (audioFile == null || !audioFile.exists()) {
                            if (listener != null) {
                                listener.onXSEngineError("语音评测失败，评测文件不存在");
                            }
                        } else {
                            if (listener != null) {
                                // Returns the evaluationContent and uniqueId stored by the last
                                // start, with the raw result JSON string and the wav path.
                                listener.onXSEngineResult(evaluationContent, result.toString(), uniqueId, engine.getWavPath());
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onUpdateVolume(final int volume) {
            Log.v("test", "-----onUpdateVolume()-----\nvolume:" + volume);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && showValume) {
                        listener.onXSEngineUpdateVolume(volume);
                    }
                }
            });
        }

        @Override
        public void onFrontVadTimeOut() {
            Log.e("--onFrontVadTimeOut----", "前置超时");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A front silence timeout discards the attempt through cancel, so the listener
                    // gets onXSEngineCancel.
                    running = false;
                    cancel();
                }
            });
        }

        @Override
        public void onBackVadTimeOut() {
            Log.e("--onBackVadTimeOut----", "后置超时");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A back silence timeout ends the attempt through stop instead, which sends no
                    // cancel event.
                    running = false;
                    stop();
                }
            });
        }

        @Override
        public void onRecordLengthOut() {
            Log.e("--onRecordLengthOut----", "录音超时");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
        }

        @Override
        public void onPlayCompeleted() {
        }

        @Override
        public void onReady() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // inital is set inside the UI runnable, so the log line below can run before
                    // it is true.
                    mProgressDialog.dismiss();
                    inital = true;
                }
            });
            Log.e("------onReady-------", "onReady()");
        }

        @Override
        public void onRecordStop() {
        }
    };


    /**
     * Engine-driven callbacks reach this interface on the UI thread, but a failure inside start is
     * reported on whatever thread called startXSSingEngine.
     */
    public interface XSSingEngineListener {
        //语音评测开始
        void onXSEngineStart();

        //语音评测停止
        void onXSEngineStop();

        //语音评测取消
        void onXSEngineCancel();

        //语音评测结果
        void onXSEngineResult(String evaluationContent, String result, String uniqueId, String localPath);

        //语音评测中实时更新音量
        void onXSEngineUpdateVolume(int volume);

        //语音评测失败
        void onXSEngineError(String errorMsg);
    }

    /**
     * Returns true when the permission is already held; otherwise it sends the request with
     * FLAG_RECORD_AUDIO and returns false at once, before the user answers.
     */
    private boolean recordPermissionChecks() {
        boolean isAgree = true;
        if (!AuthorityUtils.permissionChecks(activity, Manifest.permission.RECORD_AUDIO)) {
            AuthorityUtils.permissionChecksRequest(activity, new String[]{Manifest.permission.RECORD_AUDIO}, FLAG_RECORD_AUDIO);
            isAgree = false;
        }
        return isAgree;
    }
}
