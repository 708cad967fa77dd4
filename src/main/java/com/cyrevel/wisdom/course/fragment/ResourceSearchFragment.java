/*
 * Lets the user search resources. One panel lists past keywords kept in the local database, and
 * the other shows a paged result list that a typed search, a history tag, a subject tab or a
 * pull-to-refresh fills from a network request. viewState picks which panel is visible, and
 * changeViewByState applies it. Each new query clears searchList and the adapter before calling
 * searchProductList, which derives the next page number from the last item held. Responses arrive
 * in onSearchProductFinish, which appends a page, marks the end on code "-2", or shows an empty
 * state. Tapping the empty view's text sends the current keyword through saveSearchKeyword.
 */
package com.cyrevel.wisdom.course.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lidroid.xutils.DbUtils;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.SearchViewBar;
import com.cyrevel.ui.flowlayout.FlowLayout;
import com.cyrevel.ui.flowlayout.TagAdapter;
import com.cyrevel.ui.flowlayout.TagFlowLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.ResourceCollectionListRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.SearchRecordBean;
import com.cyrevel.wisdom.entry.SaveSearchKeywordEntry;
import com.cyrevel.wisdom.entry.SearchProductListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源搜索界面
 */
public class ResourceSearchFragment extends BaseFragment implements View.OnClickListener,
        SearchProductListEntry.SearchProductListListener, RecycleCommonAdapter.OnItemClickListener,
        SaveSearchKeywordEntry.SaveSearchKeywordListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.resource_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.all_tab)
    TextView allTab;
    @BindView(R.id.all_tab_line)
    View allTabLine;
    @BindView(R.id.chinese_tab)
    TextView chineseTab;
    @BindView(R.id.chinese_tab_line)
    View chineseTabLine;
    @BindView(R.id.maths_tab)
    TextView mathsTab;
    @BindView(R.id.maths_tab_line)
    View mathsTabLine;
    @BindView(R.id.english_tab)
    TextView englishTab;
    @BindView(R.id.english_tab_line)
    View englishTabLine;
    @BindView(R.id.other_tab)
    TextView otherTab;
    @BindView(R.id.other_tab_line)
    View otherTabLine;
    @BindView(R.id.history_flow_layout)
    TagFlowLayout historyFlowLayout;
    @BindView(R.id.search_view_edit)
    EditText searchEdit;
    @BindView(R.id.search_view_bar)
    View searchView;
    @BindView(R.id.search_history_view)
    ScrollView searchHistoryView;
    @BindView(R.id.product_list_view)
    FrameLayout productListView;
    @BindView(R.id.delete_history_search)
    TextView deleteHistory;

    private TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener;

    /**
     * Holds every page received for the current query, in arrival order. The adapter is given this
     * list, onItemClick indexes it by row position, and searchProductList reads its last element's
     * page number to pick the next page.
     */
    private List<ResourceBean> searchList = new ArrayList<>();
    private ResourceCollectionListRecyclerAdapter adapter;
    private SearchProductListEntry searchProductListEntry;
    private TagAdapter<SearchRecordBean> searchRecordAdapter;

    private SearchViewBar searchViewBar;
    private DbUtils dbUtils;

    /**
     * isLoadingMore blocks a second page request while one is in flight. isRefreshing makes the
     * list swallow touches during a pull-to-refresh. last stops further page loads once the server
     * reports the end. onSearchProductFinish resets the first two on every response;
     * searchProductList clears last on every request.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    private boolean last = false;
    /**
     * Subject filter sent with each request and set by the tabs, where "" means all subjects. The
     * send-keyword prompt on a "-2" response appears only while it is empty.
     */
    private String disciplineCode = "";
    /**
     * Last submitted search term, set by a typed search or a history tag. It is sent with every
     * page request and by saveSearchKeyword.
     */
    private String keyword = "";
    /**
     * 0 shows the search history panel and 1 shows the results panel. The subject tabs re-query
     * only while it is 1.
     */
    private int viewState = 0;

    private LayoutInflater inflater;
    private SaveSearchKeywordEntry saveSearchKeywordEntry;

    /**
     * Empty-state message, built the first time a "-2" arrives with nothing found and reused after
     * that.
     */
    private SpannableStringBuilder builder = null;

    /**
     * Creates the fragment with an empty argument bundle; this class reads no arguments from it.
     */
    public static ResourceSearchFragment newInstance() {
        ResourceSearchFragment f = new ResourceSearchFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the teacher or the student layout by user type. Binding looks up each annotated id,
     * so both layouts must contain all of them. Binding must happen before initViews, which uses
     * the bound views, and the inflater is kept for building history tags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (getUserModule().getUserType().equals("teacher")) {
            view = inflater.inflate(R.layout.fragment_teacher_resource_search_layout, null, false);
        } else {
            view = inflater.inflate(R.layout.fragment_student_resource_search_layout, null, false);
        }
        this.inflater = inflater;
        ButterKnife.bind(this, view);

        initViews();
        bindClick();
        return view;
    }

    public void setListener(TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        dbUtils = WisDomApplication.getInstance().getDbUtils();

        // Wraps the bound search bar, which reports submit and cancel through the callback below.
        searchViewBar = new SearchViewBar(getActivity(), searchView);
        searchViewBar.setSearchViewCallBack(new SearchViewBar.SearchViewCallBack() {
            @Override
            public void OnSearch(String searchKey) {
                // An empty key only shows a toast and leaves the panels and list unchanged.
                if (TextUtils.isEmpty(searchKey)) {
                    CommonUtils.showShortToast(getActivity(), "请输入搜索关键词");
                } else {
                    // saveSearchRecord deletes any stored record with the same word and saves a
                    // new one, so each word is kept once. The tags are then reloaded from the
                    // database.
                    keyword = searchKey;
                    saveSearchRecord(searchKey);
                    setSearchRecordList();
                    viewState = 1;
                    changeViewByState();

                    // Clearing both lists before the request makes searchProductList start at page
                    // 1. It also keeps the adapter's rows in step with searchList.
                    searchList.clear();
                    adapter.clearData();
                    searchProductList();
                }
            }

            @Override
            public void OnCancel() {
                viewState = 0;
                changeViewByState();
            }
        });

        // Tapping the empty view's text submits the current keyword; saveSearchKeyword sends
        // nothing when the keyword is empty.
        emptyView.setListener(new RecycleEmptyView.EmptyViewListener() {
            @Override
            public void onTextClick() {
                saveSearchKeyword();
            }
        });

        searchRecordAdapter = new TagAdapter<SearchRecordBean>() {
            @Override
            public View getView(FlowLayout parent, int position, SearchRecordBean data) {
                // Each tag is inflated with the flow layout as its parent for layout params but is
                // not attached here (attachToRoot is false).
                TextView tv = (TextView) inflater.inflate(R.layout.adapter_product_search_layout_tv_item,
                        historyFlowLayout, false);
                tv.setText(data.getSearchWord());
                return tv;
            }
        };
        historyFlowLayout.setAdapter(searchRecordAdapter);
        historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tapped tag runs the same steps as a typed search. It also writes the word into
                // the edit box and puts the cursor at its end.
                String searchKey = searchRecordAdapter.getItem(position).getSearchWord();
                keyword = searchKey;
                saveSearchRecord(searchKey);
                setSearchRecordList();

                searchEdit.setText(searchKey);
                searchEdit.setSelection(searchKey.length());

                viewState = 1;
                changeViewByState();

                searchList.clear();
                adapter.clearData();
                searchProductList();
                return true;
            }
        });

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
                // A refresh restarts paging at page 1 and allows more pages again. The adapter
                // is cleared with searchList so its rows always match it.
                last = false;
                searchList.clear();
                adapter.clearData();
                isRefreshing = true;
                searchProductList();
            }
        });

        // Returning isRefreshing consumes every touch on the list from the start of a refresh
        // until onSearchProductFinish clears the flag.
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

                // Fires when the last row is visible and the scroll moved down. For example, with
                // 20 rows, last visible position 19 plus 1 equals the count of 20. This runs on
                // every scroll event, so isLoadingMore keeps it to one request at a time.
                if (lastVisibleItemPosition + 1 == adapter
                        .getItemCount() && dy > 0) {
                    Log.d("test", "loading executed");

                    if (isLoadingMore) {
                        Log.d("test", "ignore manually update!");

                    } else {
                        Log.d("test", "下拉刷新");
                        // load the next page only while the server has more
                        if (!last) {
                            isLoadingMore = true;
                            searchProductList();
                        }
                    }
                }
            }
        });

        // Fills the history tags from the database when the views are first set up.
        setSearchRecordList();
    }

    /**
     * Hides the keyboard first, then swaps the two panels. A viewState other than 0 or 1 only
     * hides the keyboard.
     */
    public void changeViewByState() {
        searchViewBar.hideSoftInputFromWindow();
        if (viewState == 0) {
            productListView.setVisibility(View.GONE);
            searchHistoryView.setVisibility(View.VISIBLE);
        } else if (viewState == 1) {
            productListView.setVisibility(View.VISIBLE);
            searchHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Scans all stored records and deletes the first one whose word equals the key, then saves a
     * fresh record holding the key and the current user id. Any database exception is printed and
     * ignored, so the caller's search still goes ahead.
     */
    private void saveSearchRecord(String searchKey) {
        try {
            List<SearchRecordBean> searchRecordList = dbUtils.findAll(SearchRecordBean.class);
            SearchRecordBean searchRecordBean = null;
            for (SearchRecordBean temp : searchRecordList) {
                if (temp.getSearchWord().equals(searchKey)) {
                    searchRecordBean = temp;
                    break;
                }
            }
            if (searchRecordBean != null) {
                dbUtils.delete(searchRecordBean);
            }
            dbUtils.save(new SearchRecordBean(searchKey, "" + getUserModule().getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the tag adapter with every stored record. On a database error the tags stay as they
     * were.
     */
    private void setSearchRecordList() {
        try {
            List<SearchRecordBean> searchRecordList = dbUtils.findAll(SearchRecordBean.class);
            searchRecordAdapter.setStringList(searchRecordList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every search record, then reloads the tags so the flow layout empties.
     */
    private void deleteSearchRecordList() {
        try {
            dbUtils.deleteAll(SearchRecordBean.class);
            setSearchRecordList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the request entry on first use, shows the empty view in state 2 and asks for one
     * page of 20. The page is 1 when searchList is empty, otherwise the last item's page number
     * plus 1. For example, if the last item carries page 2, page 3 is requested. The type is fixed
     * to "product" and the other filters are sent empty, so only disciplineCode and keyword vary.
     */
    public void searchProductList() {
        if (searchProductListEntry == null) {
            searchProductListEntry = new SearchProductListEntry(getActivity(), this);
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        last = false;
        int pagerNo = 1;
        int pagerSize = 20;
        if (searchList != null && searchList.size() != 0) {
            pagerNo = searchList.get(searchList.size() - 1).getPageNo() + 1;
        }
        String productType = "product";
        String grade = "";
        String textBook = "";
        String schoolId = "";
        String sourceType = "";
        searchProductListEntry.searchProductList(productType, grade, disciplineCode, textBook,
                keyword, schoolId, sourceType, pagerNo + "", pagerSize + "");
    }

    /**
     * Routes the back arrow, the five subject tabs and the delete-history text to this fragment's
     * onClick.
     */
    public void bindClick() {
        backArrow.setOnClickListener(this);
        allTab.setOnClickListener(this);
        chineseTab.setOnClickListener(this);
        mathsTab.setOnClickListener(this);
        englishTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        deleteHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    /**
     * Each tab hides all underlines, shows its own and sets disciplineCode, with "" for all
     * subjects. It re-queries from page 1 only while results are showing; otherwise the new filter
     * applies to the next search.
     */
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.all_tab:
                resetTabs();
                allTabLine.setVisibility(View.VISIBLE);
                disciplineCode = "";
                if (viewState == 1) {
                    searchList.clear();
                    adapter.clearData();
                    searchProductList();
                }
                break;
            case R.id.chinese_tab:
                resetTabs();
                chineseTabLine.setVisibility(View.VISIBLE);
                disciplineCode = "chinese";
                if (viewState == 1) {
                    searchList.clear();
                    adapter.clearData();
                    searchProductList();
                }
                break;
            case R.id.maths_tab:
                resetTabs();
                mathsTabLine.setVisibility(View.VISIBLE);
                disciplineCode = "math";
                if (viewState == 1) {
                    searchList.clear();
                    adapter.clearData();
                    searchProductList();
                }
                break;
            case R.id.english_tab:
                resetTabs();
                englishTabLine.setVisibility(View.VISIBLE);
                disciplineCode = "english";
                if (viewState == 1) {
                    searchList.clear();
                    adapter.clearData();
                    searchProductList();
                }
                break;
            case R.id.other_tab:
                resetTabs();
                otherTabLine.setVisibility(View.VISIBLE);
                disciplineCode = "other";
                if (viewState == 1) {
                    searchList.clear();
                    adapter.clearData();
                    searchProductList();
                }
                break;
            case R.id.delete_history_search:
                deleteSearchRecordList();
                break;
        }
    }

    private void resetTabs() {
        allTabLine.setVisibility(View.INVISIBLE);
        chineseTabLine.setVisibility(View.INVISIBLE);
        mathsTabLine.setVisibility(View.INVISIBLE);
        englishTabLine.setVisibility(View.INVISIBLE);
        otherTabLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels the pending search request and drops the entry. searchProductList then creates a
     * fresh one after the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchProductListEntry != null) {
            searchProductListEntry.cancelEntry();
            searchProductListEntry = null;
        }
    }

    /**
     * pos indexes searchList, which the adapter also displays. A VIP resource is blocked only for
     * students without VIP and then prompts them to subscribe; every other case opens the resource
     * directly.
     */
    @Override
    public void onItemClick(View itemView, int pos) {
        ResourceBean resourceBean = searchList.get(pos);
        if (resourceBean.getIsVip() == 1) {
            if (getUserModule().getUserType().equals("student")) {
                if (getUserModule().getIsVip() != 1) {
                    showVipDialog("该资源为VIP会员专属,请先开通VIP会员,是否要开通VIP会员？");
                } else {
                    ProductOperationUtils.openProductResource(getActivity(), resourceBean, false);
                }
            } else {
                ProductOperationUtils.openProductResource(getActivity(), resourceBean, false);
            }
        } else {
            ProductOperationUtils.openProductResource(getActivity(), resourceBean, false);
        }
    }

    /**
     * Receives the server code, message and one page of results. Code "0" appends a non-empty page
     * and hands the whole list to the adapter, or only toasts the message when the page is empty.
     */
    @Override
    public void onSearchProductFinish(String code, String message, List<ResourceBean> resourceBeanList) {
        // The flags and the spinner are reset before the code is checked. So any response, success
        // or failure, re-enables page loads and list touches and stops the refresh animation.
        isLoadingMore = false;
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            if (resourceBeanList == null || resourceBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), message);
            } else {
                searchList.addAll(resourceBeanList);
                adapter.setData(searchList);
            }
        } else if (code.equals("-2")) {
            // "-2" marks the end of the results. Scrolling stops requesting pages until a new
            // search, tab change or refresh.
            last = true;
            // The send-keyword prompt in state 3 appears only when nothing was found at all and no
            // subject filter is set. With a filter, or with earlier pages loaded, only the toast
            // appears.
            if ((searchList == null || searchList.size() == 0) && TextUtils.isEmpty(disciplineCode)) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(3);
                // The span colors and underlines characters 12 to 16 of the message; the builder
                // is made once and kept in the field.
                if (builder == null) {
                    builder = new SpannableStringBuilder();
                    builder.append("没有找到您所搜索的内容，点击发送搜索内容，我们将快马加鞭为您上线相应资源!");
                    builder.setSpan(new ForegroundColorSpan(Color.BLUE), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new UnderlineSpan(), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                emptyView.setRecycleText(builder);
            }
            CommonUtils.showShortToast(getActivity(), message);
        } else {
            // Any other code shows state 1 and a toast only when no page has been loaded. Once
            // pages exist the response changes nothing and they stay shown.
            if (searchList == null || searchList.size() == 0) {
                searchList.clear();
                adapter.setData(searchList);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                CommonUtils.showShortToast(getActivity(), message);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses, using the activity window's token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Creates the entry on first use. With an empty keyword nothing is sent and no dialog appears;
     * otherwise a progress dialog stays up until onSaveKeywordFinish dismisses it.
     */
    public void saveSearchKeyword() {
        if (saveSearchKeywordEntry == null) {
            saveSearchKeywordEntry = new SaveSearchKeywordEntry(getActivity(), this);
        }
        if (!TextUtils.isEmpty(keyword)) {
            showProgressDialog("正在提交，请稍后...");
            saveSearchKeywordEntry.saveSearchKeyword(keyword);
        }
    }

    /**
     * Dismisses the dialog that saveSearchKeyword opened before showing the result toast.
     */
    @Override
    public void onSaveKeywordFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "发送成功");
        } else {
            CommonUtils.showShortToast(getActivity(), "发送成功!");
        }
    }
}
