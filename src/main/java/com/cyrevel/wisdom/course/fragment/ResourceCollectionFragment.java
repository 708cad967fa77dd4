/*
 * Shows a paged list of resources fetched for the current user id, using a teacher or a student
 * layout depending on the user type. getProductLoverList asks GetProductLoverListEntry for one
 * page at a time. onGetListFinish appends the returned items to collectList and gives the whole
 * list to the adapter. The refresh, scroll and resume paths share the flags isRefreshing,
 * isLoadingMore and last to block touches, avoid overlapping loads and stop paging. Tapping an
 * item opens it, except when it is VIP-only and the user is a student without VIP.
 */
package com.cyrevel.wisdom.course.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.ResourceCollectionListRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.entry.GetProductLoverListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class ResourceCollectionFragment extends BaseFragment implements View.OnClickListener, GetProductLoverListEntry.ProductLoverListListener, RecycleCommonAdapter.OnItemClickListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.resource_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private ResourceCollectionListRecyclerAdapter adapter;
    private TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener;
    private GetProductLoverListEntry getProductLoverListEntry;

    /**
     * All items loaded so far, in page order; item taps index into it and the last element's page
     * number sets the next request.
     */
    private List<ResourceBean> collectList = new ArrayList<>();
    /**
     * True from a scroll-triggered request until its response; extra scroll loads are ignored
     * while it is set.
     */
    private boolean isLoadingMore = false;
    /**
     * True from a resume or refresh request until the response; the touch listener returns it to
     * swallow list touches.
     */
    private boolean isRefreshing = false;
    /**
     * Set by a success with no items; stops scroll paging until a refresh or resume.
     */
    private boolean last = false;

    public ResourceCollectionFragment() {
    }

    public static ResourceCollectionFragment newInstance() {
        ResourceCollectionFragment fragment = new ResourceCollectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Both layouts must contain the four views bound here, since ButterKnife binds them
        // straight after inflation.
        if (getUserModule().getUserType().equals("teacher")) {
            view = inflater.inflate(R.layout.fragment_teacher_resource_collection_layout, null, false);
        } else {
            view = inflater.inflate(R.layout.fragment_student_resource_collection_layout, null, false);
        }
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    public void setListener(TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ResourceCollectionListRecyclerAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1680E2"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the scroll path, refresh does not look at isLoadingMore; clearing
                // collectList makes the next request ask for page 1.
                last = false;
                collectList.clear();
                isRefreshing = true;
                getProductLoverList();
            }
        });
        // Block touches on the list while a refresh is in progress
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return isRefreshing;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when the last adapter item is visible during a downward scroll:
                // 20 items and last visible position 19 give 19 + 1 == 20.
                if ((lastVisibleItemPosition + 1 == adapter.getItemCount()) && (dy > 0)) {
                    Log.d("test", "loading executed");
                    if (isLoadingMore) {
                        Log.d("test", "ignore manually update!");
                    } else {
                        Log.d("test", "下拉刷新");
                        if (!last) {
                            isLoadingMore = true;
                            getProductLoverList();
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the next page: page 1 for an empty collectList, otherwise the last item's page
     * number plus one, e.g. a last item from page 2 leads to page 3 with size 20. The entry is
     * created on first use, and the answer arrives in onGetListFinish.
     */
    public void getProductLoverList() {
        if (getProductLoverListEntry == null) {
            getProductLoverListEntry = new GetProductLoverListEntry(getActivity(), this);
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        int mPageCount = 1;
        int mPageSize = 20;
        if (collectList == null || collectList.size() == 0) {
            mPageCount = 1;
        } else {
            mPageCount = collectList.get(collectList.size() - 1).getPageNo() + 1;
        }
        // The user id, page number and page size are all sent as strings.
        getProductLoverListEntry.getProductLoverList(getUserModule().getUserId() + "", mPageCount + "", mPageSize + "");
    }

    public void bindClick() {
        backArrow.setOnClickListener(ResourceCollectionFragment.this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGetListFinish(String code, String msg, List<ResourceBean> list) {
        isLoadingMore = false;
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            // A success with no items marks the end of the list, shows the message and adds nothing.
            if ((list == null || list.size() == 0)) {
                last = true;
                adapter.setData(collectList);
                CommonUtils.showShortToast(getActivity(), msg);
            } else {
                collectList.addAll(list);
                adapter.setData(collectList);
            }

        } else {
            // A failure shows the empty view in state 1 and the message only when nothing is
            // loaded yet; with items already listed it passes without notice.
            if (collectList == null || collectList.size() == 0) {
                collectList.clear();
                adapter.setData(collectList);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                CommonUtils.showShortToast(getActivity(), msg);
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        ResourceBean bean = collectList.get(pos);
        // Only a VIP item tapped by a student whose own VIP flag is not 1 is stopped by the
        // dialog; teachers and VIP students open it like any other item.
        if (bean.getIsVip() == 1) {//vip会员资源
            if (getUserModule().getUserType().equals("student")) {//vip会员资源学生的处理方式
                if (getUserModule().getIsVip() != 1) {//普通会员
                    showVipDialog("该资源为VIP会员专属,请先开通VIP会员,是否要开通VIP会员？");
                } else {
                    ProductOperationUtils.openProductResource(getActivity(), bean, false);
                }
            } else {
                ProductOperationUtils.openProductResource(getActivity(), bean, false);
            }
        } else {
            ProductOperationUtils.openProductResource(getActivity(), bean, false);
        }
    }

    /**
     * Each resume discards the loaded items and reloads from page 1, and list touches are blocked
     * until the answer comes.
     */
    public void onResume() {
        super.onResume();
        last = false;
        collectList.clear();
        isRefreshing = true;
        getProductLoverList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request and drops the entry; getProductLoverList would create a new
        // one if called later.
        if (getProductLoverListEntry != null) {
            getProductLoverListEntry.cancelEntry();
            getProductLoverListEntry = null;
        }
    }
}
