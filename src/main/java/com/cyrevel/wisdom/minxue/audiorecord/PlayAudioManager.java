package com.cyrevel.wisdom.minxue.audiorecord;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cyrevel.wisdom.application.WisDomApplication;

/**
 * Plays one audio file or URL through a MediaPlayer and reports each change to one listener.
 * States: 0 idle (not started, stopped or finished), 1 preparing, 2 playing, 3 paused.
 */
public class PlayAudioManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    private Context context;
    private MediaPlayer mediaPlayer;
    private String mRecordPath = "";
    private int state = 0;
    private AudioPlayListener audioPlayListener;

    public PlayAudioManager(Context context) {
        this.context = context;
    }

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    public void setAudioPath(String path) {
        this.mRecordPath = path;
    }

    public String getRecordPath() {
        return mRecordPath;
    }

    public int getState() {
        return state;
    }

    /**
     * Starts loading the path from the beginning; playback begins once it is prepared.
     */
    public void initPlay() {
        releasePlayer();
        // The application keeps the player started last, so lists can tell which audio plays.
        WisDomApplication.getInstance().setAudioManager(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(mRecordPath));
            state = 1;
            if (audioPlayListener != null) {
                audioPlayListener.onStartPrepared(mRecordPath);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            fail("音频播放失败");
        }
    }

    /**
     * Resumes a paused player; an idle one loads the path again.
     */
    public void play() {
        if (state == 3) {
            mediaPlayer.start();
            state = 2;
            if (audioPlayListener != null) {
                audioPlayListener.onMediaPlay(mRecordPath);
            }
        } else if (state == 0) {
            initPlay();
        }
    }

    /**
     * Pauses playback. A player still preparing is dropped, so play() loads it again.
     */
    public void pause() {
        if (state == 2) {
            mediaPlayer.pause();
            state = 3;
            if (audioPlayListener != null) {
                audioPlayListener.onMediaPause(mRecordPath);
            }
        } else if (state == 1) {
            stop();
        }
    }

    public void stop() {
        int oldState = state;
        releasePlayer();
        state = 0;
        if (oldState != 0 && audioPlayListener != null) {
            audioPlayListener.onMediaPause(mRecordPath);
        }
    }

    /**
     * Milliseconds; 0 while nothing is loaded. A finished player still gives its length.
     */
    public int getDuration() {
        if (mediaPlayer == null || state == 1) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    public int getCurrentduration() {
        if (mediaPlayer == null || state == 1) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        state = 2;
        if (audioPlayListener != null) {
            audioPlayListener.onPrepared(mRecordPath, mp.getDuration(), mp.getCurrentPosition());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished player is kept so its duration can still be read.
        state = 0;
        if (audioPlayListener != null) {
            audioPlayListener.onCompletion(mRecordPath);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail("音频播放失败");
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (audioPlayListener != null) {
            audioPlayListener.onSeekComplete(mRecordPath);
        }
    }

    private void fail(String msg) {
        releasePlayer();
        state = 0;
        if (audioPlayListener != null) {
            audioPlayListener.onError(mRecordPath, msg);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface AudioPlayListener {
        void onCompletion(String mRecordPath);

        void onStartPrepared(String mRecordPath);

        void onPrepared(String mRecordPath, int duration, int currentduration);

        void onSeekComplete(String mRecordPath);

        void onError(String mRecordPath, String msg);

        void onMediaPause(String mRecordPath);

        void onMediaPlay(String mRecordPath);
    }
}
