/*
 * Shows a discipline's resource packages to a teacher in two tabs, with a recommendation banner
 * above the list. The textbook tab ("kb", courseState 0) and the extracurricular tab ("kw",
 * courseState 1) each keep their own list of loaded items and their own end-of-data flag.
 * getResourceList works out the next page number from the last loaded item and requests it through
 * GetResourcePackageListEntry. The typed onGetListFinish callback adds that page to the list for
 * the tab the reply names, and shows it only if that tab is still selected. Pull-to-refresh
 * restarts the current tab, scrolling to the bottom asks for the next page, and the banner is
 * filled from GetRecommendListEntry.
 */
package com.cyrevel.wisdom.course.fragment;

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

public class TeacherDisciplineResourceListFragment extends BaseFragment implements View.OnClickListener, GetResourcePackageListEntry.ResourcePackageListListener, DisciplineResourceListRecyclerAdapter.DisciplineResourceAdapterListener,GetRecommendListEntry.GetRecommendListListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.resource_list_recycler_view)
    RecyclerView recyclerView;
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
    private DisciplineResourceListRecyclerAdapter disciplineResourceListRecyclerAdapter;
    private GetResourcePackageListEntry getKbEntry;
    /**
     * Filled from the arguments in onCreate; keeps its initial value when the key is absent.
     */
    private String disciplineCode = "";
    private String grade = "";
    /**
     * Every textbook page loaded so far, in order; the pageNo of its last item gives the next page
     * to request.
     */
    private List<ResourcePackageBean> kbList = new ArrayList<>();
    private List<ResourcePackageBean> kwList = new ArrayList<>();
    /**
     * 0 selects the textbook tab and 1 the extracurricular tab; this picks the list, the end flag
     * and the request type used everywhere below.
     */
    private int courseState = 0;
    private TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener;
    /**
     * isLoadingMore is set before a bottom-of-list load and isRefreshing by pull-to-refresh; the
     * typed onGetListFinish clears both.
     */
    private boolean isLoadingMore = false, isRefreshing = false;
    /**
     * Set when the server answers "-2" for that tab, which stops further bottom loads until a
     * refresh of that tab resets it.
     */
    private boolean kbLast=false,kwLast=false;
    private GetRecommendListEntry getRecommendListEntry;
    private List<ResourceBean> bannerList=new ArrayList<>();

    /**
     * Passes the parameters through the arguments bundle, so they come back when the system
     * recreates the fragment and onCreate reads them again.
     */
    public static TeacherDisciplineResourceListFragment newInstance(String disciplineCode, String grade) {
        TeacherDisciplineResourceListFragment f = new TeacherDisciplineResourceListFragment();
        Bundle b = new Bundle();
        b.putString("disciplineCode", disciplineCode);
        b.putString("grade", grade);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getArguments();
        if (b != null && b.containsKey("disciplineCode"))
            disciplineCode = b.getString("disciplineCode");
        if (b != null && b.containsKey("grade"))
            grade = b.getString("grade");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_discipline_resource_list_layout, null, false);
        // Must run before initViews, which uses the bound fields and starts the first requests.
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
        disciplineResourceListRecyclerAdapter = new DisciplineResourceListRecyclerAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(disciplineResourceListRecyclerAdapter);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1680E2"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the current tab is reset, so getResourceList sees an empty list and asks
                // for page 1 while the other tab keeps its data.
                if(courseState==0){
                    kbLast=false;
                    kbList.clear();
                }else if(courseState==1){
                    kwLast=false;
                    kwList.clear();
                }
                isRefreshing = true;
                getResourceList();
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch while a refresh is running, so the list
                // can't be scrolled into a load-more until the reply arrives.
                return isRefreshing;//下拉时禁止上拉
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires on a downward scroll that shows the final item, e.g. 20 items with last
                // visible position 19 gives 19 + 1 == 20.
                if (lastVisibleItem + 1 == disciplineResourceListRecyclerAdapter.getItemCount() && dy > 0) {
                    Log.d("test", "loading executed");
                    // A load is already in flight; another request would fetch the same page
                    // twice.
                    if (isLoadingMore) {
                        Log.d("test", "ignore manually update!");
                    } else {
                        Log.d("test", "下拉刷新");
                        if(courseState==0){//课本
                            // Nothing is requested once the server has reported the end of this
                            // tab's data.
                            if(!kbLast){
                                isLoadingMore=true;
                                getResourceList();
                            }
                        }else if(courseState==1){//课外
                            if(!kwLast){
                                isLoadingMore=true;
                                getResourceList();
                            }
                        }

                    }
                }
            }
        });
        // The list request uses the initial tab, courseState 0.
        getResourceList();
        getRecommendList();
    }
    /**
     * Fetches only the first page of 20 recommendations, for this discipline and the current
     * user's type.
     */
    private void getRecommendList(){
        if(getRecommendListEntry==null)
            getRecommendListEntry=new GetRecommendListEntry(getActivity(),this);
        String modelType="product";
        int pageNo=1;
        int pageSize=20;
        getRecommendListEntry.getRecommendList(modelType,disciplineCode,getUserModule().getUserType(),pageNo+"",pageSize+"");
    }
    /**
     * The page number comes from the list being loaded: an empty list asks for page 1, and if its
     * last item has pageNo 3 the request asks for page 4 with 20 items per page.
     */
    public void getResourceList() {
        if (getKbEntry == null)
            getKbEntry = new GetResourcePackageListEntry(getActivity(), this);
        String bookVersion = "";
        String key = "";
        String type = "";
        // The empty view stays visible with state 2 while the request runs; the typed
        // onGetListFinish hides it again.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        int startPageNo = 1;
        int pageSize = 20;
        if (courseState == 0) {//如果是课本
            type = "kb";
            if (kbList != null && kbList.size() != 0) {//如果课本列表不为空,加载更多
                startPageNo = kbList.get(kbList.size() - 1).getPageNo() + 1;
            }
        } else if (courseState == 1) {//课外
            type = "kw";
            if (kwList != null && kwList.size() != 0) {//如果课外列表不为空,加载更多
                startPageNo = kwList.get(kwList.size() - 1).getPageNo() + 1;
            }
        }
        String modelType="Product";
        // Numbers go out as strings; bookVersion and key stay empty.
        getKbEntry.getPackageList(grade, disciplineCode, bookVersion, key, type,modelType, startPageNo + "", pageSize + "");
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
                // Switching tabs reuses the cached list when it has items and asks for data only
                // when it is empty.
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
     * Gives the selected tab the highlight drawable and white text, and makes the other
     * transparent with grey text.
     */
    private void resetCourseTab() {
        if (courseState == 0) {
            courseClass.setBackgroundResource(R.drawable.course_teacher_tab_selected_bg);
            courseClass.setTextColor(Color.parseColor("#ffffff"));
            courseExtras.setBackgroundColor(Color.parseColor("#00000000"));
            courseExtras.setTextColor(Color.parseColor("#7f7f7f"));
        } else if (courseState == 1) {
            courseExtras.setBackgroundResource(R.drawable.course_teacher_tab_selected_bg);
            courseExtras.setTextColor(Color.parseColor("#ffffff"));
            courseClass.setBackgroundColor(Color.parseColor("#00000000"));
            courseClass.setTextColor(Color.parseColor("#7f7f7f"));
        }
    }

    /**
     * Outcome codes: "0" appends the page, "-2" marks the end of the current tab, and anything
     * else is a failure. The list is chosen by the type argument ("kb" or "kw"), falling back to
     * courseState for any other value. Loading flags are cleared in every case. code must be
     * non-null.
     */
    @Override
    public void onGetListFinish(String code, String message, List<ResourcePackageBean> resourcePackageBeanList, String type) {
        // Flags are cleared first, whatever the outcome, so refresh and load-more work again even
        // after a failure.
        isLoadingMore=false;
        isRefreshing=false;
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        // Example: a "kw" reply that arrives after the user has switched to the textbook tab still
        // gives state 1, so it goes into kwList and not kbList.
        int state = "kb".equals(type) ? 0 : "kw".equals(type) ? 1 : courseState;
        if (code.equals("0")) {
            if (state == 0) {
                // A successful but empty page only shows the message and leaves the list as it
                // was.
                if (resourcePackageBeanList == null || resourcePackageBeanList.size() == 0) {
                    CommonUtils.showShortToast(getActivity(), message);
                } else {
                    kbList.addAll(resourcePackageBeanList);
                    // A reply for a tab that is no longer selected is kept but not shown;
                    // switching back shows it through setData in onViewClick.
                    if (state == courseState)
                        disciplineResourceListRecyclerAdapter.setData(kbList);
                }
            } else if (state == 1) {
                if (resourcePackageBeanList == null || resourcePackageBeanList.size() == 0) {
                    CommonUtils.showShortToast(getActivity(), message);
                } else {
                    kwList.addAll(resourcePackageBeanList);
                    if (state == courseState)
                        disciplineResourceListRecyclerAdapter.setData(kwList);
                }
            }
        } else {
            // The end flag is set for the tab the reply belongs to, even if the user is looking at
            // the other tab.
            if(code.equals("-2") ){
                if(state==0){
                    kbLast=true;
                }else if(state==1){
                    kwLast=true;
                }
                CommonUtils.showShortToast(getActivity(), message);
            }else if(state==courseState){
                if(courseState==0){
                    // With nothing loaded, the adapter gets the empty list and the empty view
                    // switches to state 1; already loaded items stay and only the message appears.
                    if(kbList==null||kbList.size()==0){
                        kbList.clear();
                        disciplineResourceListRecyclerAdapter.setData(kbList);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setRecycleEmptyViewState(1);
                    }
                }else if(courseState==1){
                    if(kwList==null||kwList.size()==0){
                        kwList.clear();
                        disciplineResourceListRecyclerAdapter.setData(kwList);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setRecycleEmptyViewState(1);
                    }
                }
                CommonUtils.showShortToast(getActivity(), message);
            }

        }
    }


    @Override
    public void onClickPackage(ResourcePackageBean resourcePackageBean) {
        Bundle b = new Bundle();
        b.putParcelable("ResourcePackageBean", resourcePackageBean);
        openActivity(ResourcePackageIntroduceActivity.class, b);
    }

    @Override
    public void onDestroyView() {
        // Cancels both entries and drops them, so getResourceList and getRecommendList build new
        // ones when the view is created again.
        super.onDestroyView();
        if (getKbEntry != null) {
            getKbEntry.cancelEntry();
            getKbEntry = null;
        }
        if(getRecommendListEntry!=null){
            getRecommendListEntry.cancelEntry();
            getRecommendListEntry=null;
        }
    }

    @Override
    public void onGetListFinish(String code, String message, List<ResourceBean> resourceBeanList) {
        if (code.equals("0")) {
            if (resourceBeanList != null && resourceBeanList.size() != 0) {
                bannerList=resourceBeanList;
                showBannerList();
            }
        }
    }
    private void showBannerList(){
        // The banner pages over bannerList, with one holder per page and two drawables for the
        // normal and focused indicator dots.
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerList).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The id is overwritten with the productId before the resource goes to
                        // openProductResource.
                        final ResourceBean resource = bannerList.get(position);
                        resource.setId(resource.getProductId());
                        // Only a student without VIP who taps a VIP resource gets the dialog;
                        // anyone else opens the resource directly.
                        if (resource.getIsVip() == 1) {
                            if (getUserModule().getUserType().equals("student")) {
                                if (getUserModule().getIsVip() != 1)
                                    showVipDialog("\u8be5\u8d44\u6e90\u4e3aVIP\u4f1a\u5458\u4e13\u5c5e,\u8bf7\u5148\u5f00\u901aVIP\u4f1a\u5458,\u662f\u5426\u8981\u5f00\u901aVIP\u4f1a\u5458\uff1f");
                                else {
                                    ProductOperationUtils.openProductResource(getActivity(), resource, false);
                                }
                            } else {
                                ProductOperationUtils.openProductResource(getActivity(), resource, false);
                            }
                        } else {
                            ProductOperationUtils.openProductResource(getActivity(), resource, false);
                        }
                    }
                })
        ;
        // Pages turn every 5000 ms.
        convenientBanner.startTurning(5000);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Turning restarts only when the banner has pages; onPause stops it every time.
        if(bannerList!=null&&bannerList.size()!=0)
        convenientBanner.startTurning(5000);
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        convenientBanner.stopTurning();
    }
}
