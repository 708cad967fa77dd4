/*
 * Keeps one focus state that both sides write. tryToGetAudioFocus and giveUpAudioFocus change it
 * only when the AudioManager grants the request. onAudioFocusChange sets it from what the system
 * reports and then calls the MusicFocusable back. Requests use the music stream with a lasting,
 * full gain.
 */
package com.cyrevel.wisdom.minxue.audiorecord;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for and gives up audio focus for AudioService's player and tells it when focus changes.
 * getAudioFocus(): 0 no focus, 1 focus lost for a while but playing quietly is allowed, 2 focused.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private static final int NO_FOCUS_NO_DUCK = 0;
    private static final int NO_FOCUS_CAN_DUCK = 1;
    private static final int FOCUSED = 2;

    private final AudioManager mAudioManager;
    private final MusicFocusable mFocusable;
    /**
     * Starts at no focus; only a granted request or a gain callback makes it FOCUSED.
     */
    private int mAudioFocus = NO_FOCUS_NO_DUCK;

    public AudioFocusHelper(Context context, MusicFocusable focusable) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    public int getAudioFocus() {
        return mAudioFocus;
    }

    public void tryToGetAudioFocus() {
        // Skipped while already focused, so repeated calls make no new request; a refused request
        // leaves the state unchanged.
        if (mAudioFocus != FOCUSED && mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = FOCUSED;
        }
    }

    public void giveUpAudioFocus() {
        // Only a FOCUSED helper abandons, so from the duck state (1) nothing is given up, and a
        // refused abandon keeps FOCUSED.
        if (mAudioFocus == FOCUSED && mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = NO_FOCUS_NO_DUCK;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mAudioFocus = FOCUSED;
                mFocusable.onGainedAudioFocus();
                break;
            // This loss still calls onLostAudioFocus; the listener tells it from a full loss only
            // through getAudioFocus() returning 1.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mAudioFocus = NO_FOCUS_CAN_DUCK;
                mFocusable.onLostAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mAudioFocus = NO_FOCUS_NO_DUCK;
                mFocusable.onLostAudioFocus();
                break;
            // Other values, such as transient gains, change nothing.
            default:
                break;
        }
    }

    /**
     * The player side, told when focus comes and goes.
     */
    public interface MusicFocusable {
        void onGainedAudioFocus();

        void onLostAudioFocus();
    }
}
