package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.cyrevel.wisdom.adapter.StudentClassDynamicListAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.bean.EventReplyBean;
import com.cyrevel.wisdom.entry.GetClassBigEventEntry;
import com.cyrevel.wisdom.entry.GetTopicTipListEntry;
import com.cyrevel.wisdom.event.UpdateClassDynamicEventMessage;
import com.cyrevel.wisdom.minxue.ClassDynamicActivity;
import com.cyrevel.wisdom.minxue.ClassDynamicReplyActivity;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentClassDynamicFragment extends BaseFragment implements View.OnClickListener,
        GetClassBigEventEntry.GetClassBigEventListener,
        RecycleCommonAdapter.OnItemClickListener ,GetTopicTipListEntry.GetTopicTipListListener{

    @BindView(R.id.notification_recycler_view)
    PullToRefreshRecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.topic_tip)
    TextView topicTip;
    private StudentClassDynamicListAdapter adapter;
    private List<EventBriefBean> eventBriefBeanList = new ArrayList<>();

    private GetClassBigEventEntry getClassBigEventEntry;
    private GetTopicTipListEntry getTopicTipListEntry;

    public static StudentClassDynamicFragment newInstance() {
        StudentClassDynamicFragment fragment = new StudentClassDynamicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_class_dynamic_layout, null, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
        adapter = new StudentClassDynamicListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
        recyclerView.getRefreshableView().setAdapter(adapter);

        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                eventBriefBeanList.clear();
                adapter.setData(eventBriefBeanList);
                getClassBigEvent();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getClassBigEvent();
            }
        });
        getClassBigEvent();
    }

    public void bindClick(){
        topicTip.setOnClickListener(this);
    }

    private void getClassBigEvent() {
        if (getClassBigEventEntry == null) {
            getClassBigEventEntry = new GetClassBigEventEntry(getActivity(), this);
        }
        String userId = "" + getUserModule().getUserId();
        int pageIndex = 1;
        int pageSize = 20;
        if (eventBriefBeanList != null && eventBriefBeanList.size() != 0) {
            pageIndex = eventBriefBeanList.get(eventBriefBeanList.size() - 1).getPageNo() + 1;
        }
        emptyView.setVisibility(View.VISIBLE);
        getClassBigEventEntry.getClassBigEvent(userId, "" + pageIndex, "" + pageSize);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view){
        switch (view.getId()){
            case R.id.topic_tip:
                openActivity(ClassDynamicReplyActivity.class);
                topicTip.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (getClassBigEventEntry != null) {
            getClassBigEventEntry.cancelEntry();
            getClassBigEventEntry = null;
        }
        if (getTopicTipListEntry != null) {
            getTopicTipListEntry.cancelEntry();
            getTopicTipListEntry = null;
        }
    }

    @Override
    public void onGetClassBigEventFinish(String state, String message, List<EventBriefBean> eventBriefBeanList) {
        recyclerView.onRefreshComplete();
        emptyView.setVisibility(View.GONE);
        if (state.equals("0")) {
            if (eventBriefBeanList == null || eventBriefBeanList.size() == 0) {
                if (this.eventBriefBeanList == null || this.eventBriefBeanList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setRecycleEmptyViewState(1);
                    CommonUtils.showShortToast(getActivity(), "暂无事件");
                    adapter.clearData();
                }
            } else {
                this.eventBriefBeanList.addAll(eventBriefBeanList);
                adapter.setData(this.eventBriefBeanList);
            }
        } else {
            if (this.eventBriefBeanList == null || this.eventBriefBeanList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                adapter.clearData();
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        EventBriefBean eventBriefBean = eventBriefBeanList.get(pos);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EventBriefBean",eventBriefBean);
        openActivity(ClassDynamicActivity.class,bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTopicTip();
    }

    public void getTopicTip(){
        if(getTopicTipListEntry==null){
            getTopicTipListEntry = new GetTopicTipListEntry(getActivity(),this);
        }
        String userId = ""+getUserModule().getUserId();
        int type = 1;
        getTopicTipListEntry.getTopicTipList(userId,type);
    }

    @Override
    public void onGetListFinish(String resultCode, String message, List<EventReplyBean> eventReplyBeanList) {

    }

    @Override
    public void onGetTipsNumber(String resultCode, String message, int ReadCount) {
        //提示话题讨论
        if(resultCode.equals("0")){
            if(ReadCount>0){
                topicTip.setVisibility(View.VISIBLE);
                topicTip.setText("您有"+ReadCount+"条新消息");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(UpdateClassDynamicEventMessage updateClassDynamicEventMessage) {
        Log.v("test", "接受到EventMessage消息");
        switch (updateClassDynamicEventMessage.getWhat()) {
            case 1://跟新班级动态列表
                Log.v("test", "needRefresh = true");
                eventBriefBeanList.clear();
                adapter.setData(eventBriefBeanList);
                getClassBigEvent();
                break;
        }
    }

}
