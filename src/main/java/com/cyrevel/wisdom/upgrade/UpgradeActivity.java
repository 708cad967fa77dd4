/*
 * Shows an update prompt chosen by the "UpdateState" extra. When the user confirms, it reveals the
 * progress panel, deletes any earlier upgrade.apk on a worker thread, and starts a download
 * through the shared ApplicationDownLoadManager. The activity is a download listener from onCreate
 * to onDestroy, and its callbacks set loadState and the button label, which together decide what
 * the single button does. The Handler brings two messages back to the main thread: 0 starts the
 * download, and 1 exits the whole app for forced upgrades.
 */
package com.cyrevel.wisdom.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;

import java.io.File;

import me.drakeet.materialdialog.MaterialDialog;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, DownLoadFileListener {
    /**
     * downloadFile and installApk both build the same path from RootFilePath and this name, so the
     * file written is the file installed.
     */
    public static final String mFileName = "upgrade.apk";
    public static final String RootFilePath = Environment.getExternalStorageDirectory().getPath() + "/download";

    @BindView(R.id.upgrade_title)
    TextView upgradeTitle;
    @BindView(R.id.upgrade_info)
    TextView upgradeInfo;
    @BindView(R.id.upgrade_pb)
    ProgressBar upgradePb;
    @BindView(R.id.upgrade_percent)
    TextView upgradePercent;
    @BindView(R.id.upgradeBtn)
    Button upgradeBtn;
    @BindView(R.id.upgrade_view)
    LinearLayout upgradeView;

    /**
     * 1 means a newer version exists and 2 means already latest; -1, when the extra is absent,
     * makes initViews show nothing.
     */
    private int updateState = -1;
    private AppUpdateInfo appUpdateInfo;
    /**
     * Only the download callbacks change this; a pause keeps it at 1 and a failure resets it to 0.
     */
    private int loadState = 0;//0 未开始，1 下载中 2 文件下载成功
    /**
     * Created with this activity as its Callback, so messages posted from the worker thread in
     * initAPKFile run handleMessage on the thread that built the activity.
     */
    private Handler handler = new Handler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_layout);
        ApplicationDownLoadManager.getInstance().registerListener(this);
        // Fills the @BindView fields; it must come before initViews and bindClick, which use
        // upgradeBtn and upgradeView.
        ButterKnife.bind(this);
        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        // Each key is read on its own, so a missing key leaves its field at the default of -1 or
        // null.
        if (bundle != null && bundle.containsKey("UpdateState")) {
            updateState = bundle.getInt("UpdateState");
        }
        if (bundle != null && bundle.containsKey("AppUpdateInfo")) {
            appUpdateInfo = bundle.getParcelable("AppUpdateInfo");
        }
    }

    private void initViews() {
        // Case 1 reads appUpdateInfo, so state 1 needs the AppUpdateInfo extra as well.
        switch (updateState) {
            case 1://提示有新版本更新
                showUpdateDialog("发现新版本", appUpdateInfo.getAppDesc());
                break;
            case 2://提示当前已是最新版本
                showComfirmDialog("当前已是最新版本");
                break;
            default:
                break;
        }
    }

    public void bindClick() {
        upgradeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The click passes through BaseActivity's onClickViewAnimal; the button logic is in the
        // onViewClick override below.
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.upgradeBtn:
                // State 1 covers both downloading and paused, so the button calls downloadFile and
                // then asks about cancelling; state 0 does nothing and state 2 launches the
                // installer again.
                if (loadState == 1) {
                    downloadFile();
                    showPauseDialog();
                } else if (loadState == 2) {
                    installApk();
                }
                break;
            default:
                break;
        }
    }

    public void showComfirmDialog(String message) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("更新提示");
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                UpgradeActivity.this.finish();
            }
        });
        mMaterialDialog.show();
    }

    public void showUpdateDialog(String title, String message) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(title);
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认更新
                initAPKFile();
                mMaterialDialog.dismiss();
            }
        });
        // On cancel, a forced upgrade (getForceUpgrade() == 1) shows a toast and posts message 1
        // after 500 ms so handleMessage exits the app; otherwise only this screen closes.
        // onDownLoadFailure reuses this dialog as a retry prompt, where confirm runs initAPKFile
        // again.
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                //强制更新，取消后直接退出系统，否则进入系统
                if (appUpdateInfo.getForceUpgrade() == 1) {
                    CommonUtils.showShortToast(UpgradeActivity.this, "必须更新到新版本后才能继续使用");
                    handler.sendEmptyMessageDelayed(1, 500);
                } else {
                    UpgradeActivity.this.finish();
                }
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Confirm follows the same forced-upgrade exit rule as the update dialog; cancel calls
     * downloadFile again.
     */
    public void showPauseDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("您确定要取消更新吗？");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (appUpdateInfo.getForceUpgrade() == 1) {
                    CommonUtils.showShortToast(UpgradeActivity.this, "必须更新到新版本后才能继续使用");
                    handler.sendEmptyMessageDelayed(1, 500);
                } else {
                    UpgradeActivity.this.finish();
                }
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                downloadFile();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * 确认升级，初始化下载页面，在新线程中删除旧安装包后开始下载
     */
    private void initAPKFile() {
        // The panel is shown before the worker starts, so the title and progress views are visible
        // while the old file is removed.
        upgradeView.setVisibility(View.VISIBLE);
        upgradeTitle.setText("云书屋(版本：" + appUpdateInfo.getAppVersion() + ")");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(RootFilePath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File file = new File(folder.getAbsoluteFile() + File.separator + mFileName);
                if (file.exists()) {
                    file.delete();
                }
                // The download is not started on the worker thread: message 0 is posted so
                // downloadFile runs through handleMessage 100 ms later.
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0://开始下载替换文件
                downloadFile();
                break;
            case 1://强制更新时退出系统
                WisDomApplication.getInstance().exitApp(this);
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    public void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer is started in a new task, separate from this activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(RootFilePath + File.separator + mFileName)),
                "application/vnd.android.package-archive");
        startActivity(intent);
        // A forced upgrade exits the whole app 500 ms after the installer is launched; otherwise
        // only this activity finishes.
        if (appUpdateInfo.getForceUpgrade() == 1) {
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            finish();
        }
    }

    public void downloadFile() {
        String filePath = RootFilePath + File.separator + mFileName;
        // The job is described by the update info's remark and version plus the fixed target path.
        DownLoadFileBean downLoadFileBean = new DownLoadFileBean(appUpdateInfo.getRemark(), appUpdateInfo.getAppVersion(), filePath);
        ApplicationDownLoadManager.getInstance().startDownLoadJob(this, downLoadFileBean);
    }


    @Override
    public void onDownLoadFailure(String url, String strMsg) {
        loadState = 0;
        showUpdateDialog("提示", "软件下载失败，是否重试？");
    }

    @Override
    public void onDownLoadLoading(String url, long count, long current, long speed) {
        loadState = 1;
        upgradeBtn.setText("取消");
        changeProgress(count, current);
    }

    @Override
    public void onDownLoadStart(String url) {
        loadState = 1;
        upgradeBtn.setText("取消");
    }

    @Override
    public void onDownLoadSuccess(String url) {
        // The installer is launched at once; the label and state 2 let the button launch it again.
        loadState = 2;
        installApk();
        upgradeBtn.setText("安装");
    }


    @Override
    public void onDownLoadPause(String url) {
        loadState = 1;
        upgradeBtn.setText("继续下载");
    }

    private void changeProgress(long count, long current) {
        // Multiplying before dividing keeps the percentage from truncating to 0: for example,
        // current 512 and count 2048 give 51200 / 2048 = 25. The result is 100 only when current
        // has reached count, 1 to 99 shows the percentage, and 0 shows the preparing text.
        int progressAmount = (int) ((current * 100) / count);
        String progressStr;
        if (progressAmount == 100) {
            progressStr = "下载更新包完成,正在安装请稍后...";
        } else if (progressAmount > 0) {
            progressStr = "正在下载更新包" + progressAmount + "%";
        } else {
            progressStr = "正在准备下载更新包";
        }
        upgradePercent.setText(progressStr);
        upgradePb.setProgress(progressAmount);
        // The package size comes from the total count, formatted by CommonUtils.convertStorage.
        upgradeInfo.setText("安装包大小:" + CommonUtils.convertStorage(count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerListener in onCreate.
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
    }
}
