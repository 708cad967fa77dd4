/*
 * Process-wide application object that other code reaches through the static getInstance(). In
 * onCreate it sets up layout scaling, downloads, networking, Fresco image loading and a per-user
 * xUtils database. It counts started activities to report whether the app is in the foreground. It
 * lazily creates and caches shared helpers: upload managers, the font, the activity manager and
 * the current user. It also holds loose shared state such as upload listeners, a single AttachBean
 * slot, an audio manager and a home-activity flag. exitApp tears all of this down and kills the
 * process.
 */
package com.cyrevel.wisdom.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.DbUtils;
import com.qiniu.android.storage.UploadManager;
import com.squareup.leakcanary.RefWatcher;
import com.cyrevel.fresco.ImageLoaderConfig;
import com.cyrevel.http.RetrofitUtil;
import com.cyrevel.ui.autolayout.AutoLayoutConifg;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.bean.RegionBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceDownloadBean;
import com.cyrevel.wisdom.bean.SearchRecordBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.event.RegionDatabaseEventMessage;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WisDomApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance() returns null if it is called before the application
     * has been created.
     */
    private static WisDomApplication instance = null;
    private SDFileManager sDFileManager = null;
    private UserModule userModule;
    private XDDActivityManager activityManager = null;
    private String packageVersionName = "";
    private DbUtils dbUtils;
    /**
     * Live list of listeners that is handed out by getUpLoadFileListeners(); it allows duplicates
     * and is cleared by exitApp.
     */
    private ArrayList<UpLoadFileListener> upLoadFileListeners = new ArrayList<>();
    private UpLoadFileManager upLoadFileManager = null;
    private boolean homeActivityExist = false;//标记当前是否有HomeActivity存在
    private RefWatcher refWatcher;

    private Typeface typeFace;
    private UploadManager uploadManager;
    /**
     * Net number of started activities, raised in onActivityStarted and lowered in
     * onActivityStopped.
     */
    private int activityCount;
    private boolean isForeground = false;
    private AttachBean clickBoard;
    private PlayAudioManager audioManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // before any initialisation code touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        packageVersionName = CommonUtils.getPackageName(this);
        // The instance must be set before the init calls below, since those helpers may reach the
        // application through getInstance().
        instance = this;
        initAutoLayout();
        ApplicationDownLoadManager.init();
        RetrofitUtil.build();
        // Replaces the list created by the field initializer with a fresh empty one.
        upLoadFileListeners = new ArrayList<>();
        Fresco.initialize(instance, ImageLoaderConfig.getImagePipelineConfig(getApplicationContext()));
        // The database directory comes from getSDFileManager(), which reads the stored user, so
        // the database opened here belongs to whichever user id is saved at startup.
        initDataBase();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1, foreground), B starts (2), A stops (1, still foreground),
                // B stops (0, background).
                activityCount++;
                if (activityCount > 0) {
                    isForeground = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0) {
                    isForeground = false;
                }
            }
        });
    }

    public boolean isForeground() {
        return isForeground;
    }

    public static WisDomApplication getInstance() {
        return instance;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Assumes the application context is a WisDomApplication; the cast fails for any other
        // type. Returns the refWatcher field as it stands.
        WisDomApplication application = (WisDomApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * Opens or creates wisdomConfig.db at version 1 inside the current user's root folder, with
     * transactions and debug logging on, then makes sure the tables exist.
     */
    private void initDataBase() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(this);
        config.setDbName("wisdomConfig.db");
        config.setDbVersion(1);
        config.setDbDir(getSDFileManager().getRootPath());
        dbUtils = DbUtils.create(config);
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(true);
        initDataBaseTable();
    }

    /**
     * Lazily reopens the database if it has not been created yet; closeDataBase does not reset the
     * field, so after a close this still returns the closed instance.
     */
    public DbUtils getDbUtils() {
        if (dbUtils == null)
            initDataBase();
        return dbUtils;
    }

    public void closeDataBase() {
        if (dbUtils != null)
            dbUtils.close();
    }

    /**
     * Four tables are created synchronously. The region table is filled on a background thread, so
     * this returns before region data is ready. A single try wraps every step, so one exception
     * skips the checks that follow it.
     */
    public void initDataBaseTable() {
        try {
            if (!dbUtils.tableIsExist(ResourceBean.class))
                dbUtils.createTableIfNotExist(ResourceBean.class);
            if (!dbUtils.tableIsExist(ResourceDownloadBean.class))
                dbUtils.createTableIfNotExist(ResourceDownloadBean.class);
            if (!dbUtils.tableIsExist(BookMarkBean.class))
                dbUtils.createTableIfNotExist(BookMarkBean.class);
            if (!dbUtils.tableIsExist(SearchRecordBean.class))
                dbUtils.createTableIfNotExist(SearchRecordBean.class);
            if (!dbUtils.tableIsExist(RegionBean.class))
                createRegionTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags are volatile because the worker thread in createRegionTable writes them while
     * other threads read them.
     */
    private volatile boolean hasRegionDateBase = true;
    private volatile boolean regionDatabaseWriting = false;

    /**
     * Creates the region table and fills it inside one SQLite transaction on a new thread. Callers
     * learn the outcome from the two flags or from a RegionDatabaseEventMessage posted on the
     * default EventBus.
     */
    public void createRegionTable() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    regionDatabaseWriting = true;
                    dbUtils.getDatabase().beginTransaction();
                    try {
                        dbUtils.createTableIfNotExist(RegionBean.class);
                        // Each string returned from the raw regiondb resource is executed as one
                        // SQL statement, in file order.
                        List<String> reslist = CommonUtils.readFromRaw(WisDomApplication.this, R.raw.regiondb);
                        for (String sql : reslist) {
                            dbUtils.execNonQuery(sql.toString());
                        }
                        dbUtils.getDatabase().setTransactionSuccessful();
                    } finally {
                        // Ends the transaction even when a statement throws; without
                        // setTransactionSuccessful it rolls back, so no partial region data is
                        // committed.
                        dbUtils.getDatabase().endTransaction();
                    }
                    regionDatabaseWriting = false;
                    hasRegionDateBase = true;
                    // Success is signalled with 1 only after the flags are updated, so subscribers
                    // see consistent state.
                    EventBus.getDefault().post(new RegionDatabaseEventMessage(1));
                } catch (Exception e) {
                    e.printStackTrace();
                    regionDatabaseWriting = false;
                    hasRegionDateBase = false;
                    // Failure is signalled with 0 and hasRegionDateBase is set to false.
                    EventBus.getDefault().post(new RegionDatabaseEventMessage(0));
                }
            }
        });
        thread.start();
    }


    public boolean hasRegionDateBase() {
        return hasRegionDateBase;
    }

    public boolean isRegionDatabaseWriting() {
        return regionDatabaseWriting;
    }


    public void setUserModule(UserModule userModule) {
        this.userModule = userModule;
    }

    /**
     * Lazily loads the user from shared preferences. clearUserModule nulls the cache so that the
     * next call reloads it.
     */
    public UserModule getUserModule() {
        if (userModule == null)
            userModule = UserSharedPreferences.getUserModule(this);
        return userModule;
    }

    public void clearUserModule() {
        userModule = null;
    }

    /**
     * Builds a new SDFileManager on every call, keyed by the stored user id (for example user 42
     * gives "42"), and initialises its folders. The field is overwritten each time.
     */
    public SDFileManager getSDFileManager() {
        UserModule mUserModule = UserSharedPreferences.getUserModule(getApplicationContext());
        int userId = mUserModule.getUserId();
        sDFileManager = new SDFileManager(userId + "");
        sDFileManager.initAppFolder();
        return sDFileManager;
    }

    public void setSDFileManager(SDFileManager sDFileManager) {
        this.sDFileManager = sDFileManager;
    }

    public XDDActivityManager getActivityManager() {
        if (activityManager == null)
            activityManager = new XDDActivityManager();
        return activityManager;
    }

    public Typeface getTypeface() {
        if (typeFace == null)
            typeFace = Typeface.createFromAsset(getAssets(), "fonts/hkhb.ttf");
        return typeFace;
    }

    public UploadManager getUploadManager() {
        if (uploadManager == null)
            uploadManager = new UploadManager();
        return uploadManager;
    }

    public void removeTypeface() {
        typeFace = null;
    }


    /**
     * Finishes all tracked activities, pauses and clears downloads, drops upload listeners and
     * pauses uploads, then kills background processes and this process. Any exception along the
     * way is printed and the exit stops there.
     */
    public void exitApp(Activity activity) {
        try {
            try {
                ActivityManager activityMgr = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                getActivityManager().finishAllActivity();
                ApplicationDownLoadManager.getInstance().pasueAllDownLoadJob(activity);
                ApplicationDownLoadManager.getInstance().clearCache();
                upLoadFileListeners.clear();
                // Only pauses uploads if a manager was already created; it does not create one
                // just to pause it.
                if (upLoadFileManager != null) {
                    upLoadFileManager.pasueAllUpLoadJob(activity);
                }
                activityMgr.killBackgroundProcesses(activity.getPackageName());
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
    }

    public void initAutoLayout() {
        AutoLayoutConifg.getInstance().init(this);
    }

    protected Class<?> resource;

    /**
     * Looks up a drawable id by field name through reflection on the package's R$drawable class,
     * which is cached in resource after the first lookup. Returns -1 when the class or field is
     * missing; for example getReflectId("icon") reads R.drawable.icon.
     */
    public int getReflectId(String drawableName) {
        int drawableId = -1;
        try {
            if (resource == null)
                resource = Class.forName(getPackageName() + ".R$drawable");
            Field field = resource.getField(drawableName);
            // R fields are static, so the object passed to getInt is ignored.
            drawableId = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return drawableId;
    }

    public String getPackageVersionName() {
        return packageVersionName;
    }

    public UpLoadFileManager getUpLoadFileManager() {
        if (upLoadFileManager == null)
            upLoadFileManager = new UpLoadFileManager();
        return upLoadFileManager;
    }

    /**
     * Adds without checking for duplicates, so registering the same listener twice notifies it
     * twice; unregister removes only one occurrence.
     */
    public void registerUpLoadStateChangeListener(UpLoadFileListener listener) {
        upLoadFileListeners.add(listener);
    }

    public void unregisterUpLoadStateChangeListener(UpLoadFileListener listener) {
        upLoadFileListeners.remove(listener);
    }

    public ArrayList<UpLoadFileListener> getUpLoadFileListeners() {
        return upLoadFileListeners;
    }

    public AttachBean getClickBoard() {
        return clickBoard;
    }

    public void setClickBoard(AttachBean mAttachBean) {
        this.clickBoard = mAttachBean;
    }

    public boolean isHomeActivityExist() {
        return homeActivityExist;
    }

    public void setHomeActivityExist(boolean homeActivityExist) {
        this.homeActivityExist = homeActivityExist;
    }

    public void setAudioManager(PlayAudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public PlayAudioManager getAudioManager() {
        return audioManager;
    }
}
