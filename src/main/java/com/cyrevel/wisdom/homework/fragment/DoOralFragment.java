/*
 * Shows one spoken-English topic, records and scores the student's reading through YZSAIEngine,
 * converts and uploads the recording, and plays back the local or uploaded audio. A record click
 * starts the engine on a local file path. The engine's callbacks then drive the flow: start and
 * volume set the recording state, stop shows a waiting dialog, and the speech result both colours
 * the text and starts audio conversion. When conversion finishes, its output path is uploaded, and
 * upload success stores the web path. speechValuationBean is the shared state that all these
 * callbacks mutate in place. isRecording is mirrored into the list adapter, at most one
 * PlayAudioManager exists at a time, and EventBus messages keep playback in step with other audio
 * on the screen.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvatia.YZSAIEngine;
import com.lanvatia.YZSAIEngineSentences;
import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.SpeechValuationBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.audiorecord.AudioTransformation;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoOralFragment extends BaseFragment implements View.OnClickListener, YZSAIEngine.OnYZSAIEngineListener, UpLoadFileListener, PlayAudioManager.AudioPlayListener, AudioTransformation.AudioTransformationListener {
    private final String TAG = "IflytekAIEngine";
    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.record_voice)
    ImageView recordVoice;
    @BindView(R.id.student_score)
    TextView studentScore;
    @BindView(R.id.play_record_voice)
    ImageView playRecordVoice;
    @BindView(R.id.play_record_voice_view)
    AutoRelativeLayout playRecordVoiceView;
    @BindView(R.id.evaluation_text)
    TextView evaluationText;
    @BindView(R.id.analyse_text)
    TextView analyseText;
    /**
     * Stays -1 unless the "doState" argument is present; initView checks only whether it equals 0
     * or 3.
     */
    private int doState = -1;
    private TopicBean topicBean;
    private YZSAIEngine mYZSAIEngine;
    private AudioTransformation mAudioTransformation;
    /**
     * Holds the single active player, or null when nothing is loaded; it is stopped and dropped
     * rather than reused whenever the path changes or playback is stopped.
     */
    private PlayAudioManager playAudioManager;
    /**
     * Taken from topicBean in onCreate and then mutated by the engine, conversion and upload
     * callbacks, so the same object always holds the latest result, score and paths.
     */
    private SpeechValuationBean speechValuationBean;
    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    private UpLoadFileManager upLoadFileManager;
    private SDFileManager sdFileManager;
    /**
     * Set true by the engine start and volume callbacks and false by stop, result and error; every
     * change is copied to the adapter.
     */
    private boolean isRecording = false;

    /**
     * The two argument keys must match the ones read back in onCreate.
     */
    public static DoOralFragment newInstance(TopicBean topicBean, int doSate) {
        DoOralFragment f = new DoOralFragment();
        Bundle b = new Bundle();
        b.putInt("doState", doSate);
        b.putParcelable("TopicBean", topicBean);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("doState")) {
            doState = bundle.getInt("doState");
        }
        // The views built later read topicBean and speechValuationBean, so the "TopicBean"
        // argument is expected to be present.
        if (bundle != null && bundle.containsKey("TopicBean")) {
            topicBean = bundle.getParcelable("TopicBean");
            speechValuationBean = topicBean.getSpeechValuationBean();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_do_oral_layout, container, false);
        // Binding must come before initView, because initView and initSpeechValuationBean use the
        // @BindView fields that this call fills.
        ButterKnife.bind(this, view);
        // This registration is undone in onDestroy, not when the view is torn down.
        EventBus.getDefault().register(this);
        registUpLoadBaseReceiver(this);
        initView();
        bindClicks();
        return view;
    }

    private void bindClicks() {
        recordVoice.setOnClickListener(this);
        playRecordVoiceView.setOnClickListener(this);
    }

    private void initView() {
        // With doState 0 every control is visible. With 3 only the record button is hidden. Any
        // other value, such as the default -1, also hides the score and the playback control.
        if (doState != 0) {
            recordVoice.setVisibility(View.INVISIBLE);
            if (doState != 3) {
                studentScore.setVisibility(View.INVISIBLE);
                playRecordVoiceView.setVisibility(View.INVISIBLE);
            }
        }
        // Only touches views and topic data, so it can run before the engine, managers and adapter
        // below are created.
        initSpeechValuationBean();
        upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        mYZSAIEngine = new YZSAIEngine(getActivity(), this);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);
    }

    private void initSpeechValuationBean() {
        // An empty web path means no uploaded recording yet, so the plain topic text is shown with
        // no score. Otherwise the score is cast to int, which truncates (87.9 shows as 87), and
        // the coloured result text is shown.
        if (TextUtils.isEmpty(speechValuationBean.getWebVoicePath())) {
            playRecordVoice.setImageResource(R.drawable.do_oral_no_record_voice);
            studentScore.setText("");
            evaluationText.setText(topicBean.getTopic());
        } else {
            playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
            studentScore.setText("得分：" + (int) speechValuationBean.getSpeechEvaluationScore());
            SpannableStringBuilder mSpannableStringBuilder = getResultSpannableStringBuilder(speechValuationBean, Color.parseColor("#33b1ab"), Color.parseColor("#ee6262"));
            evaluationText.setText(mSpannableStringBuilder);
        }
        analyseText.setText(topicBean.getAnalyse());
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.record_voice:
                // Stops a player that reports state 2 before the engine starts.
                if (playAudioManager != null && playAudioManager.getState() == 2) {
                    stopPlayRecord();
                }
                String mFilePath = speechValuationBean.getLoaclVoicePath();
                // The local path is built once from the bean id under the engine audio directory
                // and kept in the bean, so later recordings reuse whatever path the bean holds at
                // that point.
                if (TextUtils.isEmpty(mFilePath)) {
                    String mFileName = CommonUtils.getSpeechEvaluationAudioFileName(speechValuationBean.getId());
                    mFilePath = sdFileManager.getAiEngineAudioPath() + File.separator + mFileName;
                    speechValuationBean.setLoaclVoicePath(mFilePath);
                }
                // initView normally creates the engine already; this only covers the case where it
                // is still null.
                if (mYZSAIEngine == null) {
                    mYZSAIEngine = new YZSAIEngine(getActivity(), this);
                }
                mYZSAIEngine.startYZSAIEngine(speechValuationBean.getEvaluationText(), speechValuationBean.getLoaclVoicePath(), speechValuationBean.getId());
                break;
            case R.id.play_record_voice_view:
                // Playback is offered only after an upload has set the web path. While recording
                // it only shows a toast. A player in state 2 is stopped, so the same tap toggles
                // playback off. Otherwise the local file is preferred when the bean reports it
                // playable.
                if (!TextUtils.isEmpty(speechValuationBean.getWebVoicePath())) {
                    if (isRecording) {
                        CommonUtils.showShortToast(getActivity(), "当前正在录音，请结束录音后再试");
                    } else if (playAudioManager != null && playAudioManager.getState() == 2) {
                        stopPlayRecord();
                    } else {
                        if (speechValuationBean.canPlayLocalVoice()) {
                            playVoiceRecord(speechValuationBean.getLoaclVoicePath());
                        } else {
                            playVoiceRecord(speechValuationBean.getWebVoicePath());
                        }
                    }
                }
                break;
        }
    }

    public void playVoiceRecord(String voicePath) {
        // Posts a what=0 pause message so other audio listeners can react; this fragment's own
        // subscriber acts only on what=1, so it ignores its own post.
        stopAttachAudio(voicePath);
        // Decision order: a player for another path or in state 0 is discarded; if none is left, a
        // new one is created, given the listener and path, and initialised. A player in state 1 is
        // left alone, one in state 2 is stopped and discarded, and any other state resumes with
        // play().
        if (playAudioManager != null && !playAudioManager.getRecordPath().equals(voicePath)) {
            playAudioManager.stop();
            playAudioManager = null;
        }
        if (playAudioManager != null && playAudioManager.getState() == 0) {
            playAudioManager.stop();
            playAudioManager = null;
        }
        if (playAudioManager == null) {
            playAudioManager = new PlayAudioManager(getActivity());
            playAudioManager.setAudioPlayListener(this);
            playAudioManager.setAudioPath(voicePath);
            playAudioManager.initPlay();
        } else if (playAudioManager.getState() != 1) {
            if (playAudioManager.getState() == 2) {
                playAudioManager.stop();
                playAudioManager = null;
            } else {
                playAudioManager.play();
            }
        }
    }

    /**
     * Carries the path and what=0, the value that upDateEventBus does not act on.
     */
    public void stopAttachAudio(String voicePath) {
        AudioPauseEventMessage eventMessage = new AudioPauseEventMessage(voicePath, 0);
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the player so audio does not outlive the fragment.
        if (playAudioManager != null) {
            playAudioManager.stop();
            playAudioManager = null;
        }
    }

    @Override
    public void onYZSAIEngineStart() {
        isRecording = true;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }
        LogUtil.v(TAG, "fragment AIEngineStart");
        // Clears the previous result and sets the score to -1, so the bean holds no stale
        // evaluation while a new recording runs.
        speechValuationBean.setSpeechEvaluationResult("");
        speechValuationBean.setSpeechEvaluationScore(-1);

        stopPlayRecord();
        dismissProgressDialog();
        recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe1);
    }

    @Override
    public void onYZSAIEngineStop() {
        isRecording = false;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }
        LogUtil.v(TAG, "fragment AIEngineStop");
        dismissProgressDialog();
        // This dialog stays up until the result or error callback dismisses it.
        showProgressDialog("正在评测,请稍后...");
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    @Override
    public void onYZSAIEngineSpeechResult(String english, String result, String uniqueId) {
        dismissProgressDialog();
        showProgressDialog("正在处理音频,请稍后...");
        // Conversion runs on the recorded file at the path set when recording started. Its finish
        // callback replaces that path with the converted one or clears it on failure.
        audioTransformation(speechValuationBean.getLoaclVoicePath());
        isRecording = false;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }
        LogUtil.v(TAG, "fragment Result");
        // Shows the result and score right away, while conversion and upload continue in the
        // background.
        setSpeecheValuationResult(english, result, uniqueId);
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    protected void audioTransformation(String localWavPath) {
        // Output goes to the same engine audio directory as the recording.
        mAudioTransformation = new AudioTransformation(sdFileManager.getAiEngineAudioPath(),
                localWavPath);
        mAudioTransformation.setAudioTransformationListener(this);
        if (!mAudioTransformation.isTransformation()) {
            mAudioTransformation.startTransformation();
        }
    }

    @Override
    public void OnAudioTransformationFinish(String localMp3Path) {
        dismissProgressDialog();
        // An empty path means conversion failed. In that case the result, score and local path are
        // cleared and the views are redrawn from the bean, which then depends only on any earlier
        // web path. A non-empty path becomes the new local path and is uploaded.
        if (!TextUtils.isEmpty(localMp3Path)) {
            speechValuationBean.setLoaclVoicePath(localMp3Path);
            uploadYZSAIAudio();
        } else {
            CommonUtils.showShortToast(getActivity(), "音频处理失败，请重新评测");
            speechValuationBean.setSpeechEvaluationResult("");
            speechValuationBean.setSpeechEvaluationScore(-1);
            speechValuationBean.setLoaclVoicePath("");
            initSpeechValuationBean();
        }
    }

    private void uploadYZSAIAudio() {
        // The dialog is shown even when no upload starts; only the upload success or failure
        // callbacks dismiss it.
        if (speechValuationBean != null && !TextUtils.isEmpty(speechValuationBean.getLoaclVoicePath())) {
            upLoadFileManager.upLoadFile(getActivity(), speechValuationBean.getLoaclVoicePath(), "");
        }
        showProgressDialog("正在上传音频，请稍后...");
    }

    /**
     * 设置语音评测结果
     *
     * @param result
     */
    public boolean setSpeecheValuationResult(String english, String result, String uniqueId) {
        if (speechValuationBean != null) {
            // The result is stored first because the next call parses it from the bean and writes
            // the score back. The score line must therefore run after it.
            speechValuationBean.setSpeechEvaluationResult(result);
        }
        SpannableStringBuilder mSpannableStringBuilder = getResultSpannableStringBuilder(speechValuationBean, Color.parseColor("#33b1ab"), Color.parseColor("#ee6262"));
        evaluationText.setText(mSpannableStringBuilder);
        studentScore.setText("得分：" + (int) speechValuationBean.getSpeechEvaluationScore());
        return true;
    }

    /**
     * Parses the stored result and uses only the first parsed line: its words colour the original
     * text with the two given colours, and its score is written back into the bean. An empty
     * result or an empty line list returns the uncoloured text and leaves the score unchanged.
     */
    public SpannableStringBuilder getResultSpannableStringBuilder(SpeechValuationBean speechevaluationBean, int soundStandardColor, int soundErrorColor) {
        SpannableStringBuilder builder;
        String result = speechevaluationBean.getSpeechEvaluationResult();
        String originalString = speechevaluationBean.getEvaluationText();
        if (TextUtils.isEmpty(result)) {
            builder = new SpannableStringBuilder(originalString);
        } else {
            YZSAIEngineSentences mYZSAIEngineEnglishSentences = YZSAIEngineSentences.praseAIEngineResult(result);
            if (mYZSAIEngineEnglishSentences.mLineResultList != null && mYZSAIEngineEnglishSentences.mLineResultList.size() > 0) {
                builder = YZSAIEngineSentences.getWrodSpannableString(originalString, mYZSAIEngineEnglishSentences.mLineResultList.get(0).words, soundStandardColor, soundErrorColor);
                speechevaluationBean.setSpeechEvaluationScore(mYZSAIEngineEnglishSentences.mLineResultList.get(0).getScore());
            } else {
                builder = new SpannableStringBuilder(originalString);
            }
        }
        return builder;
    }


    @Override
    public void onYZSAIEngineError(String message) {
        dismissProgressDialog();
        isRecording = false;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }
        LogUtil.v(TAG, "fragment Error");
        // The engine's message is shown to the user as given.
        CommonUtils.showShortToast(getActivity(), message);
        recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe4);
    }

    @Override
    public void onYZSAIEngineValume(int value) {
        // Each volume report also re-asserts the recording state, so the adapter stays in sync
        // even if the start callback was missed.
        isRecording = true;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }
        LogUtil.v(TAG, "fragment valume：" + value);
        // The level is bucketed into four icons: up to 15, 16–30, 31–45 and above 45. For example,
        // 32 selects the third icon.
        if (value <= 15) {
            recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe1);
        } else if (value <= 30) {
            recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe2);
        } else if (value <= 45) {
            recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe3);
        } else {
            recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe4);
        }
    }

    protected void stopPlayRecord() {
        // The icon is reset from the web path before stopping, so it shows the "has recording"
        // state only when an upload exists.
        resetAudioPlayingButton();
        if (playAudioManager != null) {
            playAudioManager.stop();
            playAudioManager = null;
        }
    }

    private void resetAudioPlayingButton() {
        if (speechValuationBean != null && !TextUtils.isEmpty(speechValuationBean.getWebVoicePath())) {
            playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
        } else {
            playRecordVoice.setImageResource(R.drawable.do_oral_no_record_voice);
        }
    }

    @Override
    public void onUpLoadStart(String sdCardFileUrl) {

    }

    @Override
    public void onUpLoadLoading(String sdCardFileUrl, long count, long current) {

    }

    @Override
    public void onUpLoadSuccess(String sdCardFileUrl, String fileUrl) {
        dismissProgressDialog();
        if (!TextUtils.isEmpty(fileUrl)) {
            // The web path is applied only if the finished file is still the bean's current local
            // path. An upload of an earlier file therefore cannot overwrite a newer recording's
            // state.
            if (sdCardFileUrl.equals(speechValuationBean.getLoaclVoicePath())) {
                speechValuationBean.setWebVoicePath(fileUrl);
                playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
            }
        }
    }

    @Override
    public void onUpLoadFailure(String sdCardFileUrl, String errorMsg) {
        // The web path keeps its previous value, so playback of an earlier upload stays available.
        dismissProgressDialog();
        CommonUtils.showShortToast(getActivity(), errorMsg);
    }

    /**
     * The player callbacks below show the pause icon while audio is prepared or playing, and the
     * "has recording" icon after completion, pause or error.
     */
    @Override
    public void onCompletion(String audioPath) {
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    @Override
    public void onStartPrepared(String audioPath) {

    }

    @Override
    public void onPrepared(String audioPath, int duration, int currentduration) {
        playRecordVoice.setImageResource(R.drawable.do_oral_pause_record_voice);
    }

    @Override
    public void onSeekComplete(String audioPath) {

    }

    @Override
    public void onError(String audioPath, String msg) {
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    @Override
    public void onMediaPause(String audioPath) {
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    @Override
    public void onMediaPlay(String audioPath) {
        playRecordVoice.setImageResource(R.drawable.do_oral_pause_record_voice);
    }

    /**
     * Lets callers check whether an evaluation recording is in progress.
     */
    public boolean getRecordingState() {
        return isRecording;
    }

    /**
     * Delivered on the main thread, so it can touch views; only what=1 stops this fragment's
     * playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(AudioPauseEventMessage message) {
        switch (message.getWhat()) {
            case 1:
                stopPlayRecord();
                break;
        }
    }

}
