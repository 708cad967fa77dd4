/*
 * Shows the current user's school and class with a head view, and opens an activity for each of
 * eleven rows. bindClick makes the fragment the click listener of each row. onClick passes the
 * view to the base class's onClickViewAnimal, and the onViewClick override maps each row id to an
 * activity. setUserData fills the text when the view is built. An UpdateUserInfoEventMessage with
 * what 0 only sets needRefresh, so the next onResume rebuilds the text. The event bus registration
 * made in onCreateView is released in onDestroyView.
 */
package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.StudentHeadLogoView;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.event.UpdateUserInfoEventMessage;
import com.cyrevel.wisdom.minxue.BrowseHistoryActivity;
import com.cyrevel.wisdom.minxue.LocalFileActivity;
import com.cyrevel.wisdom.minxue.MemberCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.ScheduleActivity;
import com.cyrevel.wisdom.minxue.SettingActivity;
import com.cyrevel.wisdom.minxue.UserInfoActivity;
import com.cyrevel.wisdom.student.activity.StudentCardHolderActivity;
import com.cyrevel.wisdom.student.activity.StudentGrowthWorldActivity;
import com.cyrevel.wisdom.student.activity.StudentShareForPresentsActivity;
import com.cyrevel.wisdom.student.activity.StudentStudyRecordActivity;
import com.cyrevel.wisdom.student.activity.StudentWrongCollectionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentMineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.student_head_view)
    StudentHeadLogoView studentHeadView;
    @BindView(R.id.class_info_text)
    TextView classInfoText;
    @BindView(R.id.class_info_view)
    AutoRelativeLayout classInfoView;
    @BindView(R.id.wrong_collection_view)
    AutoRelativeLayout wrongCollectionView;
    @BindView(R.id.study_record_view)
    AutoRelativeLayout studyRecordView;
    @BindView(R.id.growth_world_view)
    AutoRelativeLayout growthWorldView;
    @BindView(R.id.local_resource_view)
    AutoRelativeLayout localResourceView;
    @BindView(R.id.history_browse_view)
    AutoRelativeLayout historyBrowseView;
    @BindView(R.id.schedule_view)
    AutoRelativeLayout scheduleView;
    @BindView(R.id.member_center_view)
    AutoRelativeLayout memberView;
    @BindView(R.id.end_time_text)
    TextView endTimeText;
    @BindView(R.id.end_date_view)
    AutoRelativeLayout endDateView;
    @BindView(R.id.setting_view)
    AutoRelativeLayout settingView;
    @BindView(R.id.share_view)
    AutoRelativeLayout shareView;
    @BindView(R.id.card_holder_view)
    AutoRelativeLayout cardHolderView;

    /**
     * Set by the event handler and consumed, then reset, in onResume, so the text is rebuilt once
     * per change.
     */
    private boolean needRefresh = false;

    public static StudentMineFragment newInstance() {
        StudentMineFragment f = new StudentMineFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // The rebuild waits until the fragment is resumed, however many events arrived
            // meanwhile.
            setUserData();
            needRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_mine_layout, null, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        // Fills the text once at view creation; needRefresh handles later changes.
        setUserData();
    }

    public void setUserData() {
        // The head view reads the user data itself; only the class text is built here.
        studentHeadView.setUserModule();
        UserModule userModule = getUserModule();
        // Starts empty, so when neither name is set the text is cleared to "".
        String classInfo = "";
        if (!TextUtils.isEmpty(userModule.getSchoolName())) {
            classInfo = userModule.getSchoolName();
        }
        // The class name is appended after a newline even when no school name was set. School "A"
        // with class "3" gives "A\n3", but class "3" alone gives "\n3".
        if (userModule.getClassName() != null) {
            if (!TextUtils.isEmpty(userModule.getClassName())) {
                classInfo = classInfo + "\n" + userModule.getClassName();
            }
        }

        classInfoText.setText(classInfo);
    }

    public void bindClick() {
        // Each row registered here has a matching case in onViewClick; a row left out here never
        // reaches it.
        localResourceView.setOnClickListener(this);
        historyBrowseView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        scheduleView.setOnClickListener(this);
        studyRecordView.setOnClickListener(this);
        wrongCollectionView.setOnClickListener(this);
        growthWorldView.setOnClickListener(this);
        classInfoView.setOnClickListener(this);
        memberView.setOnClickListener(this);
        cardHolderView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Ids without a case fall to default and do nothing.
        switch (view.getId()) {
            case R.id.schedule_view:
                openActivity(ScheduleActivity.class);
                break;
            case R.id.share_view:
                openActivity(StudentShareForPresentsActivity.class);
                break;
            case R.id.setting_view:
                openActivity(SettingActivity.class);
                break;
            // The class info row opens the user info page rather than a class page.
            case R.id.class_info_view:
                openActivity(UserInfoActivity.class);
                break;
            case R.id.wrong_collection_view:
                openActivity(StudentWrongCollectionActivity.class);
                break;
            case R.id.study_record_view:
                openActivity(StudentStudyRecordActivity.class);
                break;
            case R.id.growth_world_view:
                // Opened with no extras here, while the partner fragment passes a StudentBean
                // under "StudentBean".
                openActivity(StudentGrowthWorldActivity.class);
                break;
            case R.id.local_resource_view:
                openActivity(LocalFileActivity.class);
                break;
            case R.id.history_browse_view:
                openActivity(BrowseHistoryActivity.class);
                break;
            case R.id.member_center_view:
                openActivity(MemberCenterActivity.class);
                break;
            case R.id.card_holder_view:
                openActivity(StudentCardHolderActivity.class);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadUserInfoEventBus(UpdateUserInfoEventMessage message) {
        // Only what 0 marks the user text as stale; other values are ignored.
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
        // Only the event bus registration is released; this fragment starts no request to cancel.
        EventBus.getDefault().unregister(this);
    }
}
