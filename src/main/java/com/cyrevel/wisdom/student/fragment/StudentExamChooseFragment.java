/*
 * Shows a paged list of exam resource packages for one grade, with a bottom popup to pick grades
 * one to six, pull-to-refresh, and loading of the next page when the list is scrolled to its end.
 * Every load goes through getResourcePackageList, which asks for the page after the last loaded
 * item, and its reply lands in onGetListFinish, which appends items or shows an error state. A
 * grade change or a refresh empties resourcePackageList, bumps listGeneration and drops the
 * request entry in one step, so replies to earlier requests are ignored. Tapping an item hands its
 * package to the listener set through setListener.
 */
package com.cyrevel.wisdom.student.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.StudentExamChooseAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.entry.GetResourcePackageListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own popup, click, reply and adapter listener; replies reach onGetListFinish only
 * through the wrapper built in getResourcePackageList, which checks the generation first.
 */
public class StudentExamChooseFragment extends BaseFragment implements View.OnClickListener,
        ScreenBottomStandardPopuWindow.OnScreenBottomListener,
        GetResourcePackageListEntry.ResourcePackageListListener,
        StudentExamChooseAdapter.StudentExamChooseListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.grade_name)
    TextView gradeName;
    @BindView(R.id.grade_choose_view)
    AutoRelativeLayout gradeChooseView;

    @BindView(R.id.resource_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    private ScreenBottomStandardPopuWindow popuWindow;
    /**
     * Labels shown in the grade popup; their order must match the cases in onItemClick, where
     * index 0 becomes grade 1.
     */
    private ArrayList<String> gradeList = new ArrayList<>();
    private StudentExamChooseAdapter adapter;
    /**
     * Items of every page loaded so far for the current grade; the page number on its last item
     * decides which page is asked for next.
     */
    private List<ResourcePackageBean> resourcePackageList = new ArrayList<>();
    /**
     * Reused for every page of one generation; set to null whenever the list is emptied so the
     * next request builds a new one.
     */
    private GetResourcePackageListEntry getResourcePackageListEntry;
    /**
     * Sent as the grade filter; starts at 1, matching the first label that initViews sets.
     */
    private int grade = 1;
    /**
     * isLoadingMore blocks a second page request while one is pending. It and isRefreshing are
     * cleared when a response for the current list arrives.
     */
    private boolean isLoadingMore = false;
    /**
     * Bumped whenever the list is emptied, so responses to requests sent before are dropped.
     */
    private int listGeneration = 0;
    private boolean isRefreshing = false;
    private boolean last = false;

    /**
     * The arguments Bundle stays empty and nothing reads it back.
     */
    public static StudentExamChooseFragment newInstance() {
        StudentExamChooseFragment f = new StudentExamChooseFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * Gets the package of a tapped item; while it is null, taps do nothing.
     */
    private StudentSelfTestingMainFragment.StudentSelfTestingListener listener;

    public void setListener(StudentSelfTestingMainFragment.StudentSelfTestingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_exam_choose_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }


    /**
     * Sets up the default label, the grade popup, the list, and the refresh and scroll handlers,
     * then asks for page 1; a grade picked in the popup comes back through onItemClick.
     */
    private void initViews() {
        gradeName.setText("一年级");
        initGradeList();
        popuWindow = new ScreenBottomStandardPopuWindow(getActivity(), this);
        popuWindow.setTitle("选择年级");
        popuWindow.setDataList(gradeList);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new StudentExamChooseAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1680E2"));
        // Resets the same way a grade change does; isRefreshing stays true until a reply for the
        // new generation reaches onGetListFinish.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                last = false;
                resourcePackageList.clear();
                listGeneration++;
                getResourcePackageListEntry = null;
                isRefreshing = true;
                getResourcePackageList();
            }
        });
        // Returning true consumes the touch, so the list can't be scrolled while a refresh is
        // pending, and no scroll-driven page request starts during the reload.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isRefreshing;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With 20 items and the last visible position 19, 19 + 1 == 20 triggers a load; dy
                // > 0 limits this to downward scrolls.
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()
                        && dy > 0) {
                    Log.d("test", "loading executed");

                    //加载更多
                    if (isLoadingMore) {
                        Log.d("test", "ignore manually update!");
                    } else {
                        Log.d("test", "下拉刷新");
                        isLoadingMore = true;
                        getResourcePackageList();
                    }

                }
            }
        });

        getResourcePackageList();
    }

    /**
     * The callback captures listGeneration when the entry is built and forwards a reply only if no
     * clear has happened since. Each clear also nulls the entry, so the next call builds a
     * callback carrying the new generation; an old entry reused after a bump would drop every
     * later reply.
     */
    private void getResourcePackageList() {
        if (getResourcePackageListEntry == null) {
            final int requestGeneration = listGeneration;
            getResourcePackageListEntry = new GetResourcePackageListEntry(getActivity(), new GetResourcePackageListEntry.ResourcePackageListListener() {
                @Override
                public void onGetListFinish(String code, String message, List<ResourcePackageBean> resourcePackageBeanList, String sourceType) {
                    if (requestGeneration == listGeneration) {
                        StudentExamChooseFragment.this.onGetListFinish(code, message, resourcePackageBeanList, sourceType);
                    }
                }
            });
        }
        int pageNo = 1, pageSize = 20;
        // If the last loaded item holds page 1, the next request asks for page 2; an empty list
        // asks for page 1.
        if (resourcePackageList == null || resourcePackageList.size() == 0) {
            pageNo = 1;
        } else {
            pageNo = resourcePackageList.get(resourcePackageList.size() - 1).getPageNo() + 1;
        }
        // Only the grade, the product type and the paging values narrow the request; the other
        // filters go out as empty strings.
        String disciplineCode = "", textBook = "", keyword = "", sourceType = "", productType = "exam";
        getResourcePackageListEntry.getPackageList("" + grade, disciplineCode, textBook, keyword, sourceType, productType, pageNo + "", pageSize + "");
    }

    private void initGradeList() {
        gradeList.clear();
        gradeList.add("一年级");
        gradeList.add("二年级");
        gradeList.add("三年级");
        gradeList.add("四年级");
        gradeList.add("五年级");
        gradeList.add("六年级");
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        gradeChooseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }


    /**
     * The back arrow uses the activity's back handling; the grade area opens the popup anchored to
     * the tapped view.
     */
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow: {
                getActivity().onBackPressed();
            }
            break;
            case R.id.grade_choose_view: {
                if (popuWindow != null)
                    popuWindow.show(view);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Maps popup position 0 to 5 onto grade 1 to 6 and its label; any other position keeps the
     * grade but still clears and reloads. setData with the emptied list clears the shown rows
     * before page 1 of the new grade is requested.
     */
    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0: {
                grade = 1;
                gradeName.setText("一年级");
            }
            break;
            case 1: {
                grade = 2;
                gradeName.setText("二年级");
            }
            break;
            case 2: {
                grade = 3;
                gradeName.setText("三年级");
            }
            break;
            case 3: {
                grade = 4;
                gradeName.setText("四年级");
            }
            break;
            case 4: {
                grade = 5;
                gradeName.setText("五年级");
            }
            break;
            case 5: {
                grade = 6;
                gradeName.setText("六年级");
            }
            break;
            default:
                break;
        }

        resourcePackageList.clear();
        listGeneration++;
        getResourcePackageListEntry = null;
        adapter.setData(resourcePackageList);
        getResourcePackageList();

    }

    /**
     * Any reply clears both loading flags and the spinner and hides the empty view. Code "0"
     * appends the page, or only shows the message when the page is empty; "-2" only shows the
     * message and keeps the list; other codes empty the list and show the empty view in state 1.
     * code must not be null.
     */
    @Override
    public void onGetListFinish(String code, String message, List<ResourcePackageBean> resourcePackageBeanList, String sourceType) {
        isLoadingMore = false;
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);

        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            if (resourcePackageBeanList == null || resourcePackageBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), message);
            } else {
                resourcePackageList.addAll(resourcePackageBeanList);
                adapter.setData(resourcePackageList);
            }
        } else if (code.equals("-2")) {
            CommonUtils.showShortToast(getActivity(), message);
        } else {
            resourcePackageList.clear();
            adapter.setData(resourcePackageList);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onClickExam(ResourcePackageBean resourcePackageBean) {
        if (listener != null) {
            listener.openExamDetailChooseFragment(resourcePackageBean);
        }
    }
}
