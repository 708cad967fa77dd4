/*
 * Shows the learning home screen: floating entry images and a curve view start animating once the
 * views are bound, and a recommendation request for "active" items runs at the same time. The
 * response callback collects the ids of "topic" items and shows a "new activity" tip and toast
 * when any id is missing from ActivePopHistoryPreferences. Tapping the activity image records
 * those ids and hides the tip. Homework and self-test open only for VIP users. onDestroyView stops
 * every animation and cancels the request, so a recreated view starts over.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.HomeBezierView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.anim.HomeRecycleFloatAnim;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.course.activity.StudentCourseCatalogActivity;
import com.cyrevel.wisdom.entry.GetRecommendListEntry;
import com.cyrevel.wisdom.minxue.ActiveCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.ActivePopHistoryPreferences;
import com.cyrevel.wisdom.student.activity.HomeWorkMainActivity;
import com.cyrevel.wisdom.student.activity.StudentSelfTestingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the listener for the recommendation request's results.
 */
public class HomeLearnFragment extends BaseFragment implements View.OnClickListener, GetRecommendListEntry.GetRecommendListListener {

    @BindView(R.id.home_homework_image)
    ImageView homeHomeworkImage;
    @BindView(R.id.home_selfstudy_image)
    ImageView homeSelfstudyImage;
    @BindView(R.id.home_test_image)
    ImageView homeTestImage;
    @BindView(R.id.home_cloud_image)
    ImageView homeCloudImage;
    @BindView(R.id.home_activity_image)
    ImageView homeActivityImage;

    @BindView(R.id.new_active_tip)
    TextView activeTip;

    @BindView(R.id.bezierView)
    HomeBezierView bezierView;

    private HomeRecycleFloatAnim homeworkFloatAnim;
    private HomeRecycleFloatAnim selfstudyFloatAnim;
    private HomeRecycleFloatAnim testFloatAnim;
    private HomeRecycleFloatAnim cloudFloatAnim;

    private GetRecommendListEntry getRecommendListEntry;
    /**
     * Replaced by the latest successful response; showNewActiveTopicTip reads ids from it.
     */
    private List<ResourceBean> resourceBeanList = new ArrayList<ResourceBean>();
    /**
     * Ids of "topic" items from the latest list, stored as strings; rebuilt on each successful
     * response and written to preferences when the activity image is tapped.
     */
    private List<String> activeIds = new ArrayList<String>();


    public static HomeLearnFragment newInstance() {
        HomeLearnFragment fragment = new HomeLearnFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the root's layout params from XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_learn_layout, null, false);
        ButterKnife.bind(this, view);
        // Runs after ButterKnife.bind, because initViews and bindClick use the bound view fields.
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {

        // Each image gets its own animator with a different second argument (0, 1000, 500, 1500);
        // only the cloud animator changes its duration and range.
        homeworkFloatAnim = new HomeRecycleFloatAnim(homeHomeworkImage, 0);
        homeworkFloatAnim.startRecycleAnim();
        selfstudyFloatAnim = new HomeRecycleFloatAnim(homeSelfstudyImage, 1000);
        selfstudyFloatAnim.startRecycleAnim();

        testFloatAnim = new HomeRecycleFloatAnim(homeTestImage, 500);
        testFloatAnim.startRecycleAnim();

        cloudFloatAnim = new HomeRecycleFloatAnim(homeCloudImage, 1500);
        cloudFloatAnim.setDuration(4000, 8000);
        cloudFloatAnim.setRange(5f);
        cloudFloatAnim.startRecycleAnim();


        bezierView.start();

        // Starts the network request as part of view setup, so it runs again each time the view is
        // recreated.
        getRecommendList();
    }

    /**
     * The cloud image gets no listener here, so it only animates.
     */
    public void bindClick() {
        homeHomeworkImage.setOnClickListener(this);
        homeSelfstudyImage.setOnClickListener(this);
        homeTestImage.setOnClickListener(this);
        homeActivityImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands the click to the base class method rather than acting on it here; the destination
        // logic is in onViewClick.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {

            case R.id.home_homework_image:
                // A value other than 1 counts as non-VIP; the method returns after the dialog, so
                // the activity is not opened.
                if (getUserModule().getIsVip() != 1) {
                    showVipDialog("该功能为VIP会员功能,请先开通VIP会员,是否要开通VIP会员？");
                    return;
                }
                openActivity(HomeWorkMainActivity.class);
                break;
            case R.id.home_test_image:
                if (getUserModule().getIsVip() != 1) {
                    showVipDialog("该功能为VIP会员功能,请先开通VIP会员,是否要开通VIP会员？");
                    return;
                }
                openActivity(StudentSelfTestingActivity.class);
                break;
            case R.id.home_selfstudy_image:
                openActivity(StudentCourseCatalogActivity.class);
                break;

            case R.id.home_activity_image:
                // Records the topic ids only when a new one was found, so later responses with the
                // same ids leave the tip hidden.
                if(hasNewTopic){
                    recordActiveTopicId();
                    activeTip.setVisibility(View.GONE);
                }
                openActivity(ActiveCenterActivity.class);
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each field is null-checked and cleared, so a second destroy does nothing and initViews
        // can rebuild the animators on the next onCreateView.
        if (homeworkFloatAnim != null) {
            homeworkFloatAnim.stopRecycleAnim();
            homeworkFloatAnim = null;
        }
        if (selfstudyFloatAnim != null) {
            selfstudyFloatAnim.stopRecycleAnim();
            selfstudyFloatAnim = null;
        }
        if (testFloatAnim != null) {
            testFloatAnim.stopRecycleAnim();
            testFloatAnim = null;
        }
        if (cloudFloatAnim != null) {
            cloudFloatAnim.stopRecycleAnim();
            cloudFloatAnim = null;
        }
        // The field is nulled after cancelling, so getRecommendList builds a fresh entry on the
        // next view.
        if (getRecommendListEntry != null) {
            getRecommendListEntry.cancelEntry();
            getRecommendListEntry = null;
        }
    }

    private void getRecommendList() {
        // Reuses the existing entry for repeat calls while the view lives.
        if (getRecommendListEntry == null) {
            getRecommendListEntry = new GetRecommendListEntry(getActivity(), this);
        }
        String modelType = "active";
        int pageNo = 1;
        int pageSize = 20;
        String disciplineCode = "";
        String userType = getUserModule().getUserType();
        // Asks for page 1 with up to 20 "active" items, passing an empty discipline code and the
        // page numbers as strings.
        getRecommendListEntry.getRecommendList(modelType, disciplineCode, userType, "" + pageNo, "" + pageSize);
    }

    @Override
    public void onGetListFinish(String code, String message, List<ResourceBean> resourceBeans) {
        // Only a "0" code with a non-empty list replaces the stored list; any other response keeps
        // the previous list and the tip unchanged.
        if (code.equals("0") && resourceBeans != null && resourceBeans.size() != 0) {
            this.resourceBeanList = resourceBeans;
            showNewActiveTopicTip();
        }
    }

    /**
     * Read by onViewClick to decide whether tapping the activity image should record ids and hide
     * the tip.
     */
    boolean hasNewTopic = false;

    private void showNewActiveTopicTip() {
        activeIds.clear();
        for (ResourceBean resourceBean : resourceBeanList) {
            if (resourceBean.getProductType().equals("topic")) {
                activeIds.add(resourceBean.getId() + "");
            }
        }
        // Returning here skips the reset below, so hasNewTopic keeps its value from the previous
        // response.
        if (activeIds.size() == 0)
            return;

        hasNewTopic = false;
        // One unseen id is enough: for example, ids 7 and 9 with only 7 stored set the flag and
        // stop the loop.
        for (String acitveId : activeIds) {
            if (!ActivePopHistoryPreferences.hasSameActiveInList(getActivity(), acitveId)) {
                hasNewTopic = true;
                break;
            }
        }
        if (hasNewTopic) {
            activeTip.setVisibility(View.VISIBLE);
            CommonUtils.showShortToast(getActivity(),"有新的活动啦!!!");
        }
    }

    private void recordActiveTopicId() {
        // Stores every current topic id, not just the unseen ones, so the next check finds them
        // all.
        for (String acitveId : activeIds) {
            ActivePopHistoryPreferences.catchActiveId(getActivity(), acitveId);
        }
    }
}
