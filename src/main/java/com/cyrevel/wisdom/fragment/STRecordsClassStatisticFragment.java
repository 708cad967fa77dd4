/*
 * Requests per-topic statistics for one class and source and shows them in a three-column grid,
 * with an empty view that covers loading, empty and error states. newInstance stores classId and
 * sourceId, and onCreate reads them back. onCreateView binds the views and sets up the grid, then
 * issues the request at once. The entry reports back through onGetListFinish, which either fills
 * the adapter or shows the empty view in state 1 with a toast. onDestroyView cancels any pending
 * request and drops the entry, so a recreated view builds a new one.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.STTopicStatisticRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.TopicStatisticBean;
import com.cyrevel.wisdom.entry.GetMicroItemStatListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class STRecordsClassStatisticFragment extends BaseFragment implements View.OnClickListener, GetMicroItemStatListEntry.GetMicroItemStatListListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    @BindView(R.id.topic_recycler_view)
    RecyclerView recyclerView;

    /**
     * Created lazily on first request and reused until onDestroyView cancels it and sets it to
     * null.
     */
    private GetMicroItemStatListEntry getMicroItemStatListEntry;

    /**
     * Both ids stay "" when their key is absent, and they are sent to the request as they are.
     */
    private String classId = "";
    private String sourceId = "";

    private STTopicStatisticRecyclerAdapter adapter;

    private List<TopicStatisticBean> topicStatisticList = new ArrayList<>();

    public static STRecordsClassStatisticFragment newInstance(String classId, String sourceId) {
        STRecordsClassStatisticFragment f = new STRecordsClassStatisticFragment();
        Bundle b = new Bundle();
        b.putString("classId", classId);
        b.putString("sourceId", sourceId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null && b.containsKey("classId")) {
            classId = b.getString("classId");
        }
        if (b != null && b.containsKey("sourceId")) {
            sourceId = b.getString("sourceId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_st_records_class_statistic_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        // The second argument fixes the grid at three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new STTopicStatisticRecyclerAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so the callback always finds an adapter to fill.
        getMicroItemStatList();
    }

    public void getMicroItemStatList() {
        if (getMicroItemStatListEntry == null) {
            getMicroItemStatListEntry = new GetMicroItemStatListEntry(getActivity(), this);
        }
        // The empty view is shown in state 2 while the request runs; onGetListFinish hides it or
        // switches it to state 1.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        getMicroItemStatListEntry.getMicroItemStatList(classId, sourceId);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands the click to the base class's onClickViewAnimal instead of acting on it here.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getMicroItemStatListEntry != null) {
            // Cancels the in-flight request so its callback does not target views that are gone.
            // Nulling the field lets getMicroItemStatList create a fresh entry for the next view.
            getMicroItemStatListEntry.cancelEntry();
            getMicroItemStatListEntry = null;
        }
    }

    @Override
    public void onGetListFinish(String code, String message, List<TopicStatisticBean> topicStatisticBeanList) {
        // Hidden first, then shown again in state 1 only on the empty and failure paths.
        emptyView.setVisibility(View.GONE);
        // "0" is the success code; code must not be null, or equals throws here.
        if (code.equals("0")) {
            if (topicStatisticBeanList != null && topicStatisticBeanList.size() != 0) {
                // Keeps the callback's own list as the fragment's data rather than copying it.
                topicStatisticList = topicStatisticBeanList;
                adapter.setData(topicStatisticList);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                CommonUtils.showShortToast(getActivity(), "暂无统计数据");
                // Clears the grid so results from an earlier load do not stay visible beside the
                // empty view.
                adapter.clearData();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
            // On a failure code, the toast shows the message returned with the response.
            CommonUtils.showShortToast(getActivity(), message);
            adapter.clearData();
        }
    }
}
