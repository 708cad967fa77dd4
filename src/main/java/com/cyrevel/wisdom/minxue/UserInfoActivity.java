/*
 * Shows the signed-in user's profile in a teacher or student layout and sends a tap on each row to
 * an edit fragment, a sex popup, a photo picker or another activity. A sex change and a new
 * profile photo both end in commitUserInfo, which sends one key/value pair through
 * ModifyUserInfoEntry. The photo goes first through UpLoadFileManager, whose callbacks are matched
 * against attachBean's local path, and only the success callback submits the returned URL. The
 * fields key, sex and logoUrl carry state from the submit to onModifyFinish, which saves the
 * cached UserModule and, for a photo, posts an UpdateUserInfoEventMessage that this activity
 * receives and answers by rerunning setUserData.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.RichMediaToolsUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.UserAccountManage;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.ModifyUserInfoEntry;
import com.cyrevel.wisdom.event.UpdateUserInfoEventMessage;
import com.cyrevel.wisdom.fragment.BindingMobileFragment;
import com.cyrevel.wisdom.fragment.UserInfoEditFragment;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import com.cyrevel.wisdom.teacher.fragment.StudentEnterActiveCodeFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements each listener interface itself, so this one object receives row clicks, edit-fragment
 * success, popup item choices, modify-request results and upload progress; the wiring happens in
 * initViews, bindClick, commitUserInfo and the show methods.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UserInfoEditFragment.UserInfoEditListener, ScreenBottomStandardPopuWindow.OnScreenBottomListener, ModifyUserInfoEntry.ModifyUserInfoListener, UpLoadFileListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.account_text)
    TextView accountText;
    @BindView(R.id.account_view)
    AutoRelativeLayout accountView;
    @BindView(R.id.nickname_text)
    TextView nicknameText;
    @BindView(R.id.nickname_view)
    AutoRelativeLayout nicknameView;
    @BindView(R.id.true_name_text)
    TextView trueNameText;
    @BindView(R.id.true_name_view)
    AutoRelativeLayout trueNameView;
    @BindView(R.id.sex_text)
    TextView sexText;
    @BindView(R.id.sex_view)
    AutoRelativeLayout sexView;
    @BindView(R.id.signature_text)
    TextView signatureText;
    @BindView(R.id.signature_view)
    AutoRelativeLayout signatureView;
    @BindView(R.id.school_text)
    TextView schoolText;
    @BindView(R.id.school_view)
    AutoRelativeLayout schoolView;
    @BindView(R.id.class_text)
    TextView classText;
    @BindView(R.id.class_view)
    AutoRelativeLayout classView;
    @BindView(R.id.phone_text)
    TextView phoneText;
    @BindView(R.id.phone_view)
    AutoRelativeLayout phoneView;
    @BindView(R.id.identify_code_text)
    TextView identifyCodeText;
    @BindView(R.id.identify_code_view)
    AutoRelativeLayout identifyCodeView;
    @BindView(R.id.xjh_text)
    TextView xjhText;
    @BindView(R.id.xjh_view)
    AutoRelativeLayout xjhView;
    @BindView(R.id.user_photo)
    SimpleDraweeView userPhoto;
    @BindView(R.id.student_name)
    TextView userName;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.upload_progress)
    ProgressBar uploadProgress;
    @BindView(R.id.upload_error)
    ImageView uploadError;
    @BindView(R.id.true_name_arrow)
    ImageView nameArrow;
    @BindView(R.id.school_arrow)
    ImageView schoolArrow;

    /**
     * Reloaded from getUserModule() on every setUserData call, so it follows the cached account
     * after each edit.
     */
    private UserModule userModule;
    /**
     * Each show method replaces these references with a new instance on every call.
     */
    private UserInfoEditFragment userInfoEditFragment;
    private BindingMobileFragment bindingMobileFragment;
    private StudentEnterActiveCodeFragment enterActiveCodeFragment;

    /**
     * Bottom popup listing sexList; a tapped row comes back to onItemClick with its index.
     */
    private ScreenBottomStandardPopuWindow popuWindow;

    /**
     * Last chosen sex label; onModifyFinish reads it back to update the cache and sexText, so it
     * must be set before commitUserInfo runs.
     */
    private String sex = "";
    /**
     * The order of this list fixes the popup positions: index 0 and 1 match the two cases in
     * onItemClick.
     */
    private ArrayList<String> sexList = new ArrayList<>();

    private RichMediaToolsUtils mRichMediaToolsUtils;

    /**
     * Tracks the one photo being handled, with its local path and upload state; it stays null
     * until the first photo tap, and upload callbacks for any other path are ignored.
     */
    private AttachBean attachBean;
    private UpLoadFileManager upLoadFileManager;

    /**
     * Created on the first commitUserInfo call and reused after that.
     */
    private ModifyUserInfoEntry modifyUserInfoEntry;

    /**
     * Name of the field last submitted; onModifyFinish branches on it, and it stays empty until
     * the first submit.
     */
    private String key = "";
    /**
     * Network URL from the last successful upload, written into the cached user on a successful
     * modify.
     */
    private String logoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact user type "teacher" gets the teacher layout; every other value, including
        // an unexpected one, gets the student layout.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_user_info_layout);
        } else {
            setContentView(R.layout.activity_student_user_info_layout);
        }
        registUpLoadBaseReceiver(this);
        // Registration is paired with unregister in onDestroy and is what lets
        // uploadUserInfoEventBus receive refresh events.
        EventBus.getDefault().register(this);
        // Binding must come after setContentView, because the views are looked up in the layout it
        // set.
        ButterKnife.bind(this);
        getBundleExtras();
        // initViews ends by filling the bound views, so it has to run after ButterKnife.bind.
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        getIntent().getExtras();
    }


    private void initViews() {
        sexList.add("男");
        sexList.add("女");
        popuWindow = new ScreenBottomStandardPopuWindow(this, this);
        popuWindow.setDataList(sexList);
        popuWindow.setTitle("选择性别");

        upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();
        mRichMediaToolsUtils = new RichMediaToolsUtils(this);
        // Accepts a result only when it holds exactly one path; an empty, null or multi-item
        // result leaves the photo unchanged.
        mRichMediaToolsUtils.setOnGetPhotoListener(new RichMediaToolsUtils.OnGetPhotoListener() {
            @Override
            public void onPhoto(ArrayList<String> arrayList) {
                if (arrayList != null && arrayList.size() == 1) {
                    String headerPhotoPath = arrayList.get(0);
                    uploadUserPhoto(headerPhotoPath);
                }
            }
        });
        updateUserInformation();
        setUserData();
    }

    /**
     * Relies on attachBean being non-null, which onViewClick ensures before it opens the picker; a
     * null or empty path does nothing.
     */
    public void uploadUserPhoto(String headerPhotoPath) {
        if (headerPhotoPath != null && !headerPhotoPath.equals("")) {
            // Shows the local file at 250 by 250 as a preview while the upload runs.
            ImageLoader.loadFile(userPhoto, headerPhotoPath, 250, 250);
            // Storing the path here is what lets the upload callbacks recognise their own file.
            attachBean.setFileSdCardPath(headerPhotoPath);
            uploadProgress.setVisibility(View.VISIBLE);
            upLoadFileManager.upLoadFile(UserInfoActivity.this, attachBean.getFileSdCardPath(), "");
        }
    }

    /**
     * Called on create, after an edit fragment reports success and on event what 0, and each time
     * it rereads the cached user and refreshes every row.
     */
    private void setUserData() {
        userModule = getUserModule();
        // Same condition that makes onViewClick ignore taps on the true name row, so the arrow is
        // hidden exactly when that row cannot be edited.
        if (getUserModule().getUserType().equals("student") && getUserModule().getIsClassManage() == 0) {
            nameArrow.setVisibility(View.INVISIBLE);
        }
        ImageLoader.loadImage(userPhoto, userModule.getLogoUrl());
        userName.setText(userModule.getUserName());
        accountText.setText(userModule.getUserCode());
        nicknameText.setText(userModule.getUserEngName());
        trueNameText.setText(userModule.getUserName());
        sexText.setText(userModule.getUserSex());
        signatureText.setText(userModule.getSignature());
        schoolText.setText(userModule.getSchoolName());
        classText.setText(userModule.getClassName());
        // The number is shown only when the mobile status is 1; any other status shows a blank
        // row.
        if (userModule.getMobileStatus() == 1) {
            phoneText.setText(userModule.getMobile());
        } else {
            phoneText.setText("");
        }
        identifyCodeText.setText(userModule.getIdno());
        xjhText.setText(userModule.getXjh());

        // The arrow appears only when all three conditions hold; every other user gets GONE, so it
        // takes no space.
        if (userModule.getUserType().equals("student") && userModule.getIsClassManage() == 1 && userModule.getSchoolId() == -9) {
            schoolArrow.setVisibility(View.VISIBLE);
        } else {
            schoolArrow.setVisibility(View.GONE);
        }
    }

    /**
     * The account row gets no listener, so tapping it does nothing.
     */
    public void bindClick() {
        backArrow.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        trueNameView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        classView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        identifyCodeView.setOnClickListener(this);
        xjhView.setOnClickListener(this);
        userPhoto.setOnClickListener(this);
        schoolView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;

            case R.id.user_photo:
                // file states: 11 uploading, 12 upload finished, 13 upload failed
                if (attachBean == null) {
                    attachBean = new AttachBean();
                    attachBean.setFileSdCardPath("");
                } else {
                    if (attachBean.getFileState() == 11) {
                        CommonUtils.showShortToast(UserInfoActivity.this, "正在上传图片,请稍后...");
                        break;
                    } else if (attachBean.getFileState() == 13 && !TextUtils.isEmpty(attachBean.getFileSdCardPath())) {
                        upLoadFileManager.upLoadFile(this, attachBean.getFileSdCardPath(), "");
                        break;
                    } else if (attachBean.getFileState() == 12) {
                        attachBean = null;
                        System.gc();
                        attachBean = new AttachBean();
                        attachBean.setFileSdCardPath("");
                    }
                }
                ArrayList<String> mInitFileList = new ArrayList<>();
                if (!TextUtils.isEmpty(attachBean.getFileSdCardPath())) {
                    mInitFileList.add(attachBean.getFileSdCardPath());
                }
                // The picked photo comes back through onActivityResult to the listener set in
                // initViews, which calls uploadUserPhoto.
                mRichMediaToolsUtils.cameraPhoto(1, true);
                break;

            case R.id.nickname_view:
                // The number passed to showUserInfoEditFragment follows the row tapped: 0
                // nickname, 1 signature, 2 xjh, 3 identify code, 4 true name.
                showUserInfoEditFragment(0);
                break;

            case R.id.true_name_view:
                // Students with isClassManage 0 can't edit their real name; the tap is dropped
                // here.
                if (getUserModule().getUserType().equals("student") && getUserModule().getIsClassManage() == 0) {
                    break;
                }
                showUserInfoEditFragment(4);
                break;

            case R.id.sex_view:
                if (popuWindow != null) {
                    popuWindow.show(view);
                }
                break;


            case R.id.signature_view:
                showUserInfoEditFragment(1);
                break;

            case R.id.school_view:
                Bundle b = new Bundle();
                // The opened activity receives "FragmentState" set to 2 in its extras.
                b.putInt("FragmentState", 2);
                openActivity(TeacherClassManagementControlActivity.class, b);
                break;


            case R.id.class_view:
                showEnterActiveCodeFragment();
                break;


            case R.id.phone_view:
                showBindingMobileFragment();
                break;


            case R.id.identify_code_view:
                showUserInfoEditFragment(3);
                break;


            case R.id.xjh_view:
                showUserInfoEditFragment(2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadUserInfoEventBus(UpdateUserInfoEventMessage message) {
        switch (message.getWhat()) {
            case 0:
                setUserData();
                break;
        }
    }


    /**
     * The fragment is added on top of the container and put on the back stack, so Back removes it
     * and shows this screen again; the listener set here is what makes onEditInfoSuccess refresh
     * the rows.
     */
    public void showUserInfoEditFragment(int infoState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        userInfoEditFragment = UserInfoEditFragment.newInstance(infoState);
        userInfoEditFragment.setListener(this);
        ft.add(R.id.fragment_container, userInfoEditFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showEnterActiveCodeFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        enterActiveCodeFragment = StudentEnterActiveCodeFragment.newInstance();
        ft.add(R.id.fragment_container, enterActiveCodeFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showBindingMobileFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        bindingMobileFragment = BindingMobileFragment.newInstance();
        ft.add(R.id.fragment_container, bindingMobileFragment);
        ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    public void onEditInfoSuccess() {
        setUserData();
    }

    /**
     * Positions 0 and 1 follow the order of sexList; any other position leaves sex at its previous
     * value, which is then submitted.
     */
    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                sex = "男";
                break;
            case 1:
                sex = "女";
                break;
        }
        commitUserInfo(sex, 0);
    }

    // infoState: 0 sex, 1 head photo
    private void commitUserInfo(String value, int infoState) {
        if (modifyUserInfoEntry == null) {
            modifyUserInfoEntry = new ModifyUserInfoEntry(UserInfoActivity.this, this);
        }
        // Any infoState other than 0 or 1 keeps the key from the previous submit.
        if (infoState == 0) {
            key = "userSex";
        } else if (infoState == 1) {
            key = "logoUrl";
        }

        String userId = getUserModule().getUserId() + "";
        // The dialog stays up until onModifyFinish dismisses it.
        showProgressDialog(UserInfoActivity.this, "正在提交用户信息,请稍后...");
        modifyUserInfoEntry.modifyUserInfo(userId, key, value);
    }

    /**
     * Code "0" means success. For example, after an upload sets logoUrl and key "logoUrl", success
     * hides the progress, saves the URL to the cached user and posts event 0, so setUserData
     * reloads the photo; for a sex change the label is updated directly instead.
     */
    @Override
    public void onModifyFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            if (key.equals("logoUrl")) {
                uploadProgress.setVisibility(View.GONE);
                uploadError.setVisibility(View.GONE);
                UserModule mUserModule = getUserModule();
                mUserModule.setLogoUrl(logoUrl);
                UserAccountManage.catchUserJsonStr(UserInfoActivity.this, mUserModule);
                UpdateUserInfoEventMessage eventMessage = new UpdateUserInfoEventMessage(0);
                EventBus.getDefault().post(eventMessage);
            } else {
                CommonUtils.showShortToast(UserInfoActivity.this, "修改成功");
                UserModule mUserModule = getUserModule();
                mUserModule.setUserSex(sex);
                UserAccountManage.catchUserJsonStr(UserInfoActivity.this, mUserModule);
                sexText.setText(sex);
            }
        } else {
            CommonUtils.showShortToast(UserInfoActivity.this, "修改失败");
            // Only a failed photo submit changes the photo overlay: the spinner is swapped for the
            // error icon.
            if (key.equals("logoUrl")) {
                uploadProgress.setVisibility(View.GONE);
                uploadError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUpLoadFailure(String sdCardFileUrl, String errorMsg) {
        // Results for any file other than the current bean's path are dropped, so an earlier
        // upload can't touch this screen.
        if (attachBean == null || !sdCardFileUrl.equals(attachBean.getFileSdCardPath())) {
            return;
        }
        uploadError.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.GONE);
        // State 13 lets the next photo tap retry this same path.
        attachBean.setFileState(13);
        CommonUtils.showShortToast(UserInfoActivity.this, "头像更新失败");
    }

    @Override
    public void onUpLoadLoading(String sdCardFileUrl, long totalSize, long currentSize) {
        if (attachBean == null || !sdCardFileUrl.equals(attachBean.getFileSdCardPath())) {
            return;
        }
        uploadError.setVisibility(View.GONE);
        uploadProgress.setVisibility(View.VISIBLE);
        // State 11 makes further photo taps show a wait toast instead of opening the picker.
        attachBean.setFileState(11);
    }

    @Override
    public void onUpLoadStart(String sdCardFileUrl) {

    }

    @Override
    public void onUpLoadSuccess(String sdCardFileUrl, String netFileUrl) {
        if (attachBean == null || !sdCardFileUrl.equals(attachBean.getFileSdCardPath())) {
            return;
        }
        logoUrl = netFileUrl;
        // The URL is saved first, because onModifyFinish writes logoUrl into the cache; marking
        // state 12 means the next tap starts a fresh pick.
        commitUserInfo(netFileUrl, 1);
        attachBean.setFileState(12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is how the picker hands back the photo; the null check covers a
        // result arriving before initViews has run.
        if (mRichMediaToolsUtils != null) {
            mRichMediaToolsUtils.onActivityResult(requestCode, resultCode, data);
        }
    }
}
