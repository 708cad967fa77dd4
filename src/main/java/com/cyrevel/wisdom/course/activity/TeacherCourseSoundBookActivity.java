/*
 * Plays the audio tracks of one sound-book resource through a bound AudioService, and shows the
 * playback state both on this screen and in an overlay fragment. onCreate picks the teacher or
 * student layout and wakes the screen. It then reads the resource from the intent and fills the
 * track list, from the network or, for local resources, from downloaded rows in the database.
 * Finally it binds the service. Track taps, the play, next and mode buttons, the seek bar and the
 * fragment's callbacks each become either a binder call or a start intent carrying a PLAY, PAUSE
 * or STOP action. The service answers through the playback listener, which updates icons, the seek
 * bar, the highlighted row and the fragment. currentSoundBean, resourceBean and the binder are
 * shared by all these paths, and a track chosen before the service connects is played once the
 * connection arrives.
 */
package com.cyrevel.wisdom.course.activity;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.adapter.TeacherCourseSoundCategoryRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourceDownloadBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.bean.TimingPlayBean;
import com.cyrevel.wisdom.course.fragment.TeacherCourseSoundBookFragment;
import com.cyrevel.wisdom.entry.GetResourceDetailEntry;
import com.cyrevel.wisdom.entry.SaveProductLoverEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.audiorecord.AudioService;
import com.cyrevel.wisdom.minxue.audiorecord.MP3FileBean;
import com.cyrevel.wisdom.minxue.audiorecord.OnPlaybackStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseSoundBookActivity extends BaseActivity implements GetResourceDetailEntry.ResourceDetailListener
        , TeacherCourseSoundCategoryRecyclerAdapter.SoundBookPlayListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, TeacherCourseSoundBookFragment.SoundBookFragmentListener, SaveProductLoverEntry.SaveProductLoveryListener {

    /**
     * These views are injected by ButterKnife.bind in onCreate, so they are null until that call,
     * which must come after setContentView; each id has to exist in whichever of the two layouts
     * was inflated.
     */
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.download_button)
    ImageView downloadButton;
    @BindView(R.id.resource_circle_icon)
    SimpleDraweeView resourceCircleIcon;
    @BindView(R.id.resource_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.audio_seekbar)
    SeekBar audioSeekbar;
    @BindView(R.id.play_song)
    ImageView playSong;
    @BindView(R.id.next_song)
    ImageView nextSong;
    @BindView(R.id.play_song_mode)
    ImageView playSongMode;
    @BindView(R.id.resource_name)
    TextView resourceName;
    @BindView(R.id.song_name)
    TextView songName;
    @BindView(R.id.resource_icon)
    SimpleDraweeView resourceIcon;
    /**
     * Hidden for local resources; tapping it toggles the favourite state through saveProductLover.
     */
    @BindView(R.id.collect_view)
    AutoRelativeLayout collectView;
    @BindView(R.id.collect_image)
    ImageView collectImage;

    private SDFileManager sdFileManager;
    private TeacherCourseSoundCategoryRecyclerAdapter teacherCourseSoundCategoryRecyclerAdapter;
    /**
     * Created on the first tap of the circle icon and kept afterwards, so every listener callback
     * checks it for null.
     */
    private TeacherCourseSoundBookFragment teacherCourseSoundBookFragment;
    /**
     * Starts as the intent extra. onGetResourceDetailFinish replaces it with the server copy, and
     * the local path overwrites its catalog list with the database groups. getAllCatalogSongList
     * reads its catalogs on every call.
     */
    private ResourceBean resourceBean;
    /**
     * The track the screen treats as current. It is set by taps, next and previous, and
     * onPlayNewMP3, and next and previous find it by indexOf in the flattened track list.
     */
    private ResourceMicroBean currentSoundBean;
    private GetResourceDetailEntry getResourceDetailEntry;
    private SaveProductLoverEntry saveProductLoverEntry;
    /**
     * Set from the "IsLocal" extra; chooses between the database and the network as the source of
     * catalogs.
     */
    private boolean isLocal = false;
    private DbUtils dbUtils;
    /**
     * Groups built by getResourceDeatilFromDatabase; hasSameCatagory searches it to decide whether
     * a row joins an existing group.
     */
    private List<ResourceCatalogBean> localCatalogList = new ArrayList<>();
    /**
     * Read from the intent. After a network load it makes the stored track start playing, and its
     * play mode is applied once, on that first play, after which onItemClick sets it to null.
     */
    private TimingPlayBean timingPlaySetting;
    /**
     * Millisecond timestamp taken when the rotation starts; stopCircleRotateAnim subtracts it to
     * report how many seconds were listened.
     */
    private double openTime = 0;
    /**
     * Set when a track is chosen before the binder exists; onServiceConnected clears it and
     * replays currentSoundBean.
     */
    private boolean needPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("test", "onCreate");
        super.onCreate(savedInstanceState);
        // Any user type other than "teacher" gets the student layout, and the same test picks the
        // collect icons later on.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_course_sound_book_layout);
        } else {
            setContentView(R.layout.activity_student_course_sound_book_layout);
        }
        // These flags keep the screen on and let the window appear over the lock screen while
        // audio plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wakeUpAndUnlock();
        // Views must be bound and the extras read before initView, because setResourceBeanData
        // dereferences both; the intent therefore has to carry a ResourceBean extra.
        ButterKnife.bind(this);
        getBundleExtras();
        initView();
        bindClicks();
        // Only binds the service; the connection arrives asynchronously, possibly after the track
        // list is loaded, which is why onItemClick falls back to needPlay.
        startService();
    }

    @Override
    protected void onResume() {
        Log.v("test", "onResume");
        super.onResume();
    }

    /**
     * Sets the header from the intent's resource, then builds the list adapter with this activity
     * as its track-tap listener, and starts loading catalogs from the chosen source.
     */
    private void initView() {
        setResourceBeanData();
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        teacherCourseSoundCategoryRecyclerAdapter = new TeacherCourseSoundCategoryRecyclerAdapter(this, this);
        recyclerView.setAdapter(teacherCourseSoundCategoryRecyclerAdapter);
        if (!isLocal) {
            getResourceDetail();
        } else {
            // Local resources come from downloaded rows, so download and collect make no sense and
            // are hidden.
            getResourceDeatilFromDatabase();
            downloadButton.setVisibility(View.INVISIBLE);
            collectView.setVisibility(View.INVISIBLE);
        }
    }

    private void setResourceBeanData() {
        resourceName.setText(resourceBean.getProductName());
        ImageLoader.loadImage(resourceIcon, resourceBean.getProductIcon());
        ImageLoader.loadImage(resourceCircleIcon, resourceBean.getProductIcon());
    }

    private void bindClicks() {
        downloadButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        playSongMode.setOnClickListener(this);
        nextSong.setOnClickListener(this);
        playSong.setOnClickListener(this);
        resourceCircleIcon.setOnClickListener(this);
        collectView.setOnClickListener(this);
        audioSeekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * Turns each downloaded row of this resource into a track and groups the tracks by catalog id
     * in the order each id first appears. For example, rows with catalog ids 5, 5 and 7 give two
     * catalogs, the first holding two tracks. Any exception resets the groups to empty, and an
     * empty result leaves the adapter and resourceBean untouched.
     */
    private void getResourceDeatilFromDatabase() { // 从数据库查数据
        dbUtils = WisDomApplication.getInstance().getDbUtils();
        List<ResourceDownloadBean> resourceDownloadBeanList = new ArrayList<>();
        try {
            Selector selector = Selector.from(ResourceDownloadBean.class);
            selector.where("pid", "=", resourceBean.getId());
            selector.orderBy("catalog_id", false);
            resourceDownloadBeanList = dbUtils.findAll(selector);
            for (int i = 0; i < resourceDownloadBeanList.size(); i++) {
                ResourceDownloadBean resourceDownloadBean = resourceDownloadBeanList.get(i);
                ResourceMicroBean resourceSoundBean = new ResourceMicroBean();
                resourceSoundBean.setId(resourceDownloadBean.getId());
                resourceSoundBean.setSourceName(resourceDownloadBean.getResourceName());
                resourceSoundBean.setMpUrl(resourceDownloadBean.getResourceUrl());
                // A return of -1 means no group yet has this catalog id, so a new group is created
                // and takes its name from this row.
                int catalogListIndex = hasSameCatagory(resourceDownloadBean.getCatalogId());
                if (-1 != catalogListIndex) {
                    localCatalogList.get(catalogListIndex).getMicroList().add(resourceSoundBean);
                } else {
                    ResourceCatalogBean newCatagoryBean = new ResourceCatalogBean();
                    newCatagoryBean.setCatalogId(resourceDownloadBean.getCatalogId());
                    newCatagoryBean.setCatalogName(resourceDownloadBean.getCatalogName());
                    newCatagoryBean.getMicroList().add(resourceSoundBean);
                    localCatalogList.add(newCatagoryBean);
                }
            }
        } catch (Exception e) {
            localCatalogList = new ArrayList<>();
        }
        if (null != localCatalogList && localCatalogList.size() != 0) {
            resourceBean.setCatalogList(localCatalogList);
            teacherCourseSoundCategoryRecyclerAdapter.setDataList(localCatalogList);
        }

    }


    /**
     * Linear search for the first group whose catalog id matches. With groups holding ids [5, 7],
     * id 7 returns 1 and id 9 returns -1, and an empty list also returns -1.
     */
    public int hasSameCatagory(int catalogId) {
        int index = -1;
        if (null != localCatalogList && localCatalogList.size() != 0) {
            for (int j = 0; j < localCatalogList.size(); j++) {
                if (localCatalogList.get(j).getCatalogId() == catalogId) {
                    index = j;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Each extra is optional; a missing key leaves the field's default, which is null or false.
     */
    public void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("ResourceBean")) {
            resourceBean = b.getParcelable("ResourceBean");
        }
        if (b != null && b.containsKey("IsLocal")) {
            isLocal = b.getBoolean("IsLocal");
        }
        if (b != null && b.containsKey("TimingPlayBean")) {
            timingPlaySetting = b.getParcelable("TimingPlayBean");
        }
    }

    /**
     * The entry object is created once and reused for later calls; the id is sent as a string
     * along with the product type, and the answer comes back in onGetResourceDetailFinish.
     */
    public void getResourceDetail() {
        if (getResourceDetailEntry == null) {
            getResourceDetailEntry = new GetResourceDetailEntry(this, this);
        }
        int productId = resourceBean.getId();
        String productType = resourceBean.getProductType();
        getResourceDetailEntry.getResourceDetail(productId + "", productType);
    }

    @Override
    public void onGetResourceDetailFinish(String code, String message, ResourceBean resourceBean) {
        // Code "0" means success. The server copy replaces the intent copy, so track lists and the
        // mark status come from it from now on.
        if (code.equals("0")) {
            this.resourceBean = resourceBean;
            // Only status 1 shows the collected icon; any other value shows the uncollected one.
            if (resourceBean.getMarkStatus() == 1) {// 已收藏
                if (getUserModule().getUserType().equals("teacher")) {
                    collectImage.setImageResource(R.drawable.resource_collect_selected);
                } else {
                    collectImage.setImageResource(R.drawable.resource_sound_student_collected);
                }
            } else {
                if (getUserModule().getUserType().equals("teacher")) {
                    collectImage.setImageResource(R.drawable.resource_collect_unselect);
                } else {
                    collectImage.setImageResource(R.drawable.resource_sound_student_uncollect);
                }
            }
            teacherCourseSoundCategoryRecyclerAdapter.setDataList(resourceBean.getCatalogList());
            // A timing-play launch starts its stored track as soon as the catalogs are in the
            // adapter.
            if (timingPlaySetting != null) {
                playChosenCatalog();
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    private void playChosenCatalog() {
        // A null stored track leaves playback to the user.
        if (timingPlaySetting.getSoundCatalog() != null) {
            onItemClick(timingPlaySetting.getSoundCatalog());
        }
    }

    @Override
    public void onClick(View v) {
        // Every registered click is handed to the base class helper rather than switched on here.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            // Stops playback first, then stops the service only in states 0 or 3; it always unbinds.
            // Nulling the binder keeps onDestroy from unbinding a second time.
            case R.id.back_arrow:
                startAudioStopService();
                if (null != mMP3ServiceBinder) {
                    int mState = mMP3ServiceBinder.getCurrentPlayMP3FileState();
                    if (mState == 0 || mState == 3) {
                        stopService();
                    } else {
                        WisDomApplication.getInstance().getApplicationContext().unbindService(mServiceConnection);
                    }
                    mMP3ServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
                    mMP3ServiceBinder = null;
                }
                finish();
                break;
            // Toggles the favourite state; the icon changes only when the server confirms.
            case R.id.collect_view:
                saveProductLover();
                break;
            case R.id.download_button: //下载
                // Passes the current resourceBean, which after a network load already holds the
                // catalog list.
                Bundle b = new Bundle();
                b.putParcelable("ResourceBean", resourceBean);
                openActivity(TeacherCourseDownLoadActivity.class, b);
                break;
            case R.id.play_song_mode:// 播放模式切换
                // The mode change is reported back through onPlayModeChanged, which updates the
                // icon.
                if (mMP3ServiceBinder != null) {
                    mMP3ServiceBinder.changePlayMode();
                }
                break;
            case R.id.next_song:
                // Moves to the next track in the flattened list, and returns to the first track at
                // the end or when the current track is not found. With three tracks, index 1 goes
                // to 2 and index 2 goes to 0. The branches call get(0), so the catalogs must hold
                // at least one track.
                ArrayList<ResourceMicroBean> soundList00 = getAllCatalogSongList();
                if (currentSoundBean != null) {
                    int index = soundList00.indexOf(currentSoundBean);
                    if (index >= 0 && index < soundList00.size() - 1) {
                        currentSoundBean = soundList00.get(index + 1);
                    } else {
                        currentSoundBean = soundList00.get(0);
                    }
                } else {
                    currentSoundBean = soundList00.get(0);
                }
                // currentSoundBean advances even when the binder is missing, so the screen's idea
                // of the current track can move on without audio following.
                MP3FileBean mMP3FileBean00 = new MP3FileBean(currentSoundBean, resourceBean);
                if (mMP3ServiceBinder != null) {
                    mMP3ServiceBinder.setCurrentPlayList(soundList00, mMP3FileBean00);
                }
                break;

            case R.id.play_song:
                // Acts on the service state. In state 0 the whole list restarts from its first
                // track, ignoring currentSoundBean. In state 3 a PLAY intent resumes the current
                // track, or the first one. In state 2 a PAUSE intent is sent and the rotation
                // stops. Other states do nothing.
                if (mMP3ServiceBinder != null) {
                    ArrayList<ResourceMicroBean> soundList = getAllCatalogSongList();
                    int playState = mMP3ServiceBinder.getCurrentPlayMP3FileState();
                    if (playState == 0) {
                        currentSoundBean = soundList.get(0);
                        MP3FileBean mMP3FileBean = new MP3FileBean(currentSoundBean, resourceBean);
                        if (mMP3ServiceBinder != null) {
                            mMP3ServiceBinder.setCurrentPlayList(soundList, mMP3FileBean);
                        }
                        startCircleRotateAnim();
                    } else if (playState == 3) {
                        if (currentSoundBean == null) {
                            currentSoundBean = soundList.get(0);
                        }
                        MP3FileBean mMP3FileBean = new MP3FileBean(currentSoundBean, resourceBean);
                        // The explicit package limits the action to this app's own service, and
                        // the track travels as the "MP3FileBean" extra.
                        Intent mIntent = new Intent();
                        mIntent.setAction("com.cyrevel.audiorecord.action.PLAY");
                        mIntent.setPackage(getPackageName());
                        mIntent.putExtra("MP3FileBean", mMP3FileBean);
                        startService(mIntent);
                        startCircleRotateAnim();
                    } else if (playState == 2) { // 正在播放
                        startAudioPauseService();
                        stopCircleRotateAnim();
                    }
                }
                break;
            case R.id.resource_circle_icon:

                // The overlay opens only once some track has been chosen.
                if (currentSoundBean != null) {
                    showSoundBookFragment(currentSoundBean);
                }
                break;
        }
    }

    /**
     * Builds a fresh list on each call, taking catalogs in order and tracks in order within each.
     * Catalogs [a, b] and [c] give [a, b, c], and next and previous work on positions in this
     * list.
     */
    private ArrayList<ResourceMicroBean> getAllCatalogSongList() {
        ArrayList<ResourceMicroBean> soundList = new ArrayList<>();
        for (ResourceCatalogBean resourceCatalogBean : resourceBean.getCatalogList()) {
            soundList.addAll(resourceCatalogBean.getMicroList());
        }
        return soundList;
    }

    /**
     * The fragment is created once, with the resource and the first track shown. It reads the
     * current play mode from the binder, so the service must already be connected. On later calls
     * only a hidden fragment is shown again and given the new track; a visible one is updated
     * through onPlayNewMP3 instead.
     */
    private void showSoundBookFragment(ResourceMicroBean resourceSoundBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (teacherCourseSoundBookFragment == null) {
            teacherCourseSoundBookFragment = TeacherCourseSoundBookFragment.newInstance(resourceBean, resourceSoundBean);
            teacherCourseSoundBookFragment.setPlaySongMode(mMP3ServiceBinder.getCurrentPlayMode());
            teacherCourseSoundBookFragment.setListener(this);
        }
        if (!teacherCourseSoundBookFragment.isAdded()) {
            ft.add(R.id.sound_fragment_container, teacherCourseSoundBookFragment);
        }
        if (teacherCourseSoundBookFragment.isHidden()) {
            ft.show(teacherCourseSoundBookFragment);
            teacherCourseSoundBookFragment.setResourceSoundBean(resourceSoundBean);
        }
        // Allows the commit even after the activity state was saved; the change is then not
        // restored with the state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onItemClick(ResourceMicroBean resourceSoundBean) {
        // Tracks with a null or empty URL are ignored.
        if (resourceSoundBean != null && !TextUtils.isEmpty(resourceSoundBean.getMpUrl())) {
            // Stored before the binder check, so that needPlay can replay this track once the
            // service connects.
            currentSoundBean = resourceSoundBean;
            MP3FileBean mMP3FileBean = new MP3FileBean(resourceSoundBean, resourceBean);
            mMP3FileBean.setTextBookChapterBean(resourceSoundBean);
            // 切换专辑播放
            if (mMP3ServiceBinder != null) {
                // The service gets the whole flattened list with the chosen track as its starting
                // point, so playback can continue into the following tracks.
                mMP3ServiceBinder.setCurrentPlayList(getAllCatalogSongList(), mMP3FileBean);
                if (null != timingPlaySetting) {
                    // For timing play, mode 1 makes the service end up in mode 0. If it is already
                    // there only the icon is set; otherwise changePlayMode is called once. Any
                    // other mode calls changePlayMode once if the service is in mode 0.
                    int playMode = timingPlaySetting.getPlayMode();
                    if (playMode == 1) {
                        if (mMP3ServiceBinder.getCurrentPlayMode() == 0) {
                            playSongMode.setImageResource(R.drawable.music_player_state_single_song);
                        } else {
                            mMP3ServiceBinder.changePlayMode();
                        }

                    } else {
                        if (mMP3ServiceBinder.getCurrentPlayMode() == 0) {
                            mMP3ServiceBinder.changePlayMode();
                        }
                    }
                    timingPlaySetting = null;
                }
                startCircleRotateAnim();
            } else {
                needPlay = true;
            }

        }
    }

    /**
     * Null until the service connects and again after teardown; every use except
     * showSoundBookFragment guards against null.
     */
    private AudioService.MusicPlaybackLocalBinder mMP3ServiceBinder;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v("test", "onServiceConnected");
            mMP3ServiceBinder = (AudioService.MusicPlaybackLocalBinder) service;
            if (mOnPlaybackStateChangeListener != null) {
                mMP3ServiceBinder.registerOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            }
            if (needPlay) {
                needPlay = false;
                if (currentSoundBean != null) {
                    onItemClick(currentSoundBean);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v("test", "onServiceDisconnected");
            // Unregisters the listener so the service stops calling into this screen once the
            // connection drops.
            if (null != mMP3ServiceBinder && mOnPlaybackStateChangeListener != null) {
                mMP3ServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            }
        }
    };

    private OnPlaybackStateChangeListener mOnPlaybackStateChangeListener = new OnPlaybackStateChangeListener() {

        @Override
        public void onMP3Played(MP3FileBean mMP3FileBean, String url) {
            // The pause icon shows while audio plays, and the play icon in the other callbacks.
            playSong.setImageResource(R.drawable.music_player_pause);
            if (teacherCourseSoundBookFragment != null) {
                teacherCourseSoundBookFragment.controlPlayButton(true);
            }

        }

        @Override
        public void onMP3Paused(MP3FileBean mMP3FileBean, String url) {
            playSong.setImageResource(R.drawable.music_player_play);
            if (teacherCourseSoundBookFragment != null) {
                teacherCourseSoundBookFragment.controlPlayButton(false);
            }
        }

        @Override
        public void onMP3Stopped(MP3FileBean mMP3FileBean, String url) {
            playSong.setImageResource(R.drawable.music_player_play);
            if (teacherCourseSoundBookFragment != null) {
                teacherCourseSoundBookFragment.controlPlayButton(false);
            }
        }

        @Override
        public void onStartPrepared(MP3FileBean mMP3FileBean, String url) {

        }

        @Override
        public void onCompletion(MP3FileBean mMP3FileBean, String url) {
            // Equal current and total values make the fragment's bar full; the activity bar is set
            // to 1000, the top of the 0 to 1000 scale that onPlayProgressUpdate writes.
            playSong.setImageResource(R.drawable.music_player_play);
            if (teacherCourseSoundBookFragment != null) {
                teacherCourseSoundBookFragment.controlPlayButton(false);
                teacherCourseSoundBookFragment.updateAudioSeekBar(10000, 10000);
            }
            audioSeekbar.setProgress(1000);
        }

        @Override
        public void onPrepared(MP3FileBean mMP3FileBean, String url) {
            // The song title is shown only after the service has prepared the track.
            String songNameString = mMP3FileBean.getTextBookChapterBean().getSourceName();
            songName.setText(songNameString);

        }

        @Override
        public void onSeekComplete(MP3FileBean mMP3FileBean, String url) {
        }

        @Override
        public void onError(MP3FileBean mMP3FileBean, String url, String errorMessage) {
        }

        @Override
        public void onPlayNewMP3(MP3FileBean mMP3FileBean) {
            // Looks the track up by URL in the flattened list, so currentSoundBean becomes this
            // screen's own instance, which next and previous can then find with indexOf. The
            // highlighted row moves only when a match is found.
            String resourceUrl = mMP3FileBean.getTextBookChapterBean().getMpUrl();
            if (!TextUtils.isEmpty(resourceUrl)) {
                ResourceMicroBean tempBean = getResourceSoundBeanFromList(resourceUrl);
                if (tempBean != null) {
                    currentSoundBean = tempBean;
                    teacherCourseSoundCategoryRecyclerAdapter.setPlayingPosition(tempBean);
                }
            }

            if (teacherCourseSoundBookFragment != null) {
                // The fragment gets the service's bean whether or not a match was found.
                teacherCourseSoundBookFragment.setResourceSoundBean(mMP3FileBean.getTextBookChapterBean());
            }


        }

        @Override
        public void onPlayProgressUpdate(String url, int currentMillis, int totalMillis) {
            if (!TextUtils.isEmpty(url)) {
                int current = currentMillis;
                int duration = totalMillis;
                if (null != audioSeekbar && duration > 0) {
                    // Scales playback to 0 to 1000: at 30000 of 120000 ms, 1000 × 0.25 gives 250.
                    // A duration of 0 leaves the bar where it was, although it is still enabled.
                    double pos = 1000f * (current * 1f / duration);
                    audioSeekbar.setProgress((int) pos);
                }
                audioSeekbar.setEnabled(true);
                playSong.setImageResource(R.drawable.music_player_pause);
            }
            // The fragment gets the raw milliseconds even when the URL is empty.
            if (teacherCourseSoundBookFragment != null) {
                teacherCourseSoundBookFragment.controlPlayButton(true);
                teacherCourseSoundBookFragment.updateAudioSeekBar(currentMillis, totalMillis);
            }
        }

        @Override
        public void onPlayModeChanged(int playMode) {


            // Mode 0 shows the single-song icon; every other mode shows the all-song icon.
            if (playMode == 0) {
                playSongMode.setImageResource(R.drawable.music_player_state_single_song);
            } else {
                playSongMode.setImageResource(R.drawable.music_player_state_all_song);
            }

            if (teacherCourseSoundBookFragment != null) {
                teacherCourseSoundBookFragment.controlMusicPlayMode(playMode);
            }
        }

        @Override
        public void onChangePlayAudioList(MP3FileBean mMP3FileBean,
                                          ArrayList<ResourceMicroBean> mPlayList) {
        }
    };

    public void startService() {
        Log.v("test", "startService");
        // Binds through the application context with BIND_AUTO_CREATE. Android requires
        // unbindService on the same context, which is why every teardown path unbinds through the
        // application context.
        WisDomApplication.getInstance().bindService(new Intent(WisDomApplication.getInstance(),
                        AudioService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the first track whose URL equals the given one, with TextUtils.equals treating two
     * nulls as equal; returns null when nothing matches.
     */
    public ResourceMicroBean getResourceSoundBeanFromList(String url) {
        ArrayList<ResourceMicroBean> soundList = getAllCatalogSongList();
        for (ResourceMicroBean bean : soundList) {
            if (TextUtils.equals(bean.getMpUrl(), url)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Maps the bar position back to milliseconds as progress times duration over max; with
     * progress 250, max 1000 and duration 120000 the seek goes to 30000. The product is formed in
     * long before dividing, so long tracks do not overflow.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mMP3ServiceBinder != null) {
            // The binder returns a Bundle holding the current track under "MP3FileBean"; without a
            // bean or a play URL no seek is sent.
            MP3FileBean mMP3FileBean = mMP3ServiceBinder.getCurrentPlayMP3FileBean().getParcelable("MP3FileBean");
            if (mMP3FileBean != null && !TextUtils.isEmpty(mMP3FileBean.getMp3PlayUrl()) && null != mMP3ServiceBinder && mMP3FileBean != null) {
                mMP3ServiceBinder.seekToSpecifiedPosition(
                        (int) ((long) seekBar.getProgress() * mMP3FileBean.getMP3Duration()
                                / seekBar.getMax()));
            }
        }
    }

    @Override
    public void onPlayButtonClick() {
        // The fragment's buttons reuse the activity's click handling through performClick, so both
        // controls behave the same.
        playSong.performClick();
    }

    @Override
    public void onPreSongClick() {
        // The reverse of next, but without wrapping: index 2 goes to 1, while index 0, or a track
        // that is not found, stays on or goes to the first track. An empty track list fails at
        // get(0).
        ArrayList<ResourceMicroBean> soundList00 = getAllCatalogSongList();
        if (currentSoundBean != null) {
            int index = soundList00.indexOf(currentSoundBean);
            if (index > 0 && index <= soundList00.size() - 1) {
                currentSoundBean = soundList00.get(index - 1);
            } else {
                currentSoundBean = soundList00.get(0);
            }
        } else {
            currentSoundBean = soundList00.get(0);
        }
        MP3FileBean mMP3FileBean00 = new MP3FileBean(currentSoundBean, resourceBean);
        if (mMP3ServiceBinder != null) {
            mMP3ServiceBinder.setCurrentPlayList(soundList00, mMP3FileBean00);
        }
    }

    @Override
    public void onNextSongClick() {
        nextSong.performClick();
    }

    @Override
    public void onPlayModeChange() {
        playSongMode.performClick();
    }

    @Override
    public void onHideSoundBookFragment() {
        // Only a visible fragment is hidden; the instance is kept so showSoundBookFragment can
        // show it again.
        if (teacherCourseSoundBookFragment != null && teacherCourseSoundBookFragment.isVisible()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(teacherCourseSoundBookFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSeekToSpecifiedPosition(SeekBar seekBar) {
        // The fragment's bar is mapped with the same progress × duration / max rule, using that
        // bar's own max.
        onStopTrackingTouch(seekBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a detail request still running so its callback does not reach a destroyed
        // screen.
        if (getResourceDetailEntry != null) {
            getResourceDetailEntry.cancelEntry();
            getResourceDetailEntry = null;
        }
        // The STOP intent goes out even when the binder is already gone. The binder teardown below
        // is skipped when the back arrow has already done it.
        startAudioStopService();
        if (null != mMP3ServiceBinder) {
            int mState = mMP3ServiceBinder.getCurrentPlayMP3FileState();
            if (mState == 0 || mState == 3) {
                stopService();
            } else {
                WisDomApplication.getInstance().getApplicationContext().unbindService(mServiceConnection);
            }
            mMP3ServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMP3ServiceBinder = null;
        }
        // Listeners are removed before cancel so no animation callback runs during teardown.
        if (rotateAnim != null) {
            rotateAnim.removeAllListeners();
            rotateAnim.cancel();
            rotateAnim = null;
        }
        if (kl != null) {
            // Undoes the disableKeyguard call made by wakeUpAndUnlock in onCreate.
            kl.reenableKeyguard();
            kl = null;
        }
    }

    /**
     * Sends a command to the service instead of calling the binder; the action strings have to
     * match the ones AudioService handles.
     */
    public void startAudioPauseService() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.cyrevel.audiorecord.action.PAUSE");
        mIntent.setPackage(getPackageName());
        startService(mIntent);
    }

    public void startAudioStopService() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.cyrevel.audiorecord.action.STOP");
        mIntent.setPackage(getPackageName());
        startService(mIntent);
    }

    /**
     * Unbinds first, then stops the service, both through the application context used for
     * binding.
     */
    public void stopService() {
        WisDomApplication.getInstance().getApplicationContext().unbindService(mServiceConnection);
        WisDomApplication.getInstance().getApplicationContext().stopService(new Intent(this, AudioService.class));
        Log.v("AudioService", "stopService");
    }

    private void saveProductLover() {
        if (saveProductLoverEntry == null) {
            saveProductLoverEntry = new SaveProductLoverEntry(this, this);
        }
        boolean collect;
        // Requests the opposite of the current state: status 0 asks to collect, and any other
        // status asks to uncollect.
        if (resourceBean.getMarkStatus() == 0) {
            collect = true;
        } else {
            collect = false;
        }
        String productId = resourceBean.getId() + "";
        // The dialog stays up until onSaveProductLoveryFinish dismisses it.
        showProgressDialog(this, "请稍后...");
        saveProductLoverEntry.saveProductLover(productId, getUserModule().getUserId() + "", collect);
    }

    @Override
    public void onSaveProductLoveryFinish(String code, String message, boolean collect) {
        // Dismissed on success and on failure alike.
        dismissProgressDialog();
        if (code.equals("0")) {
            if (collect) {
                // The mark status changes only after the server confirms, so a failed request
                // keeps the old state and icon.
                resourceBean.setMarkStatus(1);
                if (getUserModule().getUserType().equals("teacher")) {
                    collectImage.setImageResource(R.drawable.resource_collect_selected);
                } else {
                    collectImage.setImageResource(R.drawable.resource_sound_student_collected);
                }
            } else {
                resourceBean.setMarkStatus(0);
                if (getUserModule().getUserType().equals("teacher")) {
                    collectImage.setImageResource(R.drawable.resource_collect_unselect);
                } else {
                    collectImage.setImageResource(R.drawable.resource_sound_student_uncollect);
                }
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    /**
     * Created on the first start and reused afterwards; ended on pause and cancelled in onDestroy.
     */
    private ObjectAnimator rotateAnim;
    /**
     * Holds the keyguard disabled from onCreate until onDestroy re-enables it.
     */
    private KeyguardManager.KeyguardLock kl;

    /**
     * One full turn takes 12000 ms at constant speed, repeated without end. openTime is reset on
     * every call, even while the rotation is already running, so the reported time counts from the
     * latest start.
     */
    public void startCircleRotateAnim() {
        if (rotateAnim == null) {
            rotateAnim = ObjectAnimator.ofFloat(resourceCircleIcon, "rotation", 0.0F, 360.0F);
            rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnim.setRepeatMode(ValueAnimator.INFINITE);
            rotateAnim.setDuration(12000);
            rotateAnim.setInterpolator(new LinearInterpolator());
        }
        if (!rotateAnim.isRunning()) {
            rotateAnim.start();
        }
        openTime = System.currentTimeMillis();
    }

    public void stopCircleRotateAnim() {
        if (rotateAnim != null) {
            rotateAnim.end();
        }
        // The elapsed milliseconds are turned into whole seconds by truncation: 75400 ms is
        // reported as "75".
        double second = System.currentTimeMillis() - openTime;
        saveUserActionInfo("openBook", resourceBean.getId() + "", resourceBean.getProductType(), ((int) (second / 1000)) + "");
    }

    /**
     * Turns off the keyguard and takes a wake lock whose ACQUIRE_CAUSES_WAKEUP flag turns the
     * screen on. The lock is released at once, and the window flags set in onCreate keep the
     * screen on from then on.
     */
    public void wakeUpAndUnlock() {
        //解锁
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        //获取电源管理器对象
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wl.acquire();
        //点亮屏幕
        wl.release();
        //释放
    }
}
