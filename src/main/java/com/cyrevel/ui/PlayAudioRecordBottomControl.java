/*
 * Drives a play button, a circular progress bar and a rotating image for one audio URL, handing
 * playback to PlayAudioManager and reacting to its listener callbacks. onCreateView must run
 * first, since it binds the three views and registers for EventBus, and most methods touch those
 * views. While the player reports state 2, handler message 0 polls the position every 300 ms to
 * update the bar; onDetachedFromWindow stops player, polling and animation and unregisters.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nineoldandroids.animation.ObjectAnimator;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 功能描述:播放录音控制视图
 */
public class PlayAudioRecordBottomControl extends View implements Handler.Callback, PlayAudioManager.AudioPlayListener {

    @BindView(R.id.circle_progress_bar)
    CircleProgressBar circleProgressBar;
    @BindView(R.id.moon_image)
    ImageView moonImage;
    @BindView(R.id.play_bt_image)
    ImageView mAudioPlay;

    private Context context;
    /**
     * Starts empty, so the first non-empty URL always takes the reset-and-restart branch of
     * startAudioFileUrl.
     */
    private String mAudioFileUrl = "";
    /**
     * Null means no player exists; onPlayButtonClick then creates one, and stopPlayAudio sets it
     * back to null.
     */
    private PlayAudioManager mPlayRecord;

    private Handler mUpdateHandler = new Handler(this);
    private ObjectAnimator moonAnim;
    private Unbinder unbinder;


    public PlayAudioRecordBottomControl(Context context) {
        super(context);
        this.context = context;
    }

    public void onCreateView(View view) {
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
    }

    /**
     * 设置音频路径
     *
     * @param mAudioFileUrl
     */
    public void startAudioFileUrl(String mAudioFileUrl) {
        if (!TextUtils.isEmpty(mAudioFileUrl)) {
            // Posted before mAudioFileUrl changes, so if this instance's own subscriber receives
            // it at once it compares against the old URL and pauses the old player.
            sendPauseAudioBroadcast(mAudioFileUrl);
            // Same URL: the click toggles pause and play. Different URL: views are reset and the
            // old player stopped and discarded before the new URL is stored, so onPlayButtonClick
            // builds a fresh player.
            if (this.mAudioFileUrl != null && this.mAudioFileUrl.equals(mAudioFileUrl)) {
                onPlayButtonClick();
            } else {
                resetAudioViews();
                stopPlayAudio();
                this.mAudioFileUrl = mAudioFileUrl;
                onPlayButtonClick();
            }
        }
    }

    /**
     * 要播放新的音频时发送暂停之前的音频信息,通知其他页面停止播放音频
     *
     * @param mAudioFileUrl
     */
    public void sendPauseAudioBroadcast(String mAudioFileUrl) {
        AudioPauseEventMessage eventMessage = new AudioPauseEventMessage(mAudioFileUrl, 0);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 停止播放音频
     */
    public void stopPlayAudio() {
        if (mPlayRecord != null) {
            mPlayRecord.stop();
            mPlayRecord = null;
        }
    }

    /**
     * 重置音频播放进度圈和播放按钮状态
     */
    public void resetAudioViews() {

        mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
        circleProgressBar.setProgress(0);
    }

    /**
     * 点击播放按钮时调用相关函数播放或者暂停
     */
    public void onPlayButtonClick() {

        // A new player starts loading with initPlay; the poll sent here ends at once unless the
        // state is already 2, and onPrepared sends it again.
        if (mPlayRecord == null) {
            mPlayRecord = new PlayAudioManager(context);
            mPlayRecord.setAudioPlayListener(this);
            mPlayRecord.setAudioPath(mAudioFileUrl);
            mPlayRecord.initPlay();
            mUpdateHandler.sendEmptyMessage(0);
        } else if (mPlayRecord != null && mPlayRecord.getState() == 2) {
            mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
            mPlayRecord.pause();
            mUpdateHandler.removeMessages(0);
        } else if (mPlayRecord != null && mPlayRecord.getState() == 3) {
            mAudioPlay.setImageResource(R.drawable.audio_play_pause_bt);
            mPlayRecord.play();
            mUpdateHandler.sendEmptyMessage(0);
        } else if (mPlayRecord != null && mPlayRecord.getState() == 0) {
            mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
            mPlayRecord.play();
            mUpdateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 设置进度
     */
    private int setProgress() {

        if (mPlayRecord == null) {
            return 0;
        }
        int current = mPlayRecord.getCurrentduration();
        int duration = mPlayRecord.getDuration();

        if (circleProgressBar != null && duration > 0) {
            // Progress is scaled to thousandths: 15000 of 60000 gives 0.25, set as 250. A duration
            // of 0 or less leaves the bar unchanged.
            float process = current * 1.0f / (duration * 1.0f);
            int intProcess = (int) (process * 1000);
            circleProgressBar.setProgress(intProcess);
        }
        // Reapplied on every poll tick, even when the bar is missing or the duration is 0.
        mAudioPlay.setImageResource(R.drawable.audio_play_pause_bt);
        return current;

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 replaces the player with a new, uninitialised one for the current URL and
        // simulates a tap on the play button.
        if (msg.what == 1) {
            mPlayRecord = new PlayAudioManager(context);
            mPlayRecord.setAudioPlayListener(this);
            mPlayRecord.setAudioPath(mAudioFileUrl);
            mAudioPlay.performClick();
        }
        // The poll reschedules itself only while the state is 2, so any other state ends the loop
        // until something sends message 0 again.
        if (msg.what == 0 && mPlayRecord != null && mPlayRecord.getState() == 2) {
            setProgress();
            mUpdateHandler.sendEmptyMessageDelayed(0, 300);
        }
        return false;
    }


    @Override
    public void onCompletion(String mRecordPath) {

        mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
        circleProgressBar.setProgress(0);
        stopMoonRotateAnim();
    }

    @Override
    public void onStartPrepared(String mRecordPath) {

        startMoonRotateAnim();
        mAudioPlay.setImageResource(R.drawable.audio_play_loading);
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
        mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
        CommonUtils.showShortToast(context, msg);
    }

    @Override
    public void onMediaPause(String mRecordPath) {
        stopMoonRotateAnim();
    }

    @Override
    public void onMediaPlay(String mRecordPath) {
        if (!moonAnim.isRunning()) {
            startMoonRotateAnim();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(AudioPauseEventMessage message) {

        // What 0 pauses this control only when the event names a non-empty URL different from its
        // own; what 1 pauses it unconditionally. Both clear every pending handler message,
        // stopping the progress poll.
        switch (message.getWhat()) {
            case 0:
                String temp = message.getAudioUrl();
                Log.v("test", "当前要播放音频地址：" + temp);
                Log.v("test", "PlayAudioRecordMoonControl中对应地址：" + mAudioFileUrl);
                if (!TextUtils.isEmpty(temp) && !temp.equals(mAudioFileUrl)) {
                    Log.v("test", "当前播放音频地址：" + temp);
                    mUpdateHandler.removeCallbacksAndMessages(null);
                    if (mPlayRecord != null) {
                        mPlayRecord.pause();
                        mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
                        Log.v("test", "what:0,停止播放音频");
                    }
                }
                break;
            case 1:
                mUpdateHandler.removeCallbacksAndMessages(null);
                if (mPlayRecord != null) {
                    mPlayRecord.pause();
                    mAudioPlay.setImageResource(R.drawable.audio_play_play_bt);
                    Log.v("test", "停止播放音频");
                }
                break;
        }
    }

    public void startMoonRotateAnim() {
        // Builds a new animator on each start: 0 to 360 degrees over 6000 ms with linear timing, a
        // steady 60 degrees per second, repeating until ended.
        moonAnim = ObjectAnimator.ofFloat(moonImage, "rotation", 0f, 360f);
        moonAnim.setRepeatCount(ObjectAnimator.INFINITE);
        moonAnim.setRepeatMode(ObjectAnimator.INFINITE);
        moonAnim.setDuration(6000);
        moonAnim.setInterpolator(new LinearInterpolator());
        moonAnim.start();
    }

    /***
     * 停止星球自转
     */
    public void stopMoonRotateAnim() {
        if (moonAnim != null) {
            moonAnim.end();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        Log.v("test", "onDetachedFromWindow");
        // Pending polls go first so none runs against the stopped player or the unbound views.
        mUpdateHandler.removeCallbacksAndMessages(null);
        if (mPlayRecord != null) {
            mPlayRecord.stop();
            mPlayRecord = null;
        }
        if (moonAnim != null) {
            moonAnim.removeAllListeners();
            moonAnim.cancel();
            moonAnim = null;
        }
        Log.v("test", "注销PlayAudioRecordMoonControlReceiver");
        /**
         * 页面銷毀时 注銷广播
         */
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDetachedFromWindow();
    }
}
