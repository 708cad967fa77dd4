/*
 * Plays a page's audio through a lazily created PlayAudioManager and turns its callbacks into
 * ReadingBookEventMessage posts on the default EventBus. Code 1 is posted when playback starts or
 * begins preparing; code 2 is posted on completion, pause or error. While auto-flip is on, a
 * Handler ticks once a second and posts code 3 whenever there is no manager or its state is not 2.
 * The last requested path is kept, so turning audio back on replays it. onDestroy stops the tick
 * loop and pauses playback.
 */
package com.cyrevel.wisdom.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.event.ReadingBookEventMessage;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;

import org.greenrobot.eventbus.EventBus;

public class ReadingBookAudioPresenter extends BasePresenter implements PlayAudioManager.AudioPlayListener {

    private PlayAudioManager playAudioManager;
    /**
     * Gates playAudio: when false, a requested path is only remembered and nothing is played.
     */
    private boolean needAudio = true;
    private String audioPath = "";
    private boolean needAutoFlip = false;

    public ReadingBookAudioPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing queued ticks first means no code-3 event can be posted after the presenter is
        // destroyed.
        autoHandler.removeCallbacksAndMessages(null);
        pause();
        if (playAudioManager != null) {
            playAudioManager = null;
        }
    }

    public void playAudio(String audio) {
        // The path is stored before the needAudio check, so setNeedAudio(true) can later replay a
        // path that was requested while muted.
        this.audioPath = audio;
        if (needAudio) {
            if (playAudioManager == null) {
                playAudioManager = new PlayAudioManager(activity);
                playAudioManager.setAudioPlayListener(this);
            }
            // Any non-zero state stops the current playback before a new path is loaded. An empty
            // path therefore just stops what was playing.
            if (playAudioManager.getState() != 0) {
                playAudioManager.stop();
            }
            if (!TextUtils.isEmpty(audio)) {
                playAudioManager.setAudioPath(audio);
                playAudioManager.initPlay();
            }
        }
    }

    public void pause() {
        if (playAudioManager != null) {
            playAudioManager.pause();
        }
    }

    @Override
    public void onCompletion(String audioPath) {
        EventBus.getDefault().post(new ReadingBookEventMessage("", 2));
    }

    @Override
    public void onStartPrepared(String audioPath) {
        EventBus.getDefault().post(new ReadingBookEventMessage("", 1));
    }

    @Override
    public void onPrepared(String audioPath, int duration, int currentduration) {

    }

    @Override
    public void onSeekComplete(String audioPath) {

    }

    @Override
    public void onError(String audioPath, String msg) {
        EventBus.getDefault().post(new ReadingBookEventMessage("", 2));
    }

    @Override
    public void onMediaPause(String audioPath) {
        EventBus.getDefault().post(new ReadingBookEventMessage("", 2));
    }

    @Override
    public void onMediaPlay(String audioPath) {
        EventBus.getDefault().post(new ReadingBookEventMessage("", 1));
    }

    /**
     * Turning audio off pauses the current playback; turning it on restarts from the remembered
     * path through playAudio.
     */
    public void setNeedAudio(boolean needAudio) {
        this.needAudio = needAudio;

        if (!needAudio) {
            pause();
        } else {
            playAudio(audioPath);
        }
    }

    /**
     * 是否需要自动翻页
     *
     * @param needAutoFlip
     */
    public void setNeedAutoFlip(boolean needAutoFlip) {
        this.needAutoFlip = needAutoFlip;
        if (needAutoFlip) {
            // Clearing the queue before posting keeps a single pending tick. Without it, enabling
            // auto-flip twice would double the flip rate. The first tick arrives 1000 ms later.
            autoHandler.removeCallbacksAndMessages(null);
            autoHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            autoHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Re-arms the next one-second tick only while auto-flip is still on. Turning auto-flip off
     * between ticks therefore ends the loop.
     */
    private void recycleHandlerMessage() {
        autoHandler.removeCallbacksAndMessages(null);
        if (needAutoFlip) {
            autoHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void stopRecycleHandlerMessage() {
        autoHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The Handler binds to the looper of the thread that constructs the presenter, so ticks run on
     * that thread.
     */
    private final Handler autoHandler = new Handler(msg -> {
        switch (msg.what) {
            case 0:
                if (needAutoFlip) {
                    // The tick keeps re-arming even when it skips the flip, so the flip fires on
                    // the first tick after the state leaves 2.
                    if (playAudioManager == null || playAudioManager.getState() != 2) {
                        EventBus.getDefault().post(new ReadingBookEventMessage("", 3));
                    }
                    recycleHandlerMessage();
                }
                break;
            default:
                break;
        }
        // Returning false also lets Handler.handleMessage run; the plain Handler does nothing
        // there.
        return false;
    });
}
