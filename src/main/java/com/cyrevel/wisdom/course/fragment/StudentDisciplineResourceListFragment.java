/*
 * Shows one discipline's resource packages for a grade in two tabs, with a rotating banner of
 * recommended resources above them. The discipline code and grade come from the arguments built by
 * newInstance and are read in onCreate before the views are bound; initViews then wires refresh
 * and scroll paging and fires the first package and banner requests. courseState picks the tab (0
 * for the "kb" source, 1 for "kw"), and each tab keeps its own accumulated list and end flag, so
 * switching tabs reuses pages already loaded. The two onGetListFinish callbacks update the lists,
 * flags, empty view and banner, and both request entries are cancelled when the view is destroyed.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.cyrevel.ui.NetworkImageHolderView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.wisdom.adapter.DisciplineResourceListRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.course.activity.ResourcePackageIntroduceActivity;
import com.cyrevel.wisdom.entry.GetRecommendListEntry;
import com.cyrevel.wisdom.entry.GetResourcePackageListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class StudentDisciplineResourceListFragment extends BaseFragment implements View.OnClickListener, GetResourcePackageListEntry.ResourcePackageListListener, DisciplineResourceListRecyclerAdapter.DisciplineResourceAdapterListener, GetRecommendListEntry.GetRecommendListListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.resource_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.discipline_name)
    TextView disciplineName;
    @BindView(R.id.course_class)
    TextView courseClass;
    @BindView(R.id.course_extras)
    TextView courseExtras;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.convenient_banner)
    ConvenientBanner convenientBanner;
    /**
     * Empty until onCreate copies the matching argument; the title and request parameters are
     * built from these values.
     */
    private String disciplineCode = "";
    private String grade = "";
    /**
     * Pages accumulated for the "kb" tab; the page number on its last element decides the next
     * page to request, and a pull refresh clears it so loading restarts at page 1.
     */
    private List<ResourcePackageBean> kbList = new ArrayList<>();
    private List<ResourcePackageBean> kwList = new ArrayList<>();
    private DisciplineResourceListRecyclerAdapter disciplineResourceListRecyclerAdapter;
    /**
     * Selected tab: 0 is the course tab backed by kbList, 1 the extras tab backed by kwList.
     * Requests, refresh, paging and the tab styling all branch on it.
     */
    private int courseState = 0;

    /**
     * Created on the first package request and reused for both tabs; onDestroyView cancels it and
     * sets it back to null.
     */
    private GetResourcePackageListEntry getKbEntry;
    private TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener;
    /**
     * isLoadingMore stops a second load-more while one is pending, and isRefreshing makes the list
     * swallow touches during a pull refresh; the package callback clears both for every result
     * code.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * Set when the package callback gets code "-2" for that tab; scroll paging stops requesting
     * that tab until a pull refresh resets the flag.
     */
    private boolean kbLast = false;
    private boolean kwLast = false;
    private GetRecommendListEntry getRecommendListEntry;
    private List<ResourceBean> bannerList = new ArrayList<>();

    /**
     * Both values go into the arguments Bundle under the keys onCreate reads back, so they are
     * kept when the framework recreates the fragment.
     */
    public static StudentDisciplineResourceListFragment newInstance(String disciplineCode, String grade) {
        StudentDisciplineResourceListFragment f = new StudentDisciplineResourceListFragment();
        Bundle b = new Bundle();
        b.putString("disciplineCode", disciplineCode);
        b.putString("grade", grade);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Each key is checked on its own, so a missing argument leaves its empty default in place.
        if (b != null && b.containsKey("disciplineCode")) {
            disciplineCode = b.getString("disciplineCode");
        }
        if (b != null && b.containsKey("grade")) {
            grade = b.getString("grade");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // a container.
        View view = inflater.inflate(R.layout.fragment_student_discipline_resource_list_layout, null, false);
        // Binding has to happen before initViews and bindClick, which both use the bound views.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();

        return view;
    }

    public void setListener(TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Codes other than these four leave the title text from the layout unchanged.
        if (disciplineCode.equals("Chinese")) {
            disciplineName.setText(getString(R.string.course_chinese));
        } else if (disciplineCode.equals("Math")) {
            disciplineName.setText(getString(R.string.course_maths));
        } else if (disciplineCode.equals("English")) {
            disciplineName.setText(getString(R.string.course_english));
        } else if (disciplineCode.equals("Other")) {
            disciplineName.setText(getString(R.string.course_extras));
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        disciplineResourceListRecyclerAdapter = new DisciplineResourceListRecyclerAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(disciplineResourceListRecyclerAdapter);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1680E2"));
        // A pull refresh empties only the selected tab's list and end flag, so getResourceList
        // computes page 1 for that tab while the other tab keeps its pages.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (courseState == 0) {
                    kbLast = false;
                    kbList.clear();
                } else if (courseState == 1) {
                    kwLast = false;
                    kwList.clear();
                }
                isRefreshing = true;
                getResourceList();
            }
        });
        // Returning true consumes the touch, so the list cannot be scrolled or tapped while a
        // refresh is in flight.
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
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Load-more fires only when the last adapter item is visible during a downward
                // scroll; e.g. with 20 items, a last visible position of 19 gives 19 + 1 == 20.
                if ((lastVisibleItemPosition + 1) == disciplineResourceListRecyclerAdapter.getItemCount()) {
                    if (dy > 0) {
                        Log.d("test", "loading executed");
                        // A pending load-more, or a tab already marked as ended, turns further
                        // scroll events at the bottom into no-ops.
                        if (isLoadingMore) {
                            Log.d("test", "ignore manually update!");
                        } else {
                            Log.d("test", "下拉刷新");
                            if (courseState == 0) {
                                if (!kbLast) {
                                    isLoadingMore = true;
                                    getResourceList();
                                }
                            } else if (courseState == 1) {
                                if (!kwLast) {
                                    isLoadingMore = true;
                                    getResourceList();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Both requests start as soon as the views exist; the package request uses whatever tab
        // courseState holds, which is 0 on first creation.
        getResourceList();
        getRecommendList();
    }

    private void getRecommendList() {
        if (getRecommendListEntry == null) {
            getRecommendListEntry = new GetRecommendListEntry(getActivity(), this);
        }
        // Always asks for the first 20 recommendations of the "product" type for this discipline
        // and the user's type; the banner has no paging.
        String modelType = "product";
        int pageNo = 1;
        int pageSize = 20;
        getRecommendListEntry.getRecommendList(modelType, disciplineCode, getUserModule().getUserType(), "" + pageNo, "" + pageSize);
    }

    public void getResourceList() {
        if (getKbEntry == null) {
            getKbEntry = new GetResourcePackageListEntry(getActivity(), this);
        }
        String textBook = "";
        String keyword = "";
        String sourceType = "";
        // The empty view is shown in state 2 while the request runs, and the package callback
        // hides it again on every result.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        // The next page is one past the page number stored on the tab's last item; e.g. if the
        // last kb item came from page 3, page 4 is requested, and an empty list starts at page 1.
        int pageNo = 1;
        int pageSize = 20;
        if (courseState == 0) {
            sourceType = "kb";
            if (kbList != null && kbList.size() != 0) {
                pageNo = kbList.get(kbList.size() - 1).getPageNo() + 1;
            }
        } else if (courseState == 1) {
            sourceType = "kw";
            if (kwList != null && kwList.size() != 0) {
                pageNo = kwList.get(kwList.size() - 1).getPageNo() + 1;
            }
        }

        String productType = "Product";

        // Page numbers are sent as strings; the callback routes the result by its sourceType
        // argument rather than by the current courseState.
        getKbEntry.getPackageList(grade, disciplineCode, textBook, keyword, sourceType, productType, "" + pageNo, "" + pageSize);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        courseClass.setOnClickListener(this);
        courseExtras.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.course_class:
                // Switching tabs fetches only when the chosen tab has nothing yet; otherwise the
                // adapter is simply handed that tab's stored list again.
                courseState = 0;
                resetCourseTab();
                if (kbList == null || kbList.size() == 0) {
                    getResourceList();
                } else {
                    disciplineResourceListRecyclerAdapter.setData(kbList);
                }
                break;
            case R.id.course_extras:
                courseState = 1;
                resetCourseTab();
                if (kwList == null || kwList.size() == 0) {
                    getResourceList();
                } else {
                    disciplineResourceListRecyclerAdapter.setData(kwList);
                }
                break;
        }
    }

    /**
     * The selected tab gets the selected background and black text, the other a fully transparent
     * background and white text.
     */
    private void resetCourseTab() {
        if (courseState == 0) {
            courseClass.setBackgroundResource(R.drawable.course_tab_selected_bg);
            courseClass.setTextColor(Color.parseColor("#000000"));
            courseExtras.setBackgroundColor(Color.parseColor("#00000000"));
            courseExtras.setTextColor(Color.parseColor("#ffffff"));
        } else if (courseState == 1) {
            courseExtras.setBackgroundResource(R.drawable.course_tab_selected_bg);
            courseExtras.setTextColor(Color.parseColor("#000000"));
            courseClass.setBackgroundColor(Color.parseColor("#00000000"));
            courseClass.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * The result is always stored in the list of the tab that requested it, and shown only while
     * that tab is selected. The flags are cleared first for every code, so scroll paging and touch resume even after a
     * failure.
     */
    @Override
    public void onGetListFinish(String code, String message, List<ResourcePackageBean> resourcePackageBeanList, String sourceType) {
        isLoadingMore = false;
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        // "0" appends a page, and an empty "0" page only shows the message. "-2" marks the requested
        // tab as ended. Any other code shows the empty view only when the tab has nothing yet, so
        // a failed load-more keeps the items already loaded.
        if (code.equals("0")) {
            if ("kb".equals(sourceType)) {
                if (resourcePackageBeanList != null && resourcePackageBeanList.size() != 0) {
                    kbList.addAll(resourcePackageBeanList);
                    if (courseState == 0) {
                        disciplineResourceListRecyclerAdapter.setData(kbList);
                    }
                } else {
                    CommonUtils.showShortToast(getActivity(), message);
                }
            } else if ("kw".equals(sourceType)) {
                if (resourcePackageBeanList != null && resourcePackageBeanList.size() != 0) {
                    kwList.addAll(resourcePackageBeanList);
                    if (courseState == 1) {
                        disciplineResourceListRecyclerAdapter.setData(kwList);
                    }
                } else {
                    CommonUtils.showShortToast(getActivity(), message);
                }
            }
        } else if (code.equals("-2")) {
            if ("kb".equals(sourceType)) {
                kbLast = true;
            } else if ("kw".equals(sourceType)) {
                kwLast = true;
            }
            CommonUtils.showShortToast(getActivity(), message);
        } else {
            if ("kb".equals(sourceType)) {
                if (courseState == 0 && (kbList == null || kbList.size() == 0)) {
                    kbList.clear();
                    disciplineResourceListRecyclerAdapter.setData(kbList);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setRecycleEmptyViewState(1);
                }
            } else if ("kw".equals(sourceType)) {
                if (courseState == 1 && (kwList == null || kwList.size() == 0)) {
                    kwList.clear();
                    disciplineResourceListRecyclerAdapter.setData(kwList);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setRecycleEmptyViewState(1);
                }
            }
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    /**
     * Opens the package introduction screen with the tapped bean passed as a Parcelable under the
     * key "ResourcePackageBean".
     */
    @Override
    public void onClickPackage(ResourcePackageBean resourcePackageBean) {
        Bundle b = new Bundle();
        b.putParcelable("ResourcePackageBean", resourcePackageBean);
        openActivity(ResourcePackageIntroduceActivity.class, b);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling and nulling each entry makes the next getResourceList or getRecommendList,
        // after the view is recreated, build a fresh entry with the current activity.
        if (getKbEntry != null) {
            getKbEntry.cancelEntry();
            getKbEntry = null;
        }
        if (getRecommendListEntry != null) {
            getRecommendListEntry.cancelEntry();
            getRecommendListEntry = null;
        }
    }

    @Override
    public void onGetListFinish(String code, String message, List<ResourceBean> resourceBeanList) {
        // Only a "0" code with a non-empty list replaces the banner; failures and empty results
        // keep the previous banner list.
        if (code.equals("0")) {
            if (resourceBeanList != null && resourceBeanList.size() != 0) {
                bannerList = resourceBeanList;
                showBannerList();
            }
        }
    }

    private void showBannerList() {
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerList)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tapped item's id is overwritten with its product id before the
                        // resource is opened.
                        ResourceBean resource = bannerList.get(position);
                        resource.setId(resource.getProductId());
                        // Only a VIP resource tapped by a student who is not a VIP shows the VIP
                        // dialog; every other combination opens the resource directly.
                        if (resource.getIsVip() == 1) {
                            if (getUserModule().getUserType().equals("student")) {
                                if (getUserModule().getIsVip() != 1) {
                                    showVipDialog("该资源为VIP会员专属,请先开通VIP会员,是否要开通VIP会员？");
                                } else {
                                    ProductOperationUtils.openProductResource(getActivity(), resource, false);
                                }
                            } else {
                                ProductOperationUtils.openProductResource(getActivity(), resource, false);
                            }
                        } else {
                            ProductOperationUtils.openProductResource(getActivity(), resource, false);
                        }
                    }
                });
        //设置自动翻页
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turning restarts only once a banner has loaded, pairing with the stop in onPause; before
        // the first load, showBannerList starts it instead.
        if (bannerList != null && bannerList.size() != 0) {
            convenientBanner.startTurning(5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped while paused so the banner does not keep paging in the background.
        convenientBanner.stopTurning();
    }
}
