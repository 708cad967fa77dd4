/*
 * Shows a paged list of resource packages of product type "tool", using a teacher or a student
 * layout depending on the user type. getResourceList asks GetResourcePackageListEntry for one page
 * at a time. The answer comes back to onGetListFinish, which appends the items to kbList and gives
 * the whole list to the adapter. The refresh, scroll and resume paths share the flags
 * isRefreshing, isLoadingMore and last, which block touches, stop overlapping loads and end
 * paging. Resume and pull-to-refresh both clear kbList first, so their next request starts again
 * at page 1.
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
import com.cyrevel.wisdom.adapter.DisciplineResourceListRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.course.activity.ResourcePackageIntroduceActivity;
import com.cyrevel.wisdom.entry.GetResourcePackageListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class LittleToolsFragment extends BaseFragment implements View.OnClickListener, GetResourcePackageListEntry.ResourcePackageListListener, DisciplineResourceListRecyclerAdapter.DisciplineResourceAdapterListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.resource_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private DisciplineResourceListRecyclerAdapter adapter;
    private GetResourcePackageListEntry getKbEntry;
    /**
     * True from a scroll-triggered request until its response; while set, further scroll loads are
     * ignored and pull-to-refresh is cancelled at once.
     */
    private boolean isLoadingMore = false;
    /**
     * True from a resume or refresh request until the response arrives; the touch listener returns
     * it to swallow list touches meanwhile.
     */
    private boolean isRefreshing = false;
    /**
     * Set when the server answers with code "-2"; stops scroll paging until a refresh or resume
     * sets it back to false.
     */
    private boolean last = false;

    /**
     * All items loaded so far, in page order; the page number of its last element decides which
     * page is requested next.
     */
    private List<ResourcePackageBean> kbList = new ArrayList<>();

    public LittleToolsFragment() {
    }

    public static LittleToolsFragment newInstance() {
        LittleToolsFragment fragment = new LittleToolsFragment();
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
        // Both layouts must contain the four views bound below, because binding runs right after
        // inflation and fails without them.
        if (getUserModule().getUserType().equals("teacher")) {
            view = inflater.inflate(R.layout.fragment_teacher_little_tools_layout, null, false);
        } else {
            view = inflater.inflate(R.layout.fragment_student_little_tools_layout, null, false);
        }
        // Binding has to come before initViews and bindClick, since both use the bound view
        // fields.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DisciplineResourceListRecyclerAdapter(getActivity(),this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1680E2"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A load-more is already running, so the refresh is dropped and the spinner
                // stopped instead of clearing the list under the pending page.
                if (isLoadingMore) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Clearing kbList makes getResourceList request page 1.
                last = false;
                kbList.clear();
                isRefreshing = true;
                getResourceList();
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
                // Loads more only when the last adapter item is visible while scrolling down: with
                // 20 items, last visible position 19 gives 19 + 1 == 20. Upward or sideways
                // scrolls (dy <= 0) never load.
                if ((lastVisibleItemPosition + 1 == adapter.getItemCount()) && (dy > 0)) {
                    Log.d("test", "loading executed");
                    if (isLoadingMore) {
                        Log.d("test", "ignore manually update!");
                    } else {
                        Log.d("test", "下拉刷新");
                        if (!last) {
                            isLoadingMore = true;
                            getResourceList();
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the next page: page 1 when kbList is empty, otherwise the last item's page number
     * plus one. For example, a last item from page 3 leads to a request for page 4 with size 20.
     * The entry is created on first use and reused, and the answer arrives in onGetListFinish.
     */
    public void getResourceList() {
        if (getKbEntry == null) {
            getKbEntry = new GetResourcePackageListEntry(getActivity(), this);
        }

        // Only productType carries a value; every other filter is sent as an empty string.
        String productTextbook = "";
        String productGrade = "";
        String disciplineCode = "";
        String keyword = "";
        String sort = "";
        String productType = "tool";
        // The empty view stays visible in state 2 while the request runs; onGetListFinish hides it
        // again.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        int mPageCount = 1;
        int mPageSize = 20;
        if (kbList == null || kbList.size() == 0) {
            mPageCount = 1;
        } else {
            mPageCount = kbList.get(kbList.size() - 1).getPageNo() + 1;
        }
        getKbEntry.getPackageList(productGrade, disciplineCode,
                productTextbook, keyword, sort, productType, mPageCount + "",
                mPageSize + "");
    }

    public void bindClick() {
        backArrow.setOnClickListener(LittleToolsFragment.this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are passed to BaseFragment's onClickViewAnimal; the back arrow itself is handled
        // in onViewClick.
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
    public void onGetListFinish(String code, String msg, List<ResourcePackageBean> list, String sourceType) {
        isLoadingMore = false;
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            // A success with no items only shows the message; last stays false, so the next scroll
            // to the bottom asks again.
            if ((list == null || list.size() == 0)) {
                CommonUtils.showShortToast(getActivity(), msg);
            } else {
                kbList.addAll(list);
                adapter.setData(kbList);
            }

        } else if (code.equals("-2")) {
            // Code "-2" ends scroll paging until a refresh or resume.
            last = true;
            CommonUtils.showShortToast(getActivity(), msg);
        } else {
            // For any other code the empty view is shown in state 1 only when nothing is loaded
            // yet; items already listed remain.
            if (kbList == null || kbList.size() == 0) {
                kbList.clear();
                adapter.setData(kbList);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
            }
            CommonUtils.showShortToast(getActivity(), msg);
        }
    }

    /**
     * Each resume throws away the loaded items and reloads from page 1, and list touches are
     * blocked until the answer comes.
     */
    public void onResume() {
        super.onResume();
        last = false;
        kbList.clear();
        isRefreshing = true;
        getResourceList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request and drops the entry; a later getResourceList call would
        // build a new one.
        if (getKbEntry != null) {
            getKbEntry.cancelEntry();
            getKbEntry = null;
        }
    }

    @Override
    public void onClickPackage(ResourcePackageBean resourcePackageBean) {
        // The tapped package is passed to ResourcePackageIntroduceActivity as a Parcelable under
        // the key "ResourcePackageBean".
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResourcePackageBean", resourcePackageBean);
        openActivity(ResourcePackageIntroduceActivity.class, bundle);
    }

}
