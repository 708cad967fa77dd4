/*
 * Shows the teacher's profile page: name, school, avatar and a blurred copy of the avatar as
 * background, all taken from the user module, plus rows that open self-test records, local files,
 * browse history and settings. initViews fills the header once, when the view is created. While
 * its view exists the fragment is subscribed to EventBus; an UpdateUserInfoEventMessage with what
 * 0 sets needRefresh. The next onResume then reloads both images from the current logo URL and
 * clears the flag; name and school are not reloaded on that path.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.BitmapBlurHelper;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.event.UpdateUserInfoEventMessage;
import com.cyrevel.wisdom.minxue.BrowseHistoryActivity;
import com.cyrevel.wisdom.minxue.LocalFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.SelfTestRecordsActivity;
import com.cyrevel.wisdom.minxue.SettingActivity;
import com.cyrevel.wisdom.minxue.UserInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherMineFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.user_photo_bg)
    SimpleDraweeView userPhotoBg;
    @BindView(R.id.user_photo)
    SimpleDraweeView userPhoto;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.user_school)
    TextView userSchool;
    @BindView(R.id.self_test_records_view)
    RelativeLayout selfTestRecordsView;
    @BindView(R.id.local_resource_view)
    RelativeLayout localResourceView;
    @BindView(R.id.history_browse_view)
    RelativeLayout historyBrowseView;
    @BindView(R.id.setting_view)
    RelativeLayout settingView;

    /**
     * Set by the event handler and cleared by onResume; several events arriving before one resume
     * cause only a single reload.
     */
    private boolean needRefresh = false;

    public static TeacherMineFragment newInstance() {
        TeacherMineFragment f = new TeacherMineFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_mine_layout, null, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and its bound fields exist.
        EventBus.getDefault().register(this);

        initViews();
        bindClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the URL as it is now, which may differ from the URL shown when the view was
        // created.
        if (needRefresh) {
            String url = getUserModule().getLogoUrl();
            ImageLoader.loadImageBlur(userPhotoBg, url, new BitmapBlurHelper().getBlurPostprocessor());
            ImageLoader.loadImage(userPhoto, url);
            needRefresh = false;
        }
    }

    private void initViews() {
        UserModule userModule = getUserModule();
        userName.setText(userModule.getUserName());
        userSchool.setText(userModule.getSchoolName());
        String url = userModule.getLogoUrl();
        // A null or empty URL gets the fixed background drawable instead of a blurred image; the
        // avatar itself is loaded with the URL in both cases.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImageBlur(userPhotoBg, url, new BitmapBlurHelper().getBlurPostprocessor());
        } else {
            ImageLoader.loadDrawable(userPhotoBg, R.drawable.teacher_user_head_bg);
        }
        ImageLoader.loadImage(userPhoto, url);
    }

    public void bindClick() {
        userPhoto.setOnClickListener(this);
        selfTestRecordsView.setOnClickListener(this);
        localResourceView.setOnClickListener(this);
        historyBrowseView.setOnClickListener(this);
        settingView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.user_photo:
                openActivity(UserInfoActivity.class);
                break;
            case R.id.setting_view:
                openActivity(SettingActivity.class);
                break;
            case R.id.local_resource_view:
                openActivity(LocalFileActivity.class);
                break;
            case R.id.history_browse_view:
                openActivity(BrowseHistoryActivity.class);
                break;
            case R.id.self_test_records_view: {
                Bundle b = new Bundle();
                // The records screen receives "examSource" set to "selfTest" in its bundle.
                b.putString("examSource", "selfTest");
                openActivity(SelfTestRecordsActivity.class, b);
            }
            break;
            default:
                break;
        }
    }

    /**
     * MAIN thread mode makes the flag write happen on the UI thread, where onResume reads it; any
     * what value other than 0 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadUserInfoEventBus(UpdateUserInfoEventMessage message) {
        switch (message.getWhat()) {
            case 0:
                needRefresh = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
