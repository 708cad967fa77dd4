/*
 * Opens a popup activity for the newest push message that has not yet popped. getLatestPushInfo
 * fetches the latest push, stores it in the notification history when the call succeeds, and then
 * calls showPopActive(0). A HomeActivityEventMessage with what 0 calls showPopActive(1).
 * showPopActive opens ActivePopupActivity only when the message's image is already cached.
 * Otherwise it starts a download, and onDownLoadSuccess opens the popup when the image arrives.
 * The constructor registers with EventBus and the download manager, and onDestroy unregisters
 * both.
 */
package com.cyrevel.wisdom.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.xg.push.QQMessageBean;
import com.tencent.mm.opensdk.utils.Log;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.entry.GetLatestPushInfo;
import com.cyrevel.wisdom.event.HomeActivityEventMessage;
import com.cyrevel.wisdom.minxue.ActivePopupActivity;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;
import com.cyrevel.wisdom.preferences.NotificationHistoryPreferences;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能: 首页弹出具体活动
 */

public class HomePopActivePresenter extends BasePresenter implements DownLoadFileListener, GetLatestPushInfo.GetLatestPushInfoListener {

    /**
     * Time in milliseconds of the last popup actually opened. Its starting value of 0 means the
     * first popState 0 call is never held back.
     */
    private long lastPopTime = 0;

    public SDFileManager sdFileManager;
    private GetLatestPushInfo getLatestPushInfo;
    /**
     * Set by showPopActive; onDownLoadSuccess accepts only a download whose url equals this
     * message's image url.
     */
    public QQMessageBean pushMessage;

    public HomePopActivePresenter(BaseActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        // Without the matching unregister in onDestroy, EventBus keeps referring to this
        // presenter.
        EventBus.getDefault().register(this);
        ApplicationDownLoadManager.getInstance().registerListener(this);
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
    }

    public void getLatestPushInfo() {
        // The request object is created once and reused until onDestroy cancels it.
        if (getLatestPushInfo == null) {
            getLatestPushInfo = new GetLatestPushInfo(activity, this);
        }
        getLatestPushInfo.getLatestPushInfo();
    }

    @Override
    public void onGetPushInfoFinish(String code, String message, QQMessageBean qqMessageBean) {
        // Only a response with code "0" and a message is stored. showPopActive still runs in every
        // case, so messages stored earlier and not yet popped can still appear.
        if (code.equals("0") && qqMessageBean != null) {
            NotificationHistoryPreferences.catchPushMessage(activity, qqMessageBean);
        }
        showPopActive(0);
    }

    public void showPopActive(int popState) {

        List<QQMessageBean> messageList = NotificationHistoryPreferences.getUnpopList(activity);
        // An empty list returns before pushMessage is touched.
        if (messageList.size() == 0) {
            return;
        }

        // The last entry is treated as the newest. pushMessage changes even when the throttle
        // below returns, which changes which download onDownLoadSuccess will accept.
        pushMessage = messageList.get(messageList.size() - 1);
        // popState 0 only pops again after 30 seconds
        if (popState == 0 && (System.currentTimeMillis() - lastPopTime < 30 * 1000)) {
            // Example: the last pop was at 100000 ms and this call comes at 120000 ms; 20000 <
            // 30000, so it returns. Any popState other than 0 skips this check.
            return;
        }

        // A message without an image url never opens a popup.
        if (!TextUtils.isEmpty(pushMessage.getImgUrl())) {
            // The cache directory plus a file name taken from the url. onDownLoadSuccess builds
            // the same path, so both existence checks look at the same file.
            String imagePath = sdFileManager.getLoaclCachePath() + File.separator + FileUtils.getUrlContrainFileName(pushMessage.getImgUrl());
            Log.v("test", "首页推送图片地址：" + imagePath);
            if (FileUtils.fileExists(imagePath)) {
                Bundle b = new Bundle();
                b.putParcelable("QQMessageBean", pushMessage);
                // lastPopTime is updated only when a popup really opens; starting a download does
                // not delay the next one.
                lastPopTime = System.currentTimeMillis();

                Intent it = new Intent(activity, ActivePopupActivity.class);
                it.putExtras(b);
                activity.startActivity(it);
            } else {
                // No popup opens now. The image goes to imagePath, and onDownLoadSuccess opens the
                // popup once it succeeds.
                DownLoadFileBean downLoadFileBean = new DownLoadFileBean(pushMessage.getImgUrl(), pushMessage.getTitle(), imagePath);
                ApplicationDownLoadManager.getInstance().startDownLoadJob(activity, downLoadFileBean);
            }
        }
    }

    /**
     * Delivered on the main thread, so startActivity in showPopActive runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(HomeActivityEventMessage eventMessage) {
        // Only what 0 is handled; all other event codes are ignored.
        switch (eventMessage.getWhat()) {
            case 0:
                showPopActive(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
        EventBus.getDefault().unregister(this);
        if (getLatestPushInfo != null) {
            // Cancels any request still pending. Setting the field to null means a later
            // getLatestPushInfo call builds a new request.
            getLatestPushInfo.cancelEntry();
            getLatestPushInfo = null;
        }
    }

    @Override
    public void onDownLoadStart(String url) {

    }

    @Override
    public void onDownLoadSuccess(String url) {
        // Only the download for the current pushMessage opens the popup, and other urls are
        // ignored. A message without an image url matches nothing.
        if (pushMessage != null && pushMessage.getImgUrl() != null && pushMessage.getImgUrl().equals(url)) {
            String imagePath = sdFileManager.getLoaclCachePath() + File.separator + FileUtils.getUrlContrainFileName(pushMessage.getImgUrl());
            // Opens the popup the same way showPopActive does, but without the 30 second throttle,
            // and only if the file exists at the expected path.
            if (FileUtils.fileExists(imagePath)) {
                Bundle b = new Bundle();
                b.putParcelable("QQMessageBean", pushMessage);
                lastPopTime = System.currentTimeMillis();

                Intent it = new Intent(activity, ActivePopupActivity.class);
                it.putExtras(b);
                activity.startActivity(it);
            }
        }
    }

    @Override
    public void onDownLoadPause(String url) {

    }

    /**
     * Failures are ignored. A later showPopActive call for the same message finds the file still
     * missing and starts the download again.
     */
    @Override
    public void onDownLoadFailure(String url, String strMsg) {

    }

    @Override
    public void onDownLoadLoading(String url, long count, long current, long speed) {

    }
}
