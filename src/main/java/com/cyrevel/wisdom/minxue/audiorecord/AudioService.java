/*
 * Plays an ordered list of audio chapters in an Android service that clients both bind to and
 * start with intents. Bound clients use MusicPlaybackLocalBinder to register listeners, load a
 * playlist and pick an item. Intent actions and notification-button broadcasts drive play, pause,
 * stop, previous and next. Shared state is mState, mPlayList, the index mRequestPlayPos and the
 * static mMP3FileBean describing the current item. playSong prepares the MediaPlayer
 * asynchronously, onPrepared starts it through configAndStartMediaPlayer (which respects audio
 * focus), and onCompletion advances according to mPlayMode. While playing, a handler polls the
 * position every 500 ms for the listeners, and a foreground notification shows the current item.
 */
package com.cyrevel.wisdom.minxue.audiorecord;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cyrevel.utils.LogUtil;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.minxue.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receives the MediaPlayer prepared, completion and error callbacks itself, and the focus
 * callbacks from AudioFocusHelper, so every change of mState happens inside this class.
 */
public class AudioService extends Service implements
        OnCompletionListener, OnPreparedListener, OnErrorListener,
        AudioFocusHelper.MusicFocusable {

    static final String TAG = AudioService.class.getSimpleName();
    /**
     * Actions handled by onStartCommand; ACTION_PREVIOUS and ACTION_NEXT act only once
     * mHasPlayList is true.
     */
    public static final String ACTION_PLAY = "com.cyrevel.audiorecord.action.PLAY";
    public static final String ACTION_PAUSE = "com.cyrevel.audiorecord.action.PAUSE";
    public static final String ACTION_STOP = "com.cyrevel.audiorecord.action.STOP";
    public static final String ACTION_PREVIOUS = "com.cyrevel.audiorecord.action.PREVIOUS";
    public static final String ACTION_NEXT = "com.cyrevel.audiorecord.action.NEXT";
    /**
     * Broadcast action sent by the notification buttons and received by ButtonBroadcastReceiver,
     * which onCreate registers.
     */
    public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
    /**
     * Extra key whose int value is one of the BUTTON_*_ID constants.
     */
    public static final String INTENT_BUTTONID_TAG = "ButtonId";

    //按键Id
    public static final int BUTTON_PREV_ID = 1;
    /**
     * These ids double as PendingIntent request codes in setUpAsForeground, so they must stay
     * distinct; with equal codes FLAG_UPDATE_CURRENT would merge the buttons into one
     * PendingIntent carrying the last extra.
     */
    public static final int BUTTON_PALY_ID = 2;
    public static final int BUTTON_NEXT_ID = 3;
    public static final int BUTTON_SONG_DETAIL_ID = 4;
    /**
     * No notification view is wired to this id, and the receiver takes no action for it.
     */
    public static final int BUTTON_STOP_ID = 5;

    /**
     * Id passed to startForeground; reusing the same id lets each call replace the one
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = R.color.black_de;

    /**
     * Built while the service object is constructed, so it posts to the looper of the thread that
     * creates the service.
     */
    private ServiceIncomingHandler mServiceHandler = new ServiceIncomingHandler(this);
    /**
     * Tick that reports progress and reposts itself; code 2 cancels any pending ticks.
     */
    public static final int MESSAGE_UPDATE_PLAYING_SONG_PROGRESS = 1;
    public static final int REMOVE_MESSAGE_UPDATE_PLAYING_SONG_PROGRESS = 2;

    public static final String TextBookBean = "ProductResourceBean";
    public static final String TextBookChapterBean = "TextBookChapterBean";

    /**
     * ArrayList.add allows duplicates, so a listener registered twice is notified twice, and one
     * unregister removes only one occurrence.
     */
    private ArrayList<OnPlaybackStateChangeListener> mOnPlaybackStateChangeListeners = new ArrayList<OnPlaybackStateChangeListener>();

    /**
     * Bundle key under which getPlayList returns the playlist.
     */
    public static final String TextBookChapterPlayList = "PlayList";
    /**
     * Items in play order; mRequestPlayPos and mPlayingSongPos index into this list.
     */
    private ArrayList<ResourceMicroBean> mPlayList = new ArrayList<ResourceMicroBean>();

    /**
     * Index last handed to playSong; processNextRequest adds one to it, and processStopRequest
     * resets it to 0.
     */
    private int mPlayingSongPos = 0;
    /**
     * -1 means nothing is selected; setCurrentPlayList sets it to 0 for a non-empty list.
     */
    private int mRequestPlayPos = -1;

    /**
     * Static, so it outlives a single service instance within the process. It stays null until the
     * first appendToCurrentPlayList. Most handlers read it without a null check, so an item must
     * be loaded before play, pause, stop or button events arrive.
     */
    private static MP3FileBean mMP3FileBean = null;

    /**
     * Holds one of the State constants.
     */
    private int mState = 0;
    /**
     * Holds one of the PlayMode constants and starts at REPEAT.
     */
    private int mPlayMode = 1;

    /**
     * Playback states; Preparing covers the gap between prepareAsync and onPrepared.
     */
    public class State {
        public static final int Stopped = 0;
        public static final int Preparing = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
    }

    /**
     * changePlayMode cycles with modulo 2, so only these two values occur.
     */
    public class PlayMode {
        public static final int REPEAT_SINGLE = 0;
        public static final int REPEAT = 1;
    }

    /**
     * Volume used while the focus helper reports level 1, which is 10% of full volume on both
     * channels.
     */
    private static final float DUCK_VOLUME = 0.1f;

    /**
     * Created lazily by createMediaPlayerIfNeeded, reset for reuse, and released and nulled by
     * relaxResources(true).
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Held while preparing and playing so a streamed source keeps its Wi-Fi connection with the
     * screen off.
     */
    private WifiLock mWifiLock;

    private AudioFocusHelper mAudioFocusHelper = null;

    /**
     * Every bind returns this same instance.
     */
    private MusicPlaybackLocalBinder mBinder = new MusicPlaybackLocalBinder();
    /**
     * Gates previous and next and chooses the ACTION_PLAY branch; when it is false, playSong
     * performs a forced stop instead of playing.
     */
    private boolean mHasPlayList = false;
    /**
     * True only when loss of focus caused the pause, so onGainedAudioFocus resumes; a user pause
     * clears it.
     */
    private boolean mPausedByFocusLoss = false;

    //处理播放进度更新的消息
    private static class ServiceIncomingHandler extends Handler {
        WeakReference<AudioService> mServiceWeakReference = null;
        AudioService mService = null;

        public ServiceIncomingHandler(AudioService service) {
            mServiceWeakReference = new WeakReference<AudioService>(service);
            // handleMessage reads this field, which is resolved once here from the weak reference.
            mService = mServiceWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //更新进度条消息
                case MESSAGE_UPDATE_PLAYING_SONG_PROGRESS:
                    LogUtil.v(TAG, "更新进度条消息");
                    // The tick reposts itself only while Playing, so the chain ends at the first
                    // tick after playback leaves that state, even without a cancel message.
                    if (mService.mState == State.Playing) {
                        // Both values are in milliseconds, as MediaPlayer reports them.
                        int millisecond = mService.mMediaPlayer.getCurrentPosition();
                        int totalsecond = mService.mMediaPlayer.getDuration();
                        for (int i = 0; i < mService.mOnPlaybackStateChangeListeners
                                .size(); i++) {
                            // The URL of the static current item lets listeners match the progress
                            // to the item they show.
                            mService.mOnPlaybackStateChangeListeners.get(i)
                                    .onPlayProgressUpdate(
                                            mMP3FileBean.getMp3PlayUrl(),
                                            millisecond, totalsecond);
                        }
                        // 500 ms period; a 3-minute track yields about 360 updates.
                        mService.mServiceHandler.sendEmptyMessageDelayed(
                                MESSAGE_UPDATE_PLAYING_SONG_PROGRESS, 500);
                    }

                    break;
                //移除更新进度条的消息
                case REMOVE_MESSAGE_UPDATE_PLAYING_SONG_PROGRESS:
                    LogUtil.v(TAG, "取消更新进度条消息");
                    // This drops only pending ticks; a tick already running still reposts if the
                    // state is Playing.
                    mService.mServiceHandler
                            .removeMessages(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * When bound in the same process, these methods are direct calls on the client's thread and
     * share the service fields without locking.
     */
    public class MusicPlaybackLocalBinder extends Binder {
        public void registerOnPlaybackStateChangeListener(OnPlaybackStateChangeListener onPlaybackStateChangeListener) {
            LogUtil.v(TAG, "registerOnPlaybackStateChangeListener" + mOnPlaybackStateChangeListeners.size());
            mOnPlaybackStateChangeListeners.add(onPlaybackStateChangeListener);
        }

        public void unregisterOnPlaybackStateChangeListener(
                OnPlaybackStateChangeListener onPlaybackStateChangeListener) {
            LogUtil.v(TAG, "unregisterOnPlaybackStateChangeListener" + mOnPlaybackStateChangeListeners.size());
            mOnPlaybackStateChangeListeners.remove(onPlaybackStateChangeListener);
        }

        public void seekToSpecifiedPosition(int milliSeconds) {
            // Seeking is ignored while Stopped, because the player may have been released then.
            if (AudioService.this.mState != State.Stopped) {
                AudioService.this.mMediaPlayer.seekTo(milliSeconds);
            }
        }

        /**
         * Selects an item by its mp URL and plays it. A match is reused; otherwise the chapter is
         * appended and selected at the end. With no current item a new static bean starts
         * playback. With the same playback URL it replays only when not already Playing. With a
         * different URL it stops a playing item first, then plays the selection.
         */
        public void appendToCurrentPlayList(MP3FileBean mp3FileBean) {
            if (mp3FileBean != null) {
                boolean existed = false;
                int mPlayingMP3Pos = 0;
                for (int i = 0; i < mPlayList.size(); i++) {
                    // The first entry whose mp URL equals the chapter inside the argument wins.
                    if (mPlayList.get(i).getMpUrl().equals(mp3FileBean.getTextBookChapterBean().getMpUrl())) {
                        existed = true;
                        mPlayingMP3Pos = i;
                        break;
                    }
                }

                // Holds the matched index, or 0 when no entry matched.
                AudioService.this.mRequestPlayPos = mPlayingMP3Pos;

                if (!existed) {
                    mPlayList.add(mp3FileBean.getTextBookChapterBean());
                    // Going from one entry to two sets the flag; a single appended entry leaves it
                    // as it was.
                    if (mPlayList.size() > 1) {
                        mHasPlayList = true;
                    }
                    // For example, appending to a 3-item list selects index 3.
                    mPlayingMP3Pos = mPlayList.size() - 1;
                }

                // For the first item ever, the chapter is taken from the list and the product from
                // the argument.
                if (mMP3FileBean == null) {
                    ResourceMicroBean textBookChapterBean = mPlayList
                            .get(mPlayingMP3Pos);
                    mMP3FileBean = new MP3FileBean(textBookChapterBean, mp3FileBean.getProductResourceBean());
                    mMP3FileBean.setTextBookChapterBean(textBookChapterBean);
                    processPlayRequest(mMP3FileBean);
                } else {
                    if (mMP3FileBean.getMp3PlayUrl().equals(mp3FileBean.getMp3PlayUrl())) {
                        // If the same item is already Playing, nothing happens; otherwise
                        // processPlayRequest resumes or restarts it.
                        if (mState != State.Playing) {
                            ResourceMicroBean textBookChapterBean = mPlayList.get(mPlayingMP3Pos);
                            mMP3FileBean.setTextBookChapterBean(textBookChapterBean);
                            mRequestPlayPos = mPlayingMP3Pos;
                            processPlayRequest(mMP3FileBean);
                        }
                    } else {
                        if (mState == State.Playing) {
                            // The stop releases the player and focus, so processPlayRequest starts
                            // from Stopped and goes through playSong.
                            processStopRequest();
                            ResourceMicroBean textBookChapterBean = mPlayList.get(mPlayingMP3Pos);
                            mMP3FileBean.setTextBookChapterBean(textBookChapterBean);
                            mRequestPlayPos = mPlayingMP3Pos;
                            processPlayRequest(mMP3FileBean);
                        } else {
                            ResourceMicroBean textBookChapterBean = mPlayList.get(mPlayingMP3Pos);
                            mMP3FileBean.setTextBookChapterBean(textBookChapterBean);
                            mRequestPlayPos = mPlayingMP3Pos;
                            processPlayRequest(mMP3FileBean);
                        }
                    }
                }
            }
        }

        /**
         * Returns a new Bundle that holds mPlayList under TextBookChapterPlayList.
         */
        public Bundle getPlayList() {
            Bundle bundle = new Bundle();
            bundle.putSerializable(TextBookChapterPlayList, mPlayList);

            return bundle;
        }

        /**
         * Returns an empty Bundle when nothing is loaded, so callers must check for the
         * "MP3FileBean" key.
         */
        public Bundle getCurrentPlayMP3FileBean() {
            Bundle bundle = new Bundle();
            if (mMP3FileBean != null) {
                MP3FileBean item = mMP3FileBean;
                bundle.putInt("playMode", mPlayMode);
                bundle.putParcelable("MP3FileBean", item);
            }

            return bundle;
        }

        /**
         * Replaces the playlist with playList, then selects the requested item through
         * appendToCurrentPlayList. If a different audio path was loaded, it is stopped and
         * listeners are told about the change first. mp3FileBean must be non-null.
         */
        public void setCurrentPlayList(ArrayList<ResourceMicroBean> playList, MP3FileBean mp3FileBean) {

            // The list is cleared before the listeners run, so onChangePlayAudioList receives the
            // emptied list object, which is refilled afterwards.
            mPlayList.clear();

            if (mMP3FileBean != null && !mp3FileBean.getTextBookChapterBean().getPlayAudioPath()
                    .equals(mMP3FileBean.getTextBookChapterBean().getPlayAudioPath())) {
                // The new product is set on the current bean before the stop, so the onMP3Stopped
                // callbacks already carry it.
                mMP3FileBean.setProductResourceBean(mp3FileBean.getProductResourceBean());
                processStopRequest();
                for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                    mOnPlaybackStateChangeListeners.get(i).onChangePlayAudioList(
                            mp3FileBean, mPlayList);
                }
            }

            mHasPlayList = false;
            mRequestPlayPos = -1;
            mPlayList.addAll(playList);

            // Here mPlayList is never null; a non-empty list sets the flag and selects index 0.
            if (mPlayList != null && mPlayList.size() > 0) {
                mHasPlayList = true;
                mRequestPlayPos = 0;
            }

            // Selects the requested item in the new list, appending it if absent, and starts it.
            this.appendToCurrentPlayList(mp3FileBean);
        }

        /**
         * Returns one of the State constants.
         */
        public int getCurrentPlayMP3FileState() {
            return mState;
        }

        public int getCurrentPlayMode() {
            return mPlayMode;
        }

        /**
         * Toggles between the two modes: REPEAT (1) becomes REPEAT_SINGLE (0), and REPEAT_SINGLE
         * becomes REPEAT.
         */
        public void changePlayMode() {
            mPlayMode = (mPlayMode + 1) % 2;
            // Looping is applied only to a player that already exists.
            if (mMediaPlayer != null) {
                switch (mPlayMode) {
                    case PlayMode.REPEAT_SINGLE:
                        mMediaPlayer.setLooping(true);
                        break;
                    case PlayMode.REPEAT:
                    default:
                        mMediaPlayer.setLooping(false);
                        break;
                }
            }
            // Listeners are told about the new mode even when no player exists.
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onPlayModeChanged(mPlayMode);
            }
        }
    }

    /**
     * Runs once per instance, before onStartCommand or onBind.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "debug: Creating AudioService");

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // relaxResources releases this lock only when it is held.
        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
                "mylock");

        // This service is passed as the MusicFocusable that receives focus gain and loss.
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);

        // The receiver registered here is unregistered in onDestroy.
        initButtonReceiver();
    }

    /**
     * Reads the action without a null check. With START_NOT_STICKY the system does not recreate
     * the service with a null intent.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        MP3FileBean mp3FileTemp = null;
        if (intent.hasExtra("MP3FileBean")) {
            mp3FileTemp = intent.getParcelableExtra("MP3FileBean");
        }

        if (action.equals(ACTION_PLAY)) {
            // With a playlist and an explicit item, the item's index is looked up by mp URL (0 if
            // absent) and played. Without an item, the selected index is replayed on the current
            // bean, if an index is selected.
            if (this.mHasPlayList) {
                if (mp3FileTemp != null) {
                    mRequestPlayPos = getRequestPlayPos(mp3FileTemp);
                    processPlayRequest(mp3FileTemp);
                } else {
                    if (mRequestPlayPos != -1) {
                        ResourceMicroBean textBookChapterBean = mPlayList.get(mRequestPlayPos);
                        mMP3FileBean.setTextBookChapterBean(textBookChapterBean);
                        processPlayRequest(mMP3FileBean);
                    }
                }
            } else {
                // Without a playlist, the current static bean is replayed as it is.
                processPlayRequest(mMP3FileBean);
            }
        } else if (action.equals(ACTION_PAUSE)) {
            LogUtil.v(TAG, "ACTION_PAUSE");
            processPauseRequest();
        } else if (action.equals(ACTION_STOP)) {
            LogUtil.v(TAG, "ACTION_STOP");
            processStopRequest();
        } else if (action.equals(ACTION_PREVIOUS)) {
            if (this.mHasPlayList) {
                processPreviousRequest(true);
            }
        } else if (action.equals(ACTION_NEXT)) {
            if (this.mHasPlayList) {
                processNextRequest(true);
            }
        }

        // After the process is killed, the service is not restarted until a new start request
        // arrives.
        return START_NOT_STICKY;
    }

    /**
     * Requests audio focus, then chooses among three cases. If not Stopped and no item is loaded,
     * it plays fresh. If not Stopped and the catalog id matches the current item, it resumes from
     * Paused, or restarts only a looping player. Otherwise it plays the selected index through
     * playSong. Inside the second test mState is never Stopped, so that match rests on the catalog
     * ids alone.
     */
    private void processPlayRequest(MP3FileBean mp3FileTemp) {
        boolean playState = false;
        mAudioFocusHelper.tryToGetAudioFocus();
        if (mState != State.Stopped && mMP3FileBean == null) {
            mPlayingSongPos = mRequestPlayPos;
            playState = playSong();
        } else if (mState != State.Stopped
                && (mState == State.Stopped || mMP3FileBean
                .getTextBookChapterBean().getCatalogId() == mp3FileTemp
                .getTextBookChapterBean().getCatalogId())) {
            // State and notification change before configAndStartMediaPlayer, which may pause
            // again at once if focus is missing.
            if (mState == State.Paused) {
                mState = State.Playing;
                setUpAsForeground(mMP3FileBean);
                configAndStartMediaPlayer();
            } else {
                // For the same item while Preparing or Playing, only a looping player is started
                // again; otherwise nothing changes.
                if (mMediaPlayer.isLooping()) {
                    mMediaPlayer.start();
                }
            }
        } else {
            // Copies the index so that next and previous count from the item now being played.
            mPlayingSongPos = mRequestPlayPos;
            playState = playSong();
        }

        // playState is true whenever playSong ran without an exception, its stop branch included;
        // the resume path notifies through configAndStartMediaPlayer instead.
        if (playState) {
            LogUtil.v(TAG, "音乐开始播放");
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMP3Played(
                        mMP3FileBean, mMP3FileBean.getMp3PlayUrl());
            }

            // The check prevents a second tick chain, which would double the update rate.
            if (!mServiceHandler
                    .hasMessages(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS)) {
                mServiceHandler
                        .sendEmptyMessage(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
            }
        }
    }

    /**
     * A non-forced stop acts only from Preparing, Playing or Paused.
     */
    private void processStopRequest() {
        processStopRequest(false);
    }

    /**
     * Applies the focus level held by the helper: 0 pauses, 1 ducks to DUCK_VOLUME, and any other
     * value plays at full volume. mMediaPlayer must be non-null.
     */
    private void configAndStartMediaPlayer() {
        // 0: 没有音频焦点
        if (mAudioFocusHelper.getAudioFocus() == 0) {
            if (mMediaPlayer.isPlaying()) {
                LogUtil.v(TAG, "MediaPlayer暂停");
            }
            mMediaPlayer.pause();

            // onLostAudioFocus reads this Paused state to set mPausedByFocusLoss.
            mState = State.Paused;
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMP3Paused(mMP3FileBean, mMP3FileBean.getMp3PlayUrl());
            }

            mServiceHandler.sendEmptyMessage(REMOVE_MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
        } else { // we have audio focus:
            // 1: 可以降低音量继续播放
            if (mAudioFocusHelper.getAudioFocus() == 1) {
                mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            } else {
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }
            if (!mMediaPlayer.isPlaying()) {
                LogUtil.v(TAG, "MediaPlayer播放");
            }
            // The Wi-Fi lock is taken again here because pausing released it through
            // relaxResources.
            mMediaPlayer.start();
            if (!mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }

            mState = State.Playing;
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMP3Played(mMP3FileBean, mMP3FileBean.getMp3PlayUrl());
            }

            if (!mServiceHandler.hasMessages(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS)) {
                mServiceHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
            }
        }
    }

    private boolean playSong() {

        // The lookup sits outside the try, so an index of -1 or past the end is not caught by it.
        // mMP3FileBean must be non-null.
        ResourceMicroBean textBookChapterBean = mPlayList.get(mRequestPlayPos);
        mMP3FileBean.setTextBookChapterBean(textBookChapterBean);

        // Stopped during the switch makes a running progress tick stop reposting.
        mState = State.Stopped;
        relaxResources(false); // release everything except MediaPlayer

        boolean result = false;
        try {
            if (this.mHasPlayList) {
                // A reused player is reset to idle so that setDataSource is accepted.
                createMediaPlayerIfNeeded();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//播放

                // A non-empty local file path is used; otherwise the playback URL is streamed.
                if (!mMP3FileBean.getResourceFilePath()
                        .equals("")) {
                    mMediaPlayer.setDataSource(mMP3FileBean.getResourceFilePath());//设置路径
                } else {
                    Uri uri = Uri.parse(mMP3FileBean.getMp3PlayUrl());
                    mMediaPlayer.setDataSource(getApplicationContext(), uri);//设置路径
                }

                // Stays Preparing until onPrepared or onError.
                mState = State.Preparing;

                // The notification is shown while Preparing, when the play button keeps its layout
                // icon.
                setUpAsForeground(mMP3FileBean);

                // Returns at once; playback continues in onPrepared.
                mMediaPlayer.prepareAsync();

                if (!mWifiLock.isHeld()) {
                    mWifiLock.acquire();
                }

                // Listeners hear about the new item before it is prepared.
                for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                    mOnPlaybackStateChangeListeners.get(i).onPlayNewMP3(mMP3FileBean);
                }

                result = true;
            } else {
                // Without a playlist the stop is forced, whatever the state.
                processStopRequest(true);
                result = true;
            }
        } catch (Exception ex) {
            // On an exception the result stays false, and mState keeps whichever value was set
            // before the throw.
            Log.e("MusicService", "IOException playing  mp3: " + ex.getMessage());
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Creates the player once, with a partial wake lock and this service as its listener; later
     * calls only reset it.
     */
    private void createMediaPlayerIfNeeded() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            // Keeps the CPU running during playback; this needs the WAKE_LOCK permission.
            mMediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } else
            mMediaPlayer.reset();
    }

    /**
     * Acts only from Playing. The player is kept, while ticks, foreground and the Wi-Fi lock are
     * dropped. relaxResources removes the notification, and setUpAsForeground then posts it again
     * with the play icon.
     */
    private void processPauseRequest() {
        if (mState == State.Playing) {
            mState = State.Paused;
            mPausedByFocusLoss = false;
            mMediaPlayer.pause();
            relaxResources(false);
            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMP3Paused(
                        mMP3FileBean, mMP3FileBean.getMp3PlayUrl());
            }
            LogUtil.v(TAG, "MediaPlayer暂停");
            setUpAsForeground(mMP3FileBean);
        }
    }

    /**
     * With force true, the stop runs from any state, Stopped included. It releases the player and
     * focus, cancels ticks and notifies listeners, which requires mMP3FileBean to be non-null.
     */
    private void processStopRequest(boolean force) {
        if (mState == State.Preparing || mState == State.Playing
                || mState == State.Paused || force) {
            mState = State.Stopped;
            mPlayingSongPos = 0;

            relaxResources(true);
            mAudioFocusHelper.giveUpAudioFocus();

            // A cancel message that is already pending is not queued twice.
            if (!mServiceHandler
                    .hasMessages(REMOVE_MESSAGE_UPDATE_PLAYING_SONG_PROGRESS)) {
                mServiceHandler
                        .sendEmptyMessage(REMOVE_MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
            }

            for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
                mOnPlaybackStateChangeListeners.get(i).onMP3Stopped(mMP3FileBean, mMP3FileBean.getMp3PlayUrl());
            }
        }
    }

    /**
     * Always cancels ticks, removes the foreground notification and releases the Wi-Fi lock; the
     * player is released only when the argument is true.
     */
    private void relaxResources(boolean releaseMediaPlayer) {
        LogUtil.v(TAG, "释放音乐服务");
        mServiceHandler.sendEmptyMessage(REMOVE_MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
        stopForeground(true);

        if (releaseMediaPlayer && mMediaPlayer != null) {
            // The player is reset before release, and the field is nulled so that
            // createMediaPlayerIfNeeded builds a new one.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * Builds the custom notification from the current item's chapter and product names and puts
     * the service in the foreground. Callers change mState first so that the play button icon
     * matches it.
     */
    @SuppressLint("NewApi")
    private void setUpAsForeground(MP3FileBean mp3FileBean) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.play_audio_notification_layout);
        mRemoteViews.setTextViewText(R.id.custom_song_chapter, mp3FileBean.getTextBookChapterBean().getCatalogName());
        mRemoteViews.setTextViewText(R.id.custom_song_title, mp3FileBean.getProductResourceBean().getProductName());
        // On API 9 and below the control row is hidden.
        if (Build.VERSION.SDK_INT <= 9)//2.3隐藏控制键
            mRemoteViews.setViewVisibility(R.id.custom_button_control, View.GONE);
        else
            mRemoteViews.setViewVisibility(R.id.custom_button_control, View.VISIBLE);
        mRemoteViews.setImageViewResource(R.id.song_icon, R.mipmap.ic_launcher);
        // Shows pause while Playing and play while Paused; in other states the layout's own icon
        // remains.
        if (mState == State.Playing)
            mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.music_player_pause);
        else if (mState == State.Paused)
            mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.music_player_play);

        //按钮监听事件
        Intent buttonIntent = new Intent(ACTION_BUTTON);
        /* 上一首按钮 */
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PREV_ID);
        //这里加了广播，所及INTENT的必须用getBroadcast方法
        PendingIntent intent_prev = PendingIntent.getBroadcast(this, BUTTON_PREV_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // One Intent object is reused with a new extra each time; the distinct request codes keep
        // the four PendingIntents apart.
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_prev, intent_prev);
        /* 播放/暂停  按钮 */
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PALY_ID);
        PendingIntent intent_paly = PendingIntent.getBroadcast(this, BUTTON_PALY_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, intent_paly);
        /* 下一首 按钮  */
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_NEXT_ID);
        PendingIntent intent_next = PendingIntent.getBroadcast(this, BUTTON_NEXT_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_next, intent_next);
        /* 顶部 音箱按钮*/

        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_SONG_DETAIL_ID);
        // The icon sends BUTTON_SONG_DETAIL_ID, which the receiver only logs.
        PendingIntent intent_stop = PendingIntent.getBroadcast(this, BUTTON_SONG_DETAIL_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mRemoteViews.setOnClickPendingIntent(R.id.song_icon, intent_stop);

        mBuilder.setContent(mRemoteViews);
        // The content intent comes from getDefalutIntent, which wraps an empty Intent.
        mBuilder.setContentIntent(getDefalutIntent(Notification.FLAG_ONGOING_EVENT))
                .setWhen(System.currentTimeMillis())
                .setTicker("正在播放")
                .setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher);

        Notification notify = mBuilder.build();
        // This assignment replaces any flags the builder set, leaving only FLAG_ONGOING_EVENT.
        notify.flags = Notification.FLAG_ONGOING_EVENT;
        // The same NOTIFICATION_ID on each call updates the one notification.
        startForeground(NOTIFICATION_ID, notify);
    }

    /**
     * Releases the player, Wi-Fi lock and focus, empties and nulls the listener list and the
     * playlist, and unregisters the receiver. No binder method may be used after this, because
     * those fields are null.
     */
    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        LogUtil.v(TAG, "onDestroy:AudioService");

        // Stopped is set before relaxResources so that a running tick stops reposting.
        mState = State.Stopped;
        relaxResources(true);
        mAudioFocusHelper.giveUpAudioFocus();

        if (mState != State.Stopped) {
            processStopRequest();
        }
        mOnPlaybackStateChangeListeners.clear();
        mOnPlaybackStateChangeListeners = null;
        mPlayList.clear();
        mPlayList = null;
        // The receiver is unregistered only when onCreate has set it.
        if (bReceiver != null)
            unregisterReceiver(bReceiver);
    }

    /**
     * Logs the error code, stops playback, cancels ticks and reports "播放失败" to each listener.
     * Returning true tells MediaPlayer the error was handled, so it does not call onCompletion
     * afterwards.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case -38:
                Log.e(TAG, "Error: what" + what + ", extra="
                        + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "Error: MEDIA_ERROR_UNKNOWN, extra="
                        + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "Error: MEDIA_ERROR_SERVER_DIED, extra="
                        + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.e(TAG, "Error: MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, extra="
                        + extra);
                break;
            default:
                Log.e(TAG, "Error: what" + what + ", extra="
                        + extra);
        }

        // Does nothing when the state is already Stopped, which is why the cancel message below is
        // still sent.
        processStopRequest(false);
        mServiceHandler.sendEmptyMessage(REMOVE_MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
        for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
            mOnPlaybackStateChangeListeners.get(i).onError(mMP3FileBean, mMP3FileBean.getMp3PlayUrl(), "播放失败");
        }

        return true;
    }

    /**
     * Notifies the listeners, marks the state Playing, stores the duration in milliseconds, then
     * starts playback. configAndStartMediaPlayer may pause at once when focus is missing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.v(TAG, "MediaPlayer完成了准备");
        for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
            mOnPlaybackStateChangeListeners.get(i).onPrepared(mMP3FileBean, mMP3FileBean.getMp3PlayUrl());
        }
        mState = State.Playing;
        mMP3FileBean.setDuration(mp.getDuration());
        configAndStartMediaPlayer();
        if (!mServiceHandler.hasMessages(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS)) {
            mServiceHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYING_SONG_PROGRESS);
        }
    }

    /**
     * MediaPlayer does not call this while looping. Otherwise the state is set to Stopped and
     * processNextRequest(false) runs: REPEAT moves to the next index, and REPEAT_SINGLE turns on
     * looping and replays the same index.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.v(TAG, "MediaPlayer完成了MP3的播放");
        mState = State.Stopped;
        for (int i = 0; i < mOnPlaybackStateChangeListeners.size(); i++) {
            mOnPlaybackStateChangeListeners.get(i).onCompletion(mMP3FileBean, mMP3FileBean.getMp3PlayUrl());
        }
        processNextRequest(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder.
        return mBinder;
    }

    @Override
    public void onGainedAudioFocus() {
        Log.i(TAG, "gained audio focus.");
        if (mState == State.Playing || (mState == State.Paused && mPausedByFocusLoss)) {
            mPausedByFocusLoss = false;
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onLostAudioFocus() {
        Log.i(TAG, "lost audio focus.");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            configAndStartMediaPlayer();
            mPausedByFocusLoss = mState == State.Paused;
        }
    }

    /**
     * Runs in any state except Preparing. From the user it steps back with wrap-around; otherwise
     * it turns on looping, which needs an existing player. It then plays the chapter at
     * mRequestPlayPos with the current product.
     */
    private void processPreviousRequest(boolean fromUser) {
        if (mState == State.Playing || mState == State.Paused
                || mState == State.Stopped) {

            switch (mPlayMode) {
                case PlayMode.REPEAT_SINGLE:
                case PlayMode.REPEAT:
                    if (fromUser) {
                        // Counts from mRequestPlayPos: with 4 items and index 0, the result is 3.
                        if (--mRequestPlayPos < 0) {
                            mRequestPlayPos = mPlayList.size() - 1;
                        }
                    } else {
                        mMediaPlayer.setLooping(true);
                    }
                    break;
                default:
                    break;
            }

            ResourceMicroBean textBookChapterBean = mPlayList.get(mRequestPlayPos);
            MP3FileBean mp3FileBean = new MP3FileBean(
                    textBookChapterBean, mMP3FileBean.getProductResourceBean());
            processPlayRequest(mp3FileBean);
        }
    }

    /**
     * Runs in any state except Preparing. REPEAT always advances. REPEAT_SINGLE advances only for
     * the user; otherwise it loops and keeps the index, so the same chapter is played again
     * through playSong. mPlayList.size() must be non-zero, since the modulo divides by it.
     */
    private void processNextRequest(boolean fromUser) {
        if (mState == State.Playing || mState == State.Paused
                || mState == State.Stopped) {

            switch (mPlayMode) {
                case PlayMode.REPEAT_SINGLE:
                    if (fromUser) {
                        mRequestPlayPos = (mPlayingSongPos + 1)
                                % mPlayList.size();
                    } else {
                        mMediaPlayer.setLooping(true);
                    }
                    break;
                case PlayMode.REPEAT:
                    // With 3 items and mPlayingSongPos 2, the result is (2 + 1) % 3 = 0, back to
                    // the first item.
                    mRequestPlayPos = (mPlayingSongPos + 1) % mPlayList.size();
                    break;
                default:
                    break;
            }

            ResourceMicroBean textBookChapterBean = mPlayList.get(mRequestPlayPos);
            MP3FileBean mp3FileBean = new MP3FileBean(
                    textBookChapterBean, mMP3FileBean.getProductResourceBean());
            processPlayRequest(mp3FileBean);
        }
    }

    /**
     * Returns the index of the first entry with the chapter's mp3 URL (its local path may differ). It
     * returns 0 when there is no match or the list is empty.
     */
    private int getRequestPlayPos(MP3FileBean mp3FileBeanTemp) {
        int pos = 0;
        boolean hasPos = false;
        for (ResourceMicroBean textBookChapterBean : mPlayList) {
            if (textBookChapterBean.getMpUrl().equals(
                    mp3FileBeanTemp.getTextBookChapterBean().getMpUrl())) {
                hasPos = true;
                break;
            }
            // pos counts the entries that come before the match.
            pos++;
        }

        if (!hasPos) {
            pos = 0;
        }
        return pos;
    }

    /**
     * Subscribes the receiver to the notification-button broadcasts.
     */
    public void initButtonReceiver() {
        //动态注册监听Button的广播
        bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUTTON);
        registerReceiver(bReceiver, intentFilter);
    }

    /**
     * Set in onCreate; onDestroy unregisters it when it is non-null.
     */
    public ButtonBroadcastReceiver bReceiver;

    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //这里可以通过获取设定好的常量来分辨点击的按钮是哪个
            if (intent.getAction().equals(ACTION_BUTTON)) {
                //获取到id判断执行的动作
                int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
                // A missing extra gives 0, which matches no case.
                switch (buttonId) {
                    case BUTTON_PREV_ID:
                        Log.d(TAG, "上一首");
                        if (mHasPlayList) {
                            processPreviousRequest(true);
                        }
                        break;
                    // Toggles between Playing and Paused; in any other state it only refreshes the
                    // notification.
                    case BUTTON_PALY_ID: {
                        String play_status = "";
                        if (mState == State.Playing) {
                            processPauseRequest();
                            play_status = "开始播放";
                        } else if (mState == State.Paused) {
                            processPlayRequest(mMP3FileBean);
                            play_status = "已暂停";
                        }
                        Log.d(TAG, play_status);
                        // Redrawn so the play button icon matches the new state.
                        setUpAsForeground(mMP3FileBean);
                        break;
                    }
                    case BUTTON_NEXT_ID:
                        Log.d(TAG, "下一首");
                        if (mHasPlayList) {
                            processNextRequest(true);
                        }
                        break;
                    case BUTTON_SONG_DETAIL_ID:
                        Log.d(TAG, "详情");
                        break;
                    case BUTTON_STOP_ID:
                        break;
                }
            }
        }

    }

    /**
     * Returns an activity PendingIntent for an empty Intent with request code 1, passing the
     * argument as the PendingIntent flags.
     */
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }
}
