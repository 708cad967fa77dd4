/*
 * Callbacks through which a player reports the state of MP3FileBean playback to its observers.
 * They cover preparing, playing, pausing, stopping, seeking, completion and errors. Progress
 * updates, switches to a new track, playlist changes and play-mode changes are reported as well.
 */
package com.cyrevel.wisdom.minxue.audiorecord;

import com.cyrevel.wisdom.bean.ResourceMicroBean;

import java.util.ArrayList;

public interface OnPlaybackStateChangeListener {

    public void onStartPrepared(MP3FileBean mp3FileBean, String mMp3Url);

    public void onPrepared(MP3FileBean mp3FileBean, String mMp3Url);

    public void onError(MP3FileBean mp3FileBean, String msg, String extra);

    public void onCompletion(MP3FileBean mp3FileBean, String mMp3Url);

    public void onSeekComplete(MP3FileBean mp3FileBean, String mMp3Url);

    public void onMP3Played(MP3FileBean mp3FileBean, String mMp3Url);

    public void onMP3Stopped(MP3FileBean mp3FileBean, String mMp3Url);

    public void onMP3Paused(MP3FileBean mp3FileBean, String mMp3Url);

    public void onPlayNewMP3(MP3FileBean mp3FileBean);

    /**
     * Progress is reported by URL instead of by bean, so receivers match it against the track they
     * show.
     */
    public void onPlayProgressUpdate(String mp3Url, int progress,
                                     int secProgress);

    public void onChangePlayAudioList(MP3FileBean mp3FileBean, ArrayList<ResourceMicroBean> playAudioList);

    public void onPlayModeChanged(int playMode);

}
