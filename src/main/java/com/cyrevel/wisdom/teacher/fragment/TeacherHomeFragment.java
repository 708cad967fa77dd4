/*
 * Shows the teacher home screen: tiles that each open another screen, plus a badge on the activity
 * tile when the server lists active topics the user has not yet seen. When the view is created,
 * the fragment binds its views, requests up to 20 recommended items of model type "active" through
 * GetRecommendListEntry, and wires the tile clicks. The entry answers in onGetListFinish, which
 * collects the ids of "topic" items into activeIds and checks each one against
 * ActivePopHistoryPreferences to set hasNewTopic and show the badge. Tapping the activity tile
 * while hasNewTopic is set records those ids, hides the badge and opens the activity center.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.course.activity.TeacherCourseCatalogActivity;
import com.cyrevel.wisdom.entry.GetRecommendListEntry;
import com.cyrevel.wisdom.minxue.ActiveCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.ScheduleActivity;
import com.cyrevel.wisdom.minxue.TeacherStudyRecordActivity;
import com.cyrevel.wisdom.preferences.ActivePopHistoryPreferences;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherHomeWorkMainActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherHomeFragment extends BaseFragment implements View.OnClickListener, GetRecommendListEntry.GetRecommendListListener {
    @BindView(R.id.study_record_view)
    AutoRelativeLayout studyRecordsView;
    @BindView(R.id.teacher_home_course_view)
    AutoRelativeLayout teacherHomeCourseView;
    @BindView(R.id.teacher_home_homework_view)
    AutoRelativeLayout teacherHomeHomeworkView;
    @BindView(R.id.teacher_home_schedule_view)
    AutoRelativeLayout scheduleView;
    @BindView(R.id.teacher_home_activity_view)
    AutoRelativeLayout activityView;
    @BindView(R.id.teacher_home_prize_view)
    AutoRelativeLayout prizeView;
    @BindView(R.id.new_active_tip)
    TextView activeTip;

    /**
     * Created on the first request and reused after that; onDestroyView cancels and clears it, so
     * the next getRecommendList builds a fresh one.
     */
    private GetRecommendListEntry getRecommendListEntry;
    private List<ResourceBean> resourceBeanList = new ArrayList<>();
    /**
     * String ids of the "topic" items from the latest non-empty successful response, rebuilt on
     * each such response; recordActiveTopicId stores exactly these ids.
     */
    private List<String> activeIds = new ArrayList<>();
    /**
     * True when at least one id in activeIds was not found in the preferences. It is recomputed
     * only when a response contains at least one topic, so a response without topics leaves the
     * earlier value in place.
     */
    boolean hasNewTopic = false;

    /**
     * The arguments bundle stays empty because the fragment takes no parameters.
     */
    public static TeacherHomeFragment newInstance() {
        TeacherHomeFragment f = new TeacherHomeFragment();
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
        // ButterKnife.bind must run before initViews and bindClick, because both use the bound
        // view fields.
        View view = inflater.inflate(R.layout.fragment_teacher_home_layout, null, false);
        ButterKnife.bind(this, view);

        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        getRecommendList();
    }

    public void bindClick() {
        teacherHomeHomeworkView.setOnClickListener(this);
        teacherHomeCourseView.setOnClickListener(this);
        scheduleView.setOnClickListener(this);
        studyRecordsView.setOnClickListener(this);
        activityView.setOnClickListener(this);
        prizeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are handed to the base class's onClickViewAnimal, and the per-view handling lives
        // in the onViewClick override below.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.study_record_view:
                openActivity(TeacherStudyRecordActivity.class);
                break;
            case R.id.teacher_home_homework_view:
                openActivity(TeacherHomeWorkMainActivity.class);
                break;
            case R.id.teacher_home_course_view:
                openActivity(TeacherCourseCatalogActivity.class);
                break;
            case R.id.teacher_home_schedule_view:
                openActivity(ScheduleActivity.class);
                break;
            case R.id.teacher_home_activity_view: {
                // Ids are stored only when something was new, and the badge is hidden at the same
                // moment so it matches what was stored; the activity center opens in either case.
                if (hasNewTopic) {
                    recordActiveTopicId();
                    activeTip.setVisibility(View.GONE);
                }
                openActivity(ActiveCenterActivity.class);

            }
            break;
            case R.id.teacher_home_prize_view:
                // This tile opens no screen and only shows a short toast.
                CommonUtils.showShortToast(getActivity(), "敬请期待");
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request still in flight once the views are gone, then drops the entry.
        if (getRecommendListEntry != null) {
            getRecommendListEntry.cancelEntry();
            getRecommendListEntry = null;
        }
    }

    private void getRecommendList() {
        if (getRecommendListEntry == null) {
            getRecommendListEntry = new GetRecommendListEntry(getActivity(), this);
        }
        // Request parameters are an empty discipline code, the first page and 20 items per page;
        // the page numbers are sent as strings.
        String modelType = "active";
        String disciplineCode = "";
        String userType = getUserModule().getUserType();
        int pageNo = 1;
        int pageSize = 20;
        getRecommendListEntry.getRecommendList(modelType, disciplineCode, userType, pageNo + "", pageSize + "");
    }

    @Override
    public void onGetListFinish(String code, String message, List<ResourceBean> resourceBeanList) {
        // Only code "0" with a non-empty list updates state. An error or an empty result leaves
        // the previous list, ids and badge unchanged and shows no message.
        if (code.equals("0")) {
            if (resourceBeanList != null && resourceBeanList.size() != 0) {
                this.resourceBeanList = resourceBeanList;
                showNewActiveTopicTip();
            }
        }
    }

    private void showNewActiveTopicTip() {
        // Cleared first so that ids from an earlier response do not carry over into this check or
        // into a later recordActiveTopicId.
        activeIds.clear();

        for (ResourceBean resourceBean : resourceBeanList) {
            if (resourceBean.getProductType().equals("topic")) {
                // getId() + "" turns the id into the string key used with
                // ActivePopHistoryPreferences.
                activeIds.add(resourceBean.getId() + "");
            }
        }

        if (activeIds.size() != 0) {
            // Example: with ids "5" and "9" where only "5" is already stored, the loop reaches
            // "9", sets hasNewTopic and stops. If both ids are stored, the flag stays false and
            // the badge is left as it was.
            hasNewTopic = false;
            for (String acitveId : activeIds) {
                if (!ActivePopHistoryPreferences.hasSameActiveInList(getActivity(), acitveId)) {
                    hasNewTopic = true;
                    break;
                }
            }
            if (hasNewTopic) {
                // The badge is only ever made visible here; it is hidden only by tapping the
                // activity tile.
                activeTip.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(getActivity(),"有新的活动啦!!!");
            }
        }
    }

    private void recordActiveTopicId() {
        // Stores every current topic id, including any that were already stored.
        for (String acitveId : activeIds) {
            ActivePopHistoryPreferences.catchActiveId(getActivity(), acitveId);
        }
    }
}
