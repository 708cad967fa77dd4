/*
 * Shows one oral-practice homework topic, records the student's spoken attempt through
 * XSSingEngine, shows the score and per-word coloured result, then converts the recording and
 * uploads it so it can be played back later. Control runs from the record click to
 * startXSSingEngine, through the engine callbacks (start, volume, stop, then result, error or
 * cancel), into setSpeecheValuationResult and audioTransformation, then
 * OnAudioTransformationFinish, uploadYZSAIAudio and finally onUpLoadSuccess, which stores the web
 * path. speechValuationBean, isRecording and playAudioManager are the shared state these steps
 * read and change. EventBus messages keep the translation toggle and audio playback in step with
 * the other registered subscribers.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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

import com.galnerex.XSSingEngine;
import com.cyrevel.ui.EvalEnWordProDialog;
import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoLinearLayout;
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
import com.cyrevel.wisdom.event.OralTranslateEventMessage;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.audiorecord.AudioTransformation;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DoXSOralFragment extends BaseFragment implements View.OnClickListener, XSSingEngine.XSSingEngineListener, UpLoadFileListener, PlayAudioManager.AudioPlayListener, AudioTransformation.AudioTransformationListener {

    @BindView(R.id.analyse_text)
    TextView analyseText;
    @BindView(R.id.evaluation_text)
    TextView evaluationText;
    @BindView(R.id.chinese_text1)
    TextView chineseText1;
    @BindView(R.id.chinese_text2)
    TextView chineseText2;
    @BindView(R.id.chinese_text3)
    TextView chineseText3;
    @BindView(R.id.chinese_text4)
    TextView chineseText4;
    @BindView(R.id.chinese_evaluation_view)
    AutoLinearLayout chineseEvaluationView;
    @BindView(R.id.translate)
    TextView translateButton;
    @BindView(R.id.student_score)
    TextView studentScore;
    @BindView(R.id.student_score_view)
    AutoRelativeLayout studentScoreView;
    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.record_voice)
    ImageView recordVoice;
    @BindView(R.id.play_record_voice)
    ImageView playRecordVoice;
    @BindView(R.id.play_record_voice_view)
    AutoRelativeLayout playRecordVoiceView;
    @BindView(R.id.click_button)
    TextView clickButton;
    private UpLoadFileManager upLoadFileManager;
    private PlayAudioManager playAudioManager;
    private XSSingEngine mXSSingEngine;
    private SpeechValuationBean speechValuationBean;
    private TopicBean topicBean;
    /**
     * Display mode taken from the arguments; -1 until onCreate reads "doState". initView shows the
     * record button only for 0.
     */
    private int doState = -1;
    private SDFileManager sdFileManager;
    /**
     * True between onXSEngineStart (or a volume update) and the next stop, cancel, error or result
     * callback; it blocks playback while recording and is passed on to the attachment adapter.
     */
    private boolean isRecording = false;
    private AudioTransformation mAudioTransformation;

    public DoXSOralFragment() {
    }

    /**
     * The bundle keys written here must match the ones onCreate reads back, or the defaults (-1,
     * null, true) stay in force.
     */
    public static DoXSOralFragment newInstance(TopicBean topicBean, int doState, boolean isShowTranslation) {

        DoXSOralFragment fragment = new DoXSOralFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doState", doState);
        bundle.putParcelable("TopicBean", topicBean);
        bundle.putBoolean("isShowTranslation", isShowTranslation);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final String TAG = "XSSingEngine";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so topicBean and speechValuationBean are set by the time
        // initView and initSpeechValuationBean read them.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("doState")) {
            doState = bundle.getInt("doState");
        }
        if (bundle != null && bundle.containsKey("TopicBean")) {
            topicBean = bundle.getParcelable("TopicBean");
            // The valuation bean comes from the topic, so the later result and voice-path updates
            // are made on the object topicBean hands back here.
            speechValuationBean = topicBean.getSpeechValuationBean();
        }
        if (bundle != null && bundle.containsKey("isShowTranslation")) {
            isShowTranslation = bundle.getBoolean("isShowTranslation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_do_oral_layout, container, false);
        // Binding must come before initView, which reads and changes the bound views.
        ButterKnife.bind(this, parent);

        // Paired with the unregister in onDestroy; while registered, this fragment receives its
        // own AudioPause and OralTranslate posts as well as those of other subscribers.
        EventBus.getDefault().register(this);

        // Passes this fragment, which implements UpLoadFileListener, to the base class so the
        // onUpLoad callbacks below can be delivered.
        registUpLoadBaseReceiver(this);

        initView();
        bindClicks();

        return parent;
    }

    private void bindClicks() {
        recordVoice.setOnClickListener(this);
        playRecordVoiceView.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        studentScoreView.setOnClickListener(this);
    }

    DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;

    /**
     * Example: doState 0 leaves everything visible; 3 hides only the record button, keeping score
     * and playback for review; any other value, including the default -1, also hides the score and
     * playback controls.
     */
    private void initView() {
        if (doState != 0) {
            recordVoice.setVisibility(View.INVISIBLE);
            if (doState != 3) {
                studentScore.setVisibility(View.INVISIBLE);
                playRecordVoiceView.setVisibility(View.INVISIBLE);
            }
        }

        // The engine reports back through this fragment's XSSingEngineListener callbacks.
        mXSSingEngine = new XSSingEngine(getActivity(), this);
        initSpeechValuationBean();
        upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);

        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        // The adapter shows the topic's attachments; it is later told whether a recording is
        // running through setIsRecording.
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);

    }

    /**
     * An empty web voice path is taken to mean no uploaded attempt: the plain topic text is shown
     * with no score. Otherwise the score is drawn and initResult rebuilds the coloured word text
     * from the stored result.
     */
    private void initSpeechValuationBean() {

        SpannableStringBuilder mSpannableStringBuilder;

        if (TextUtils.isEmpty(speechValuationBean.getWebVoicePath())) {
            playRecordVoice.setImageResource(R.drawable.do_oral_no_record_voice);
            studentScore.setText("");
            mSpannableStringBuilder = new SpannableStringBuilder(topicBean.getTopic());
            setEvaluationText(mSpannableStringBuilder);
        } else {
            playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
            setStudentScore();
            speechValuationBean.initResult();
            mSpannableStringBuilder = speechValuationBean.getWordSpannableString();
            setEvaluationText(mSpannableStringBuilder);
        }

        analyseText.setText(topicBean.getAnalyse());
    }

    /**
     * The professional style (white text on a blue background plus the visible clickButton) is
     * used only when isPro is 1 and the item is not "oralChinese", the same test the score click
     * uses before opening the professional dialog.
     */
    private void setStudentScore() {
        if (speechValuationBean.getIsPro() == 1) {
            if (topicBean.getItemType().equals("oralChinese")) {
                studentScore.setTextColor(getResources().getColor(R.color.teacher_text_normal_color));
                studentScore.setBackgroundColor(Color.parseColor("#00000000"));
                clickButton.setVisibility(View.GONE);
            } else {
                studentScore.setTextColor(Color.parseColor("#ffffff"));
                studentScore.setBackgroundResource(R.drawable.blue_deep_rectangle_bg);
                clickButton.setVisibility(View.VISIBLE);
            }

        } else {
            studentScore.setTextColor(getResources().getColor(R.color.teacher_text_normal_color));
            studentScore.setBackgroundColor(Color.parseColor("#00000000"));
            clickButton.setVisibility(View.GONE);
        }
        // The cast truncates the score, e.g. 87.9 is shown as "评分：87".
        studentScore.setText("评分：" + (int) speechValuationBean.getSpeechEvaluationScore());
    }


    /**
     * Chinese topics of 1 to 4 characters are laid out one character per TextView; longer or empty
     * Chinese topics and all other item types use the single evaluationText.
     */
    private void setEvaluationText(SpannableStringBuilder mSpannableStringBuilder) {
        if (topicBean.getItemType().equals("oralChinese")) {
            translateButton.setVisibility(View.GONE);
            // The topic length picks how many slices to take from the builder, so the builder must
            // be at least as long as the topic or subSequence throws.
            if (topicBean.getTopic().length() > 0 && topicBean.getTopic().length() <= 4) {
                chineseEvaluationView.setVisibility(View.VISIBLE);
                evaluationText.setVisibility(View.GONE);
                // All four character views are hidden first, so a shorter topic never leaves a
                // stale character visible from an earlier layout.
                chineseText1.setVisibility(View.GONE);
                chineseText2.setVisibility(View.GONE);
                chineseText3.setVisibility(View.GONE);
                chineseText4.setVisibility(View.GONE);
                if (topicBean.getTopic().length() == 1) {
                    chineseText1.setVisibility(View.VISIBLE);
                    chineseText1.setText(mSpannableStringBuilder);
                } else if (topicBean.getTopic().length() == 2) {
                    chineseText1.setVisibility(View.VISIBLE);
                    chineseText2.setVisibility(View.VISIBLE);
                    chineseText1.setText(mSpannableStringBuilder.subSequence(0, 1));
                    chineseText2.setText(mSpannableStringBuilder.subSequence(1, 2));
                } else if (topicBean.getTopic().length() == 3) {
                    chineseText1.setVisibility(View.VISIBLE);
                    chineseText2.setVisibility(View.VISIBLE);
                    chineseText3.setVisibility(View.VISIBLE);
                    chineseText1.setText(mSpannableStringBuilder.subSequence(0, 1));
                    chineseText2.setText(mSpannableStringBuilder.subSequence(1, 2));
                    chineseText3.setText(mSpannableStringBuilder.subSequence(2, 3));
                } else if (topicBean.getTopic().length() == 4) {
                    chineseText1.setVisibility(View.VISIBLE);
                    chineseText2.setVisibility(View.VISIBLE);
                    chineseText3.setVisibility(View.VISIBLE);
                    chineseText4.setVisibility(View.VISIBLE);
                    chineseText1.setText(mSpannableStringBuilder.subSequence(0, 1));
                    chineseText2.setText(mSpannableStringBuilder.subSequence(1, 2));
                    chineseText3.setText(mSpannableStringBuilder.subSequence(2, 3));
                    chineseText4.setText(mSpannableStringBuilder.subSequence(3, 4));
                }
            } else {
                chineseEvaluationView.setVisibility(View.GONE);
                evaluationText.setVisibility(View.VISIBLE);
                evaluationText.setText(mSpannableStringBuilder);
            }
        } else {
            translateButton.setVisibility(View.VISIBLE);
            chineseEvaluationView.setVisibility(View.GONE);
            evaluationText.setVisibility(View.VISIBLE);
            evaluationText.setText(mSpannableStringBuilder);
            // Re-applies the current isShowTranslation state so the analysis text and button match
            // after every redraw.
            setTranslationButton();
        }
    }


    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    /**
     * Starts true; afterwards it changes only through OralTranslateEventMessage, so all registered
     * oral fragments flip together.
     */
    private boolean isShowTranslation = true;
    private int evalState = -1;//0单词评测，1语句评测，2中文评测

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.translate://翻译
                // The click does not change the flag directly: it posts 0 (hide) when showing and
                // 1 (show) when hidden, and upDateTranslateButtonEventBus, which this fragment
                // also receives, applies the change.
                if (isShowTranslation) {
                    EventBus.getDefault().post(new OralTranslateEventMessage(0));
                } else {
                    EventBus.getDefault().post(new OralTranslateEventMessage(1));
                }
                break;
            case R.id.record_voice://录音
                // State 2 is the state treated as playing here, so any playback of the student's
                // recording is stopped before a new recording starts.
                if (playAudioManager != null && playAudioManager.getState() == 2) {
                    stopPlayRecord();
                }
                if (topicBean.getItemType().equals("oralChinese")) {
                    evalState = 2;
                } else if (topicBean.getItemType().equals("oralWord")) {
                    evalState = 0;
                } else {
                    evalState = 1;
                }
                // The evalState chosen above also goes into the bean in setSpeecheValuationResult
                // once the result arrives.
                mXSSingEngine.startXSSingEngine(speechValuationBean.getEvaluationText(), speechValuationBean.getId(), evalState);
                break;
            case R.id.student_score_view://点击查看专业评级
                // Only non-Chinese items with a professional result (isPro 1) open the detailed
                // dialog; other clicks do nothing.
                if (speechValuationBean.getIsPro() == 1 && !topicBean.getItemType().equals("oralChinese")) {
                    showEvalProfessionalDialog();
                }

                break;
            case R.id.play_record_voice_view://播放录音
                if (!TextUtils.isEmpty(speechValuationBean.getWebVoicePath())) {
                    // Playback is refused while the engine is recording, so the two never share
                    // the audio at once.
                    if (isRecording) {
                        CommonUtils.showShortToast(getActivity(), "当前正在录音，请结束录音后再试");
                    } else {
                        if (playAudioManager != null && playAudioManager.getState() == 2) {
                            stopPlayRecord();
                        } else {
                            //能播放本地录音则播放本地录音,否则播放网络录音
                            if (speechValuationBean.canPlayLocalVoice()) {
                                playVoiceRecord(speechValuationBean.getLoaclVoicePath());
                            } else {
                                playVoiceRecord(speechValuationBean.getWebVoicePath());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * First asks other subscribers to stop their audio. This fragment subscribes to the same
     * message on the main thread and the click is handled on the main thread, so upDateEventBus
     * runs during the post and this fragment's own player is stopped and cleared before the checks
     * below.
     */
    public void playVoiceRecord(String voicePath) {
        stopAttachAudio(voicePath);
        // A manager bound to a different file is discarded so the new path gets a fresh player.
        if (playAudioManager != null && !playAudioManager.getRecordPath().equals(voicePath)) {
            playAudioManager.stop();
            playAudioManager = null;
        }

        // A manager in state 0 is also discarded and rebuilt rather than reused.
        if (playAudioManager != null && playAudioManager.getState() == 0) {
            playAudioManager.stop();
            playAudioManager = null;
        }
        if (playAudioManager == null) {
            playAudioManager = new PlayAudioManager(getActivity());
            playAudioManager.setAudioPlayListener(this);
            playAudioManager.setAudioPath(voicePath);
            playAudioManager.initPlay();
        } else {
            // On an existing manager, state 1 is left alone, state 2 stops and drops the player,
            // and any other state resumes with play().
            if (playAudioManager.getState() != 1) {
                if (playAudioManager.getState() == 2) {
                    playAudioManager.stop();
                    playAudioManager = null;
                } else {
                    playAudioManager.play();
                }
            }
        }
    }

    public void stopAttachAudio(String recordPath) {
        // The second argument is fixed at 0 for every message sent from here.
        AudioPauseEventMessage messgae = new AudioPauseEventMessage(recordPath, 0);
        EventBus.getDefault().post(messgae);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreateView; the player is also
        // stopped so audio does not outlive the fragment.
        EventBus.getDefault().unregister(this);
        if (playAudioManager != null) {
            playAudioManager.stop();
            playAudioManager = null;
        }
    }

    @Override
    public void onXSEngineStart() {
        isRecording = true;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }
        LogUtil.v(TAG, "fragment AIEngineStart");
        // The previous result is cleared and the score set to -1 as soon as a new attempt starts,
        // so a failed attempt does not keep the old data.
        speechValuationBean.setSpeechEvaluationResult("");
        speechValuationBean.setSpeechEvaluationScore(-1);
        stopPlayRecord();

        // Closes any dialog still open from an earlier step before the recording animation begins.
        dismissProgressDialog();

        recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe1);
    }

    @Override
    public void onXSEngineStop() {
        isRecording = false;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }
        LogUtil.v(TAG, "fragment AIEngineStop");

        dismissProgressDialog();

        // This evaluating dialog stays up until onXSEngineResult or onXSEngineError dismisses it.
        showProgressDialog("正在评测,请稍后...");

        recordVoice.setImageResource(R.drawable.do_oral_record_voice);
    }

    @Override
    public void onXSEngineCancel() {
        isRecording = false;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }

        recordVoice.setImageResource(R.drawable.do_oral_record_voice);
        CommonUtils.showShortToast(getActivity(), "长时间未监测到声音，取消评测");
    }

    @Override
    public void onXSEngineResult(String englishText, String result, String httpPath, String path) {
        dismissProgressDialog();
        // The raw engine recording becomes the local path first; OnAudioTransformationFinish later
        // replaces it with the converted file's path.
        speechValuationBean.setLoaclVoicePath(path);

        // This dialog is dismissed in OnAudioTransformationFinish, which then either shows the
        // upload dialog or reports failure.
        showProgressDialog("正在处理音频,请稍后...");
        audioTransformation(speechValuationBean.getLoaclVoicePath());

        isRecording = false;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }
        LogUtil.v(TAG, "fragment Result");
        // The score and coloured text are shown at once from the engine result, while conversion
        // and upload carry on in the background.
        setSpeecheValuationResult(englishText, result, httpPath);
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    protected void audioTransformation(final String localWavPath) {
        // A new converter is created on each call, writing into the engine audio folder from the
        // given source file; it is started only if it reports no transformation running.
        mAudioTransformation = new AudioTransformation(sdFileManager.getAiEngineAudioPath(), localWavPath);
        mAudioTransformation.setAudioTransformationListener(this);
        if (!mAudioTransformation.isTransformation()) {
            mAudioTransformation.startTransformation();
        }
    }

    @Override
    public void OnAudioTransformationFinish(String localMp3Path) {//格式转变完成
        dismissProgressDialog();
        // An empty output path counts as failure: the result, score and local path are cleared and
        // the view is redrawn through initSpeechValuationBean, asking the student to record again.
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
        if (speechValuationBean != null && !TextUtils.isEmpty(speechValuationBean.getLoaclVoicePath())) {
            // Upload runs only when a converted local path exists; the matching onUpLoadSuccess
            // compares against this same path.
            upLoadFileManager.upLoadFile(getActivity(), speechValuationBean.getLoaclVoicePath(), "");
        }
        // This dialog is closed by onUpLoadSuccess or onUpLoadFailure.
        showProgressDialog("正在上传音频，请稍后...");
    }

    /**
     * Expects result to be JSON with a "result" field that holds the detail JSON, whose "overall"
     * is the score. Example: {"result":"{\"overall\":82.5}"} stores 82.5, marks the bean
     * professional (isPro 1) and displays "评分：82".
     */
    public void setSpeecheValuationResult(String englishText, String result, String httpPath) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // optString also returns a nested object as its JSON text, so "result" may be a
                // string or an object. If it is missing, parsing the empty text throws, the bean
                // is left unchanged and the view below is redrawn from its earlier data.
                String resultJson = new JSONObject(result).optString("result");
                // A missing "overall" gives NaN, which the int cast in setStudentScore shows as 0.
                Double overall = new JSONObject(resultJson).optDouble("overall");
                if (speechValuationBean != null) {
                    speechValuationBean.setSpeechEvaluationResult(resultJson);
                    speechValuationBean.setSpeechEvaluationScore(overall);
                    speechValuationBean.setIsPro(1);
                    speechValuationBean.setEvalState(evalState);
                    speechValuationBean.initResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SpannableStringBuilder mSpannableStringBuilder = null;
            if (speechValuationBean != null) {
                mSpannableStringBuilder = speechValuationBean.getWordSpannableString();
            }
            setEvaluationText(mSpannableStringBuilder);

            setStudentScore();
        }

    }

    @Override
    public void onXSEngineError(String errorMsg) {
        // Also closes the evaluating dialog shown by onXSEngineStop, then resets the record button
        // so the student can try again.
        dismissProgressDialog();
        isRecording = false;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }

        LogUtil.v(TAG, "fragment Error");
        CommonUtils.showShortToast(getActivity(), errorMsg);

        recordVoice.setImageResource(R.drawable.do_oral_record_voice);
    }

    @Override
    public void onXSEngineUpdateVolume(int volume) {
        // A volume update implies recording is in progress, so the flag is set again here in case
        // the start callback was missed.
        isRecording = true;
        if (doHomeworkTopicRecyclerAdapter != null) {
            doHomeworkTopicRecyclerAdapter.setIsRecording(isRecording);
        }

        LogUtil.v(TAG, "fragment valume：" + volume);
        // Four icon levels: 0–15 level 1, 16–30 level 2, 31–45 level 3, above 45 level 4; e.g.
        // volume 20 shows level 2.
        if (volume <= 15) {
            recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe1);
        } else if (volume <= 30) {
            recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe2);
        } else if (volume <= 45) {
            recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe3);
        } else {
            recordVoice.setImageResource(R.drawable.speech_evaluation_record_decibe4);
        }
    }

    //停止播放录音
    protected void stopPlayRecord() {
        // The icon is reset first, so it is correct even when no player exists.
        resetAudioPlayingButton();
        if (playAudioManager != null) {
            playAudioManager.stop();
            playAudioManager = null;
        }
    }

    private void resetAudioPlayingButton() {
        // The play icon depends only on whether an uploaded web copy exists, not on the local
        // file.
        if (speechValuationBean != null && !TextUtils.isEmpty(speechValuationBean.getWebVoicePath())) {
            playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
        } else {
            playRecordVoice.setImageResource(R.drawable.do_oral_no_record_voice);
        }
    }

    @Override
    public void onUpLoadFailure(String sdCardFileUrl, String msg) {
        dismissProgressDialog();
        CommonUtils.showShortToast(getActivity(), msg);
    }

    @Override
    public void onUpLoadLoading(String sdCardFileUrl, final long count, final long current) {

    }

    @Override
    public void onUpLoadStart(String sdCardFileUrl) {

    }

    @Override
    public void onUpLoadSuccess(String sdCardFileUrl, String fileUrl) {
        dismissProgressDialog();

        if (!TextUtils.isEmpty(fileUrl)) {
            // The web path is stored only when the uploaded file is the bean's current local
            // recording; callbacks for any other file are ignored.
            if (sdCardFileUrl.equals(speechValuationBean.getLoaclVoicePath())) {
                speechValuationBean.setWebVoicePath(fileUrl);
                playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
            }
        }
    }

    @Override
    public void onCompletion(String path) {
        // Playback callbacks only swap the icon: the pause icon while prepared or playing, the
        // play icon after completion, error or pause.
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    @Override
    public void onStartPrepared(String path) {

    }

    @Override
    public void onPrepared(String path, int duration, int currentduration) {
        playRecordVoice.setImageResource(R.drawable.do_oral_pause_record_voice);
    }

    @Override
    public void onSeekComplete(String path) {

    }

    @Override
    public void onError(String path, String errorType) {
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    @Override
    public void onMediaPause(String path) {
        playRecordVoice.setImageResource(R.drawable.do_oral_with_record_voice);
    }

    @Override
    public void onMediaPlay(String path) {
        playRecordVoice.setImageResource(R.drawable.do_oral_pause_record_voice);
    }

    /**
     * Reports the flag kept by the engine callbacks above, so outside code can check whether a
     * recording is in progress.
     */
    public boolean getRecordingState() {
        return isRecording;
    }

    /**
     * Any AudioPauseEventMessage stops this fragment's playback, whatever path it carries,
     * including the ones this fragment posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(AudioPauseEventMessage audioPauseEventMessage) {
        stopPlayRecord();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateTranslateButtonEventBus(OralTranslateEventMessage oralTranslateEventMessage) {
        // 0 hides and 1 shows the translation; any other value leaves the flag as it is, but the
        // button is still redrawn.
        switch (oralTranslateEventMessage.getWhat()) {
            case 0:
                isShowTranslation = false;
                break;
            case 1:
                isShowTranslation = true;
                break;
        }
        setTranslationButton();

    }


    /**
     * The translation state controls the visibility of the analysis text as well as the button
     * background.
     */
    private void setTranslationButton() {
        if (isShowTranslation) {
            translateButton.setBackgroundResource(R.drawable.blue_deep_circle_bg_with_white_boarder);
            analyseText.setVisibility(View.VISIBLE);
        } else {
            translateButton.setBackgroundResource(R.drawable.grey_light_circle_bg_with_white_boarder);
            analyseText.setVisibility(View.GONE);
        }
    }

    private void showEvalProfessionalDialog() {
        EvalEnWordProDialog mEvalEnWordProDialog = new EvalEnWordProDialog(getActivity(), speechValuationBean);
        // The dialog cannot be dismissed with back or an outside touch; it closes only through the
        // listener's onClick.
        mEvalEnWordProDialog.setCancelable(false);
        mEvalEnWordProDialog.setListener(new EvalEnWordProDialog.EvalEnWordProDialogListener() {
            @Override
            public void onClick(boolean isBack, EvalEnWordProDialog mDialog) {
                mDialog.dismiss();
            }
        });

        if (!mEvalEnWordProDialog.isShowing()) {
            mEvalEnWordProDialog.show();
        }
    }
}
