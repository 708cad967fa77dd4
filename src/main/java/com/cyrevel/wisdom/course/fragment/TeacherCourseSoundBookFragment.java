/*
 * Shows an audio item with its blurred cover image, track name, subtitle text, a seek bar with
 * current and total time, and play, previous, next and mode buttons. No audio is played here.
 * Button taps and seek-bar releases go to SoundBookFragmentListener, and the owner pushes state
 * back through controlPlayButton, controlMusicPlayMode, updateAudioSeekBar and
 * setResourceSoundBean. Both beans arrive as arguments from newInstance and are read in onCreate,
 * before onCreateView uses them. Seek-bar progress is measured in thousandths of the track
 * duration, in both directions.
 */
package com.cyrevel.wisdom.course.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.BitmapBlurHelper;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.minxue.R;

public class TeacherCourseSoundBookFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.song_icon_bg)
    SimpleDraweeView songIconBg;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.song_name)
    TextView songName;
    @BindView(R.id.audio_seekbar)
    SeekBar audioSeekbar;

    @BindView(R.id.current_time)
    TextView currentTime;

    @BindView(R.id.total_time)
    TextView totalTime;

    @BindView(R.id.play_song)
    ImageView playSong;

    @BindView(R.id.pre_song)
    ImageView preSong;
    @BindView(R.id.next_song)
    ImageView nextSong;
    @BindView(R.id.play_mode)
    ImageView playMode;
    @BindView(R.id.lyrics_text)
    TextView lyricsText;

    /**
     * Source of the cover image. It is read from the "ResourceBean" argument, and initViews uses
     * it without a null check.
     */
    private ResourceBean resourceBean;
    /**
     * The current track. It starts as the "ResourceSoundBean" argument and is replaced through
     * setResourceSoundBean.
     */
    private ResourceMicroBean resourceSoundBean;

    /**
     * Total length in milliseconds from the latest updateAudioSeekBar call, and -1 before the
     * first call. onProgressChanged uses it to turn progress back into a time.
     */
    private int duration = -1;
    /**
     * 0 selects the single-song icon. Any other value, including the starting -1, selects the
     * all-songs icon.
     */
    private int playSongMode = -1;

    private SoundBookFragmentListener listener;

    /**
     * The beans are stored as Parcelables under the keys "ResourceBean" and "ResourceSoundBean",
     * which onCreate reads back.
     */
    public static TeacherCourseSoundBookFragment newInstance( ResourceBean resourceBean,  ResourceMicroBean resourceSoundBean) {
        TeacherCourseSoundBookFragment f = new TeacherCourseSoundBookFragment();
        Bundle b = new Bundle();
        b.putParcelable("ResourceBean",resourceBean);
        b.putParcelable("ResourceSoundBean",resourceSoundBean);
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A field whose key is absent stays unset.
        Bundle b = getArguments();
        if(b != null){
            if(b.containsKey("ResourceBean")){
                resourceBean =  b.getParcelable("ResourceBean");
            }
        }
        if(b != null){
            if(b.containsKey("ResourceSoundBean")){
                resourceSoundBean =  b.getParcelable("ResourceSoundBean");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_course_sound_book_layout, null,
                false);
        ButterKnife.bind(this, view);
        // Runs after binding, because bindClick, initViews and setResourceSoundBeanData all use
        // the bound views.
        bindClick();
        initViews();
        setResourceSoundBeanData();
        return view;
    }

    public void setListener(SoundBookFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the mode, and initViews applies its icon. Once the view exists,
     * controlMusicPlayMode is the call that also updates the icon.
     */
    public void setPlaySongMode( int playSongMode) {
        this.playSongMode = playSongMode;
    }

    /**
     * Calls setResourceSoundBeanData, which uses the bound views, so it is only usable after
     * onCreateView.
     */
    public void setResourceSoundBean( ResourceMicroBean resourceSoundBean) {
        this.resourceSoundBean = resourceSoundBean;
        setResourceSoundBeanData();
    }

    private void initViews() {
        // The cover is blurred through the postprocessor from BitmapBlurHelper.
        ImageLoader.loadImageBlur(songIconBg, resourceBean.getProductIcon(),
                new BitmapBlurHelper().getBlurPostprocessor());
        if (playSongMode == 0) {
            playMode.setImageResource(R.drawable.music_player_state_single_song);
        } else {
            playMode.setImageResource(R.drawable.music_player_state_all_song);
        }
        // Subtitle choice: texten if it is non-empty after nullToString, otherwise textch,
        // otherwise a fixed message.
        if(!TextUtils.isEmpty(CommonUtils.nullToString(resourceSoundBean.getTexten()))){
            lyricsText.setText(CommonUtils.nullToString(resourceSoundBean.getTexten()));
        }else if(!TextUtils.isEmpty(CommonUtils.nullToString(resourceSoundBean.getTextch()))){
            lyricsText.setText(CommonUtils.nullToString(resourceSoundBean.getTextch()));
        }else{
            lyricsText.setText("该章节没有字幕");
        }
    }

    private void setResourceSoundBeanData() {
        // The track name is set inside a layout listener that removes itself first, so it runs
        // once for each call. The view then requests focus after its text is set.
        ViewTreeObserver vto = songName.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                songName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                songName.setText(resourceSoundBean.getSourceName());
                songName.requestFocus();
            }
        });


        if(!TextUtils.isEmpty(CommonUtils.nullToString(resourceSoundBean.getTexten()))){
            lyricsText.setText(CommonUtils.nullToString(resourceSoundBean.getTexten()));
        }else if(!TextUtils.isEmpty(CommonUtils.nullToString(resourceSoundBean.getTextch()))){
            lyricsText.setText(CommonUtils.nullToString(resourceSoundBean.getTextch()));
        }else{
            lyricsText.setText("该章节没有字幕");
        }
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        playSong.setOnClickListener(this);
        preSong.setOnClickListener(this);
        nextSong.setOnClickListener(this);
        playMode.setOnClickListener(this);
        audioSeekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Each of the five buttons forwards to its listener method if a listener is set. No local
        // state changes here, so for example the play icon changes only when the owner calls
        // controlPlayButton.
        switch (view.getId()) {
            case R.id.back_arrow:
                if (listener != null) {
                    listener.onHideSoundBookFragment();
                }
                break;
            case R.id.next_song:
                if (listener != null) {
                    listener.onNextSongClick();
                }
                break;
            case R.id.play_song:
                if (listener != null) {
                    listener.onPlayButtonClick();
                }
                break;
            case R.id.pre_song:
                if (listener != null) {
                    listener.onPreSongClick();
                }
                break;
            case R.id.play_mode:
                if (listener != null) {
                    listener.onPlayModeChange();
                }
                break;
        }
    }

    /**
     * Stores the mode and updates the icon at once: 0 shows the single-song icon, any other value
     * the all-songs icon.
     */
    public void controlMusicPlayMode(int playSongMode) {
        this.playSongMode = playSongMode;
        if (playSongMode == 0) {
            playMode.setImageResource(R.drawable.music_player_state_single_song);
        } else {
            playMode.setImageResource(R.drawable.music_player_state_all_song);
        }
    }


    public void controlPlayButton(boolean isPlaying) {
        // A true value shows the pause icon, a false value the play icon.
        if (isPlaying) {
            playSong.setImageResource(R.drawable.music_player_pause);
        } else {
            playSong.setImageResource(R.drawable.music_player_play);
        }
    }

    public void updateAudioSeekBar(int currentMillis, int totalMillis) {
        // duration is stored even when the bar is not updated. The time labels are always
        // rewritten, including when duration is 0 or less.
        duration = totalMillis;
        // progress is kept in thousandths of the total duration
        if (!(audioSeekbar == null || duration <= 0)) {
            // For example, 30000 ms played of 120000 gives 1000 × 0.25 = 250.
            double pos = 1000f * (currentMillis * 1.0f / duration);
            audioSeekbar.setProgress((int) pos);
        }
        currentTime.setText(CommonUtils.stringFormatterTime(currentMillis));
        totalTime.setText(CommonUtils.stringFormatterTime(duration));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The reverse mapping multiplies as a long, because duration × progress can exceed the int
        // range (3,000,000 ms × 1000). For example, 120000 × 250 / 1000 = 30000 ms. This callback
        // also fires for setProgress calls, so the label follows the bar.
        currentTime.setText(CommonUtils.stringFormatterTime((int) ((long) duration * progress / 1000)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The seek is forwarded only when the user lets go of the bar, and the listener reads the
     * position from seekBar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekToSpecifiedPosition(seekBar);
        }
    }

    /**
     * Implemented by the owner, which also performs playback and feeds state back through the
     * control methods.
     */
    public interface SoundBookFragmentListener {
        void onHideSoundBookFragment();

        void onNextSongClick();

        void onPlayButtonClick();

        void onPreSongClick();

        void onPlayModeChange();

        void onSeekToSpecifiedPosition(SeekBar seekBar);
    }
}
