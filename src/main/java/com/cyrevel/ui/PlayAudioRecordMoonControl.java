package com.cyrevel.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 功能描述:列表中的音频播放控制. Works on a row's audio view, which holds a CircleProgressBar
 * (circle_progress_bar), a planet image that turns while playing (moon_image) and the play/pause
 * image (play_bt_image). Tapping the row's view plays, pauses and resumes; starting one audio
 * pauses every other control's audio.
 */
public class PlayAudioRecordMoonControl implements Handler.Callback, PlayAudioManager.AudioPlayListener {

    /**
     * Progress is counted in thousandths; the progress bar's android:max is 1000.
     */
    private static final int PROGRESS_MAX = 1000;

    private Context context;
    private CircleProgressBar circleProgressBar;
    private ImageView moonImage;
    private ImageView mAudioPlay;

    /**
     * Starts empty, so the first URL always counts as new.
     */
    private String mAudioFileUrl = "";
    private PlayAudioManager mPlayRecord;
    /**
     * what 0 is a progress tick, repeated every 300 ms while playing.
     */
    private Handler mUpdateHandler = new Handler(this);
    private ObjectAnimator moonAnim;

    /**
     * The control hears pause events only while its view is on screen (lists also bind rows just
     * to measure them, and those views never attach). Leaving the screen stops its audio.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            register();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            release();
        }
    };

    public PlayAudioRecordMoonControl(Context context) {
        this.context = context;
    }

    /**
     * Binds the control to a row's audio view.
     */
    public void onCreateView(View view) {
        circleProgressBar = (CircleProgressBar) view.findViewById(R.id.circle_progress_bar);
        moonImage = (ImageView) view.findViewById(R.id.moon_image);
        mAudioPlay = (ImageView) view.findViewById(R.id.play_bt_image);
        view.addOnAttachStateChangeListener(attachStateListener);
        // A row bound again while on screen is already attached.
        if (ViewCompat.isAttachedToWindow(view)) {
            register();
        }
    }

    /**
     * 播放音频: the same URL again toggles play and pause, a new one starts from the beginning.
     */
    public void startAudioFileUrl(String mAudioFileUrl) {
        if (TextUtils.isEmpty(mAudioFileUrl)) {
            return;
        }
        // Other controls pause; this one ignores its own URL.
        EventBus.getDefault().post(new AudioPauseEventMessage(mAudioFileUrl, 0));
        if (!mAudioFileUrl.equals(this.mAudioFileUrl)) {
            if (mPlayRecord != null) {
                mPlayRecord.stop();
                mPlayRecord = null;
            }
            resetAudioViews();
            this.mAudioFileUrl = mAudioFileUrl;
        }
        onPlayButtonClick();
    }

    /**
     * Takes over the application's player, already playing this row's audio after the row was
     * bound again, and resumes the progress and the turning planet.
     */
    public void sendUpdateProgressMessage() {
        mPlayRecord = WisDomApplication.getInstance().getAudioManager();
        mAudioFileUrl = mPlayRecord.getRecordPath();
        mPlayRecord.setAudioPlayListener(this);
        mAudioPlay.setImageResource(R.drawable.audio_play_pause_bt);
        startMoonRotateAnim();
        mUpdateHandler.sendEmptyMessage(0);
    }

    private void onPlayButtonClick() {
        // State 2 pauses; 3 and 0 play again.
        if (mPlayRecord == null) {
            mPlayRecord = new PlayAudioManager(context);
            mPlayRecord.setAudioPlayListener(this);
            mPlayRecord.setAudioPath(mAudioFileUrl);
            mPlayRecord.initPlay();
        } else if (mPlayRecord.getState() == 2) {
            mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
            mPlayRecord.pause();
            mUpdateHandler.removeMessages(0);
        } else if (mPlayRecord.getState() == 3 || mPlayRecord.getState() == 0) {
            mAudioPlay.setImageResource(R.drawable.audio_play_pause_bt);
            mPlayRecord.play();
            mUpdateHandler.sendEmptyMessage(0);
        }
    }

    private void resetAudioViews() {
        mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
        circleProgressBar.setProgress(0);
        stopMoonRotateAnim();
    }

    private void setProgress() {
        int current = mPlayRecord.getCurrentduration();
        int duration = mPlayRecord.getDuration();
        if (duration > 0) {
            // e.g. 45000 of 90000 ms gives 500.
            circleProgressBar.setProgress((int) (current * 1.0f / duration * PROGRESS_MAX));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0 && mPlayRecord != null && mPlayRecord.getState() == 2) {
            setProgress();
            mUpdateHandler.sendEmptyMessageDelayed(0, 300);
        }
        return true;
    }

    @Override
    public void onCompletion(String mRecordPath) {
        mUpdateHandler.removeMessages(0);
        resetAudioViews();
    }

    @Override
    public void onStartPrepared(String mRecordPath) {
        mAudioPlay.setImageResource(R.drawable.audio_play_loading);
        startMoonRotateAnim();
    }

    @Override
    public void onPrepared(String mRecordPath, int duration, int currentduration) {
        mAudioPlay.setImageResource(R.drawable.audio_play_pause_bt);
        mUpdateHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSeekComplete(String mRecordPath) {
        mUpdateHandler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onError(String mRecordPath, String msg) {
        mUpdateHandler.removeMessages(0);
        resetAudioViews();
        CommonUtils.showShortToast(context, msg);
    }

    @Override
    public void onMediaPause(String mRecordPath) {
        mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
        stopMoonRotateAnim();
    }

    @Override
    public void onMediaPlay(String mRecordPath) {
        startMoonRotateAnim();
    }

    /**
     * what 0 pauses unless the URL is this control's own; what 1 pauses in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(AudioPauseEventMessage message) {
        if (message.getWhat() == 0 && mAudioFileUrl.equals(message.getAudioUrl())) {
            return;
        }
        mUpdateHandler.removeCallbacksAndMessages(null);
        if (mPlayRecord != null) {
            mPlayRecord.pause();
            mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
        }
    }

    private void startMoonRotateAnim() {
        if (moonAnim != null && moonAnim.isRunning()) {
            return;
        }
        moonAnim = ObjectAnimator.ofFloat(moonImage, "rotation", 0f, 360f);
        moonAnim.setRepeatCount(ValueAnimator.INFINITE);
        // One turn every 6 s at constant speed.
        moonAnim.setDuration(6000);
        moonAnim.setInterpolator(new LinearInterpolator());
        moonAnim.start();
    }

    /***
     * 停止星球自转
     */
    private void stopMoonRotateAnim() {
        if (moonAnim != null) {
            moonAnim.end();
            moonAnim = null;
        }
    }

    private void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void release() {
        mUpdateHandler.removeCallbacksAndMessages(null);
        if (mPlayRecord != null) {
            mPlayRecord.stop();
            mPlayRecord = null;
        }
        resetAudioViews();
        EventBus.getDefault().unregister(this);
    }
}
