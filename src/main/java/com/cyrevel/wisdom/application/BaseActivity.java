/*
 * Base activity that ties screens into shared app state. On create it reads the aspect ratio and
 * pushes itself onto the application's activity manager. On pause and resume it sets the
 * visibility flag, reports to StatService and forwards the event to registered presenters. On
 * destroy it dismisses the dialog, unregisters the upload listener, clears the handler and
 * destroys the presenters. Subclasses get navigation helpers with the transition turned off, a
 * click animation that runs before onViewClick, an initAnimal hook driven by UIHandler, and
 * starters for the user-info, action-log and update-check services.
 */
package com.cyrevel.wisdom.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.cyrevel.ui.ProgressCommonDialog;
import com.cyrevel.ui.autolayout.AutoLayoutConifg;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ViewAnimalOnClickUtils;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.im.ViewAnimatorListener;
import com.cyrevel.wisdom.minxue.LoginActivity;
import com.cyrevel.wisdom.minxue.MemberCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.service.CheckAppUpdateService;
import com.cyrevel.wisdom.service.SaveOptLogInfoService;
import com.cyrevel.wisdom.service.UpdateUserInformationService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class BaseActivity extends FragmentActivity {
    /**
     * Message code that UIHandler turns into a call to initAnimal.
     */
    protected static final int animalMessage = -1;

    /**
     * Presenters get lifecycle calls in the order they were registered; onDestroy sets this list
     * to null, so registerPersenter is only valid before then.
     */
    private List<BasePresenter> presenterList = new ArrayList<BasePresenter>();
    /**
     * 防止动画播放完成前多次点击view
     */
    private boolean canClickAniaml = true;

    /**
     * The default 1.5 is replaced in onCreate by the value from AutoLayoutConifg.
     */
    protected float aspectRatio = 1.5f;
    /**
     * Filled on first use by getDisplayMetrics and cleared in onDestroy.
     */
    protected DisplayMetrics displayMetrics;
    /**
     * Never created here; a subclass must assign a UIHandler for initAnimal messages to be
     * handled.
     */
    protected UIHandler uiHandler = null;
    /**
     * One dialog is reused across showProgressDialog calls until dismissProgressDialog sets this
     * back to null.
     */
    private ProgressCommonDialog dialog = null;

    private boolean isVisible = false;
    /**
     * Only one listener is kept; a second registUpLoadBaseReceiver call overwrites it, so only the
     * last one is unregistered in onDestroy.
     */
    private UpLoadFileListener upLoadFileListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectRatio = AutoLayoutConifg.getInstance().getAspectRatio();
        // Matched by popActivity in onDestroy.
        WisDomApplication.getInstance().getActivityManager().pushActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        StatService.onPause(this);
        handlePausePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        StatService.onResume(this);
        WisDomApplication.getInstance().getSDFileManager();
        handleResumePresenter();
    }

    public boolean isVisible() {
        return isVisible;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();

        if (upLoadFileListener != null) {
            WisDomApplication.getInstance().unregisterUpLoadStateChangeListener(upLoadFileListener);
            upLoadFileListener = null;
        }

        WisDomApplication.getInstance().getActivityManager().popActivity(this);
        if (uiHandler != null) {
            // Passing null removes every pending message, so initAnimal cannot run after the
            // activity is destroyed.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        displayMetrics = null;
        // Presenters get onDestroy before the list is cleared and set to null.
        handleDestroyPresenter();
        presenterList.clear();
        presenterList = null;
    }

    protected UserModule getUserModule() {
        return WisDomApplication.getInstance().getUserModule();
    }

    protected DisplayMetrics getDisplayMetrics() {
        // Computed only once for each activity instance.
        if (displayMetrics == null) {
            displayMetrics = CommonUtils.getDisplayMetrics(this);
        }
        return displayMetrics;
    }

    public void registerPersenter(BasePresenter p) {
        presenterList.add(p);
    }

    protected void handleResumePresenter() {
        for (BasePresenter p : presenterList) {
            if (p != null)
                p.onResume();
        }
    }

    protected void handlePausePresenter() {
        for (BasePresenter p : presenterList) {
            if (p != null)
                p.onPause();
        }
    }

    protected void handleDestroyPresenter() {
        for (BasePresenter p : presenterList) {
            if (p != null)
                p.onDestroy();
        }
    }

    /**
     * 打开Activity
     *
     * @param pClass
     */
    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * 打开Activity
     *
     * @param pClass
     * @param pBundle
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
        // Passing zeros turns off the default open transition; this must follow startActivity to
        // apply to it.
        overridePendingTransition(0, 0);
    }

    protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the close transition in the same way.
        overridePendingTransition(0, 0);
    }

    /**
     * 点击动画
     *
     * @param view
     */
    protected void onClickViewAnimal(final View view) {
        // The flag is false from the start of the animation until its end, so taps in that time
        // are ignored, and onViewClick runs only after the animation ends.
        if (canClickAniaml) {
            ViewAnimalOnClickUtils.startViewClickAnimal(view, new ViewAnimatorListener() {
                @Override
                public void onViewAnimatorStart() {
                    canClickAniaml = false;
                }

                @Override
                public void onViewAnimatorEnd() {
                    canClickAniaml = true;
                    onViewClick(view);
                }
            });
        }
    }

    /**
     * Holds only a weak reference, and a static nested class has no hidden outer reference, so
     * queued messages do not keep a destroyed activity alive.
     */
    public static class UIHandler extends Handler {
        WeakReference<BaseActivity> mActivityReference;

        public UIHandler(BaseActivity activity) {
            mActivityReference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case animalMessage:
                    BaseActivity activity = mActivityReference.get();
                    if (activity != null) {
                        activity.initAnimal();
                    }
                    // Drops any further animalMessage already queued, so a burst of sends does not
                    // run initAnimal once for each message.
                    removeMessages(animalMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hook called after the click animation ends; it does nothing by default.
     */
    protected void onViewClick(View view) {

    }

    /**
     * Hook called from UIHandler when an animalMessage arrives.
     */
    protected void initAnimal() {

    }

    public void openLoginActicity() {
        openActivity(LoginActivity.class);
    }

    public void showProgressDialog(Activity ownerActivity, String message) {
        // The dialog is bound to the ownerActivity of the first call; later calls only change the
        // message and show it if it is hidden.
        if (dialog == null) {
            dialog = new ProgressCommonDialog(ownerActivity, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Setting the field to null makes the next showProgressDialog build a new dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void updateUserInformation() {
        Intent i = new Intent();
        i.setClass(this, UpdateUserInformationService.class);
        startService(i);
    }

    /**
     * 行为分析记录服务
     */
    public void saveUserActionInfo(String actionCode, String objectId, String objectType, String duration) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putString("actionCode", actionCode);
        // actionCode is always put; the other three extras are added only when they are not empty,
        // so the service sees them as absent rather than empty.
        if (!TextUtils.isEmpty(objectId)) {
            b.putString("objectId", objectId);
        }
        if (!TextUtils.isEmpty(objectType)) {
            b.putString("objectType", objectType);
        }
        if (!TextUtils.isEmpty(duration)) {
            b.putString("duration", duration);
        }
        i.putExtras(b);
        i.setClass(this, SaveOptLogInfoService.class);
        startService(i);
    }

    public void checkAppUpdate(int updateState) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putInt("UpdateState", updateState);
        i.putExtras(b);
        i.setClass(this, CheckAppUpdateService.class);
        startService(i);
    }

    public void registUpLoadBaseReceiver(UpLoadFileListener upLoadFileListener) {
        Log.v("test", "注册上传广播");
        // Stored so onDestroy can unregister the same listener from the application.
        this.upLoadFileListener = upLoadFileListener;
        WisDomApplication.getInstance().registerUpLoadStateChangeListener(upLoadFileListener);
    }

    public void showVipDialog(String message) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage(message);
        // Confirm opens the member center and then closes the dialog; cancel only closes it.
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MemberCenterActivity.class);
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }
}
