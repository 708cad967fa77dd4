/*
 * Shows the teacher's classes in a pull-to-refresh list and opens
 * TeacherClassManagementControlActivity with a "FragmentState" value chosen by which control was
 * tapped. GetClassActiveCodeListEntry loads the list when the view is created and on each
 * pull-down. Its result comes back through onGetActiveCodeFinish, which replaces the shared
 * classActiveCodeBeenList and passes it to the adapter. EventBus is registered in onCreateView and
 * unregistered in onDestroyView. An UpdateClassManagementEventMessage only sets needRefresh, and
 * the reload itself waits for the next onResume. When getIsClassManage() returns 0, the join
 * button, the create button and list items show a toast and open nothing.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.TeacherClassManagementListAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.GetClassActiveCodeListEntry;
import com.cyrevel.wisdom.event.UpdateClassManagementEventMessage;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级管理列表
 */
public class TeacherClassManagementFragment extends BaseFragment implements View.OnClickListener,
        RecycleCommonAdapter.OnItemClickListener, GetClassActiveCodeListEntry.ClassActiveCodeListener {
    /**
     * These four views are assigned by ButterKnife.bind in onCreateView, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.class_management_recycler_view)
    PullToRefreshRecyclerView recyclerView;
    @BindView(R.id.recycle_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.join_class_button)
    TextView joinClassButton;
    @BindView(R.id.create_class_button)
    TextView createClassButton;

    private TeacherClassManagementListAdapter teacherClassManagementListAdapter;
    /**
     * Holds the last non-empty list delivered by onGetActiveCodeFinish; item positions index into
     * it, and the create path sends it to the control activity, so it is still empty there if no
     * load has succeeded yet.
     */
    private List<ClassActiveCodeBean> classActiveCodeBeenList = new ArrayList<>();

    private GetClassActiveCodeListEntry getClassActiveCodeListEntry;

    /**
     * Written by upDateEventBus and read and reset by onResume; both run on the main thread.
     */
    private boolean needRefresh = false;

    public static TeacherClassManagementFragment newInstance() {
        TeacherClassManagementFragment fragment = new TeacherClassManagementFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_class_management_layout, null, false);
        ButterKnife.bind(this, view);
        // Registration here pairs with the unregister in onDestroyView, so each created view
        // registers once.
        EventBus.getDefault().register(this);
        // initViews must follow ButterKnife.bind because it sends the first request, which already
        // touches emptyView.
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
        teacherClassManagementListAdapter = new TeacherClassManagementListAdapter(getActivity());
        teacherClassManagementListAdapter.setOnItemClickListener(this);
        recyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
        recyclerView.getRefreshableView().setAdapter(teacherClassManagementListAdapter);
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The current time, formatted with date, time and abbreviations, becomes the "last
                // updated" label of the pull header.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The pull indicator keeps spinning until onGetActiveCodeFinish calls
                // onRefreshComplete.
                getClassActiveCodeEntry();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
        // 执行获取邀请码的接口
        getClassActiveCodeEntry();
    }


    /**
     * 执行获取班级邀请码接口
     */
    private void getClassActiveCodeEntry() {
        String userId = getUserModule().getUserId() + "";
        // The entry is created lazily once and reused for every later reload.
        if (getClassActiveCodeListEntry == null) {
            getClassActiveCodeListEntry = new GetClassActiveCodeListEntry(getActivity(), this);
        }
        // The empty view is shown in state 2 while the request runs; the callback hides it again.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        getClassActiveCodeListEntry.getClassActiveCode(userId);
    }

    /**
     * 绑定点击事件
     */
    public void bindClick() {
        joinClassButton.setOnClickListener(this);
        createClassButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        Bundle bundle = new Bundle();
        // FragmentState sent to the control activity: 1 for join, 2 or 3 for create depending on
        // the school id, and 0 from onItemClick.
        switch (view.getId()) {
            // 进入加入班级页面
            case R.id.join_class_button:
                // 班级管理-没有班级权限
                if (getUserModule().getIsClassManage() == 0) {
                    CommonUtils.showShortToast(getActivity(), "您所在的学校未开放此功能");
                    break;
                }
                bundle.putInt("FragmentState", 1);
                openActivity(TeacherClassManagementControlActivity.class, bundle);
                break;
            // 创建班级
            case R.id.create_class_button:
                // 班级管理-没有班级权限
                if (getUserModule().getIsClassManage() == 0) {
                    CommonUtils.showShortToast(getActivity(), "您所在的学校未开放此功能");
                    break;
                }

                // 判断是否有学校

                UserModule userModule = getUserModule();
                String schoolId = userModule.getSchoolId() + "";

                // If the school id string is empty or equals "-9", state 2 is sent without a list;
                // otherwise state 3 is sent together with the current class list.
                if (TextUtils.isEmpty(schoolId) || schoolId.equals("-9")) {
                    bundle.putInt("FragmentState", 2);
                    openActivity(TeacherClassManagementControlActivity.class, bundle);
                } else {
                    bundle.putInt("FragmentState", 3);
                    bundle.putParcelableArrayList("ClassActiveCodeBeenList", (ArrayList<? extends Parcelable>) classActiveCodeBeenList);
                    openActivity(TeacherClassManagementControlActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断是否需要刷新列表
        if (needRefresh) {
            // The flag is reset before reloading, so several events received while paused lead to
            // only one reload.
            needRefresh = false;
            // The list is emptied and handed to the adapter so the old rows disappear while the
            // new request runs.
            classActiveCodeBeenList.clear();
            teacherClassManagementListAdapter.setData(classActiveCodeBeenList);
            getClassActiveCodeEntry();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // 班级管理-没有班级权限
        if (getUserModule().getIsClassManage() == 0) {
            CommonUtils.showShortToast(getActivity(), "您所在的学校未开放此功能");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentState", 0);
        // pos indexes the same list last given to the adapter, so the tapped row and the bean sent
        // match.
        bundle.putParcelable("ClassActiveCodeBean", classActiveCodeBeenList.get(pos));
        openActivity(TeacherClassManagementControlActivity.class, bundle);
    }

    @Override
    public void onGetActiveCodeFinish(String code, String message, List<ClassActiveCodeBean> classActiveCodeBeenList) {
        // Hiding the empty view and ending the refresh come first, so the pull indicator stops
        // whatever the outcome.
        emptyView.setVisibility(View.GONE);
        recyclerView.onRefreshComplete();
        if (code.equals("0")) {
            // A success with no classes only shows a toast; the field and adapter keep what they
            // held, which is empty after an onResume reload.
            if (classActiveCodeBeenList == null || classActiveCodeBeenList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "没有班级信息");
            } else {
                // The parameter shadows the field, hence the explicit this; the field now refers
                // to the callback's list.
                this.classActiveCodeBeenList = classActiveCodeBeenList;
                teacherClassManagementListAdapter.setData(classActiveCodeBeenList);
            }
        } else {
            // Any code other than "0" shows the empty view in state 1 instead of a list.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
        }
    }

    /**
     * Delivered on the main thread, so needRefresh is written on the same thread that reads it in
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(UpdateClassManagementEventMessage message) {
        Log.v("test", "接受到EventMessage消息");
        // Only what 0 marks the list for reload; other values are ignored.
        switch (message.getWhat()) {
            // 标记需要更新班级列表
            case 0:
                Log.v("test", "needRefresh = true");
                needRefresh = true;
                break;
        }
    }
}
