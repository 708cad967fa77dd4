/*
 * Drives a VideoView for a single file or URL and keeps a play button, a seek bar and two time
 * labels in step with it. setFilePath and onCreateView both lead to loadVideo, which resets the
 * controls and can start playback. Every change of playing state goes through setPlaying, which
 * swaps the button icon, starts or stops a 500 ms progress poll and tells the listener. onPause
 * stops playback, and onResume restarts it only when it was playing and listClickPlay is set.
 */
package com.cyrevel.wisdom.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.minxue.R;

/**
 * Plays one video, a local file or a URL, with play/pause, a seek bar and the elapsed and total
 * time. The host hears when playback starts and stops, when it ends and when full screen is asked.
 */
public class PlayVideoFragment extends BaseFragment implements View.OnClickListener {

    private VideoView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currentTime;
    private TextView totalTime;
    private ImageView fullScreenButton;

    private String filePath = "";
    /**
     * Tells loadVideo whether to start playback right after it sets the path.
     */
    private boolean isPlay = false;
    /**
     * Set when the video was picked from a list: it then goes on playing when the screen returns.
     */
    private boolean listClickPlay = false;
    /**
     * Mirrors the state setPlaying last applied; the poll loop and the play button both depend on
     * it.
     */
    private boolean isPlaying = false;
    private boolean resumePlay = false;
    private PlayMicroVideoListener listener;

    private Handler progressHandler = new Handler();
    /**
     * Reposts itself every 500 ms while isPlaying holds; once setPlaying(false) clears the flag,
     * the current run ends the loop, and removeCallbacks drops any run still pending.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying) {
                progressHandler.postDelayed(this, 500);
            }
        }
    };

    public static PlayVideoFragment newInstance() {
        return new PlayVideoFragment();
    }

    public interface PlayMicroVideoListener {
        void onFullScreen();

        void onPlayFinish();

        /**
         * true when playback starts, false when it pauses, ends or fails.
         */
        void onAudioPlay(boolean play);
    }

    /**
     * Must be set before the view is created for the full-screen button to show, since its
     * visibility is decided only in onCreateView.
     */
    public void setListener(PlayMicroVideoListener listener) {
        this.listener = listener;
    }

    public void setListClickPlay(boolean listClickPlay) {
        this.listClickPlay = listClickPlay;
    }

    /**
     * Loads the file or URL, and starts it at once when isPlay is true. Before the view exists the
     * path is kept and loaded when it is created.
     */
    public void setFilePath(String filePath, boolean isPlay) {
        this.filePath = filePath;
        this.isPlay = isPlay;
        // Before onCreateView, or after onDestroyView nulls videoView, the path is only stored;
        // onCreateView loads it later if it is not empty.
        if (videoView != null) {
            loadVideo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_video_layout, null, false);
        videoView = (VideoView) view.findViewById(R.id.play_video_view);
        playButton = (ImageView) view.findViewById(R.id.play_video_play_button);
        seekBar = (SeekBar) view.findViewById(R.id.play_video_seek_bar);
        currentTime = (TextView) view.findViewById(R.id.play_video_current_time);
        totalTime = (TextView) view.findViewById(R.id.play_video_total_time);
        fullScreenButton = (ImageView) view.findViewById(R.id.play_video_full_screen);

        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        // Only a host that listens can switch to full screen.
        fullScreenButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The bar's max is the duration in milliseconds, so progress is a position in
                    // milliseconds: dragging to 30000 on a 60000 ms video seeks to its midpoint.
                    // Progress set by the poll has fromUser false and does not seek.
                    videoView.seekTo(progress);
                    currentTime.setText(CommonUtils.stringFormatterTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Until this runs, the bar keeps its old max and the total label shows the 0 that
                // loadVideo set.
                seekBar.setMax(mp.getDuration());
                totalTime.setText(CommonUtils.stringFormatterTime(mp.getDuration()));
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Jumps the bar to its end, since the last 500 ms poll may have stopped short of
                // the final position.
                seekBar.setProgress(seekBar.getMax());
                setPlaying(false);
                if (listener != null) {
                    listener.onPlayFinish();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlaying(false);
                CommonUtils.showShortToast(getActivity(), "视频播放失败");
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and onPlayFinish is not sent.
                return true;
            }
        });
        if (!TextUtils.isEmpty(filePath)) {
            loadVideo();
        }
        return view;
    }

    private void loadVideo() {
        // If something was playing, this stops the poll and tells the listener before the new path
        // replaces the old video.
        setPlaying(false);
        seekBar.setProgress(0);
        currentTime.setText(CommonUtils.stringFormatterTime(0));
        totalTime.setText(CommonUtils.stringFormatterTime(0));
        videoView.setVideoPath(filePath);
        if (isPlay) {
            videoView.start();
            setPlaying(true);
        }
    }

    /**
     * Keeps the button, the progress polling and the host in step with playback.
     */
    private void setPlaying(boolean playing) {
        // Calls with the state already in force return early, so onAudioPlay fires only on real
        // changes and the poll is never posted twice.
        if (isPlaying == playing) {
            return;
        }
        isPlaying = playing;
        playButton.setImageResource(playing ? R.drawable.audio_play_pause_bt : R.drawable.audio_play_play_bt);
        progressHandler.removeCallbacks(progressRunnable);
        if (playing) {
            progressHandler.post(progressRunnable);
        }
        if (listener != null) {
            listener.onAudioPlay(playing);
        }
    }

    private void updateProgress() {
        int position = videoView.getCurrentPosition();
        seekBar.setProgress(position);
        currentTime.setText(CommonUtils.stringFormatterTime(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_video_play_button:
                if (isPlaying) {
                    videoView.pause();
                    setPlaying(false);
                } else if (!TextUtils.isEmpty(filePath)) {
                    videoView.start();
                    setPlaying(true);
                }
                break;
            case R.id.play_video_full_screen:
                if (listener != null) {
                    listener.onFullScreen();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read before the pause below clears isPlaying; playback started without listClickPlay
        // stays paused when the screen returns.
        resumePlay = isPlaying && listClickPlay;
        if (isPlaying) {
            videoView.pause();
            setPlaying(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumePlay) {
            resumePlay = false;
            videoView.start();
            setPlaying(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the poll and tells the listener that playback ended, if it was playing.
        setPlaying(false);
        progressHandler.removeCallbacks(progressRunnable);
        // stopPlayback releases the player; videoView is then nulled, so later setFilePath calls
        // only store the path.
        videoView.stopPlayback();
        videoView = null;
    }
}
