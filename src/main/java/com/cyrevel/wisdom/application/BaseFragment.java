/*
 * Gives the app's fragments shared helpers: starting activities without a transition, one reusable
 * progress dialog, a tap animation that holds further taps until it ends, a membership prompt, and
 * registration of one upload listener with the application object. onDestroy closes the dialog and
 * unregisters the listener, so subclasses that override it need to call super. The user and
 * display data are fetched from WisDomApplication and CommonUtils on each call rather than stored
 * here.
 */
package com.cyrevel.wisdom.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyrevel.ui.ProgressCommonDialog;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ViewAnimalOnClickUtils;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.im.ViewAnimatorListener;
import com.cyrevel.wisdom.minxue.MemberCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.service.UpdateUserInformationService;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The fragment counterpart of BaseActivity. Activities started with openActivityForResult report
 * back to this fragment's onActivityResult.
 */
public class BaseFragment extends Fragment {

    /**
     * 防止动画播放完成前多次点击view
     */
    private boolean canClickAniaml = true;
    /**
     * Built on the first showProgressDialog and dropped on dismiss, so each show after a dismiss
     * builds a new dialog.
     */
    private ProgressCommonDialog dialog = null;
    /**
     * Only one listener is held; a second registUpLoadBaseReceiver replaces this field, so
     * onDestroy unregisters just the last one.
     */
    private UpLoadFileListener upLoadFileListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog so it does not stay on the activity after the fragment goes.
        dismissProgressDialog();
        if (upLoadFileListener != null) {
            WisDomApplication.getInstance().unregisterUpLoadStateChangeListener(upLoadFileListener);
            upLoadFileListener = null;
        }
    }

    protected UserModule getUserModule() {
        return WisDomApplication.getInstance().getUserModule();
    }

    protected DisplayMetrics getDisplayMetrics() {
        return CommonUtils.getDisplayMetrics(getActivity());
    }

    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
        // getActivity() is null once the fragment is detached, so these calls work only while it
        // is attached; the zero animation ids switch off the transition.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Started through the fragment, so the result comes to this fragment's onActivityResult.
     */
    protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 点击动画, then onViewClick once it ends.
     */
    protected void onClickViewAnimal(final View view) {
        // While the flag is false, taps that arrive during the animation are dropped, not queued.
        if (canClickAniaml) {
            ViewAnimalOnClickUtils.startViewClickAnimal(view, new ViewAnimatorListener() {
                @Override
                public void onViewAnimatorStart() {
                    canClickAniaml = false;
                }

                @Override
                public void onViewAnimatorEnd() {
                    // Reset before onViewClick so that a handler which starts another tap
                    // animation is not blocked.
                    canClickAniaml = true;
                    onViewClick(view);
                }
            });
        }
    }

    protected void onViewClick(View view) {

    }

    public void showProgressDialog(String message) {
        if (dialog == null) {
            dialog = new ProgressCommonDialog(getActivity(), R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        // A second call while the dialog is shown only swaps its message.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void updateUserInformation() {
        Intent i = new Intent();
        i.setClass(getActivity(), UpdateUserInformationService.class);
        // The service is started from the host activity, so this too needs the fragment attached.
        getActivity().startService(i);
    }

    /**
     * Upload state changes reach the listener until this fragment is destroyed.
     */
    public void registUpLoadBaseReceiver(UpLoadFileListener upLoadFileListener) {
        this.upLoadFileListener = upLoadFileListener;
        WisDomApplication.getInstance().registerUpLoadStateChangeListener(upLoadFileListener);
    }

    public void showVipDialog(String message) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage(message);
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
