/*
 * Shows a searchable, letter-indexed list of regions read from a local table of RegionBean rows,
 * and reports the tapped region's id to a ClassManageControlListener. When the view is created,
 * the fragment either waits for the application to finish writing that table, rebuilds the table,
 * or queries it at once. A RegionDatabaseEventMessage delivered on the main thread then loads the
 * list or shows a failure toast. Every query keeps only rows whose flag column is "2" and feeds
 * two views together: the distinct firstpinying values go to the SlideBar, and the matching rows
 * go to the adapter.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.cyrevel.ui.SlideBar;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.RegionChooseRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.RegionBean;
import com.cyrevel.wisdom.event.RegionDatabaseEventMessage;
import com.cyrevel.wisdom.im.ClassManageControlListener;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegionChooseFragment extends BaseFragment implements RecycleCommonAdapter.OnItemClickListener, View.OnClickListener {


    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.search_region_edit)
    EditText searchRegionEdit;
    @BindView(R.id.region_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.slide_bar)
    SlideBar slideBar;

    private RegionChooseRecyclerAdapter regionChooseRecyclerAdapter;
    private LinearLayoutManager linearLayoutManager;

    private DbUtils dbUtils;

    /**
     * Always holds the list last passed to the adapter, so onItemClick can map an adapter position
     * back to a row; any code that calls setData must reassign this field too.
     */
    private List<RegionBean> regionBeanList = new ArrayList<>();
    /**
     * Distinct first-letter values last handed to the SlideBar.
     */
    private List<String> letterList = new ArrayList<>();

    /**
     * A snapshot of the application's writing state, taken once in initViews; it is not updated
     * when the write finishes.
     */
    private boolean hasRegionDataBase = false;//用于判断是否正在写数据库

    /**
     * Receives the chosen region id; it may stay null, in which case taps do nothing.
     */
    private ClassManageControlListener listener;

    /**
     * Takes no arguments; the empty Bundle only makes getArguments non-null.
     */
    public static RegionChooseFragment newInstance() {
        RegionChooseFragment f = new RegionChooseFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * 设置listener
     *
     * @param listener
     */
    public void setClassManageControlListener(ClassManageControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before onCreateView may start the table write, so the event posted by
        // that write cannot arrive before this fragment listens; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_choose_layout, container, false);
        // Fills the @BindView fields; initViews and bindClicks below depend on them being set.
        ButterKnife.bind(this, view);

        initViews();
        bindClicks();

        return view;
    }

    private void initViews() {

        // Shared database handle from the application; every query in this fragment goes through
        // it.
        dbUtils = WisDomApplication.getInstance().getDbUtils();

        regionChooseRecyclerAdapter = new RegionChooseRecyclerAdapter(getActivity());
        regionChooseRecyclerAdapter.setOnItemClickListener(this);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(regionChooseRecyclerAdapter);

        /**
         * 是否正在写数据库
         */
        hasRegionDataBase = WisDomApplication.getInstance().isRegionDatabaseWriting();

        // Three cases: if a write is already running, the fragment shows the progress dialog and
        // waits for the event; if a table exists, it is queried at once; otherwise the table is
        // rebuilt and the event later loads the list.
        if (hasRegionDataBase) {//如果正在创建数据库，那么显示正在加载
            showProgressDialog("正在加载数据，请稍后...");
        } else {//不是正在创建数据库 ，那么判断是否已经存在数据库，如果不存在，那么重新拉取数据写入数据库，如果已经存在数据库，那么显示列表数据
            if (WisDomApplication.getInstance().hasRegionDateBase()) {
                letterList = getRegionBeanListFirstLetterByFlag();
                slideBar.setLetterList(letterList);

                regionBeanList = getRegionBeanListByFlag();
                regionChooseRecyclerAdapter.setData(regionBeanList);
            } else {
                // Drops any leftover table first, so the new write starts from nothing.
                deleteRegionTable();
                showProgressDialog("正在加载数据，请稍后...");
                // The progress dialog stays up until regionDatebaseEventBus receives a what of 0
                // or 1.
                WisDomApplication.getInstance().createRegionTable();
            }
        }

    }

    /**
     * 区域数据拉取 和 写数据库 的时间通知
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void regionDatebaseEventBus(RegionDatabaseEventMessage message) {
        // Any other what value is ignored and leaves the progress dialog showing.
        switch (message.getWhat()) {
            case 0:     //区域数据写数据库失败
                dismissProgressDialog();
                deleteRegionTable();    //如果失败 ，那么删除之前已经创建的数据库
                CommonUtils.showShortToast(getActivity(), "加载数据失败,请重新启动程序后再试");
                break;
            case 1:     //区域数据拉取成功

                dismissProgressDialog();
                showRegionList();
                break;
            default:
                break;
        }
    }

    /**
     * A null dbUtils makes this a no-op, and exceptions from dropTable are printed and swallowed,
     * so callers never see a failure from here.
     */
    public void deleteRegionTable() {
        try {
            if (dbUtils != null) {
                dbUtils.dropTable(RegionBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the same way as the existing-table branch of initViews; it does not change the
     * SlideBar's visibility.
     */
    private void showRegionList() {
        letterList = getRegionBeanListFirstLetterByFlag();
        slideBar.setLetterList(letterList);

        regionBeanList = getRegionBeanListByFlag();
        regionChooseRecyclerAdapter.setData(regionBeanList);
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);

        /**
         * 搜索输入监听事件
         */
        searchRegionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke re-runs both database queries.
                setListView(s.toString());
            }
        });

        /**
         * 首字母快查点击事件
         */
        slideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched label is used; a result of -1 means no
                // row has that letter, and the list does not move.
                int position = regionChooseRecyclerAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    /**
     * 根据数据库判定 ，获取数据库中firstletter
     */
    public List<String> getRegionBeanListFirstLetterByFlag() {

        // Each DbModel row is one firstpinying group, so rows with values A, A, B give ["A", "B"].
        List<String> list = new ArrayList<String>();

        List<DbModel> dbModels = new ArrayList<DbModel>();

        try {
            // Any exception returns an empty list, which callers treat the same as a table with no
            // matching rows.
            dbModels = dbUtils.findDbModelAll(Selector.from(RegionBean.class).where("flag", "=", "2").select("firstpinying").groupBy("firstpinying"));
        } catch (Exception e) {
            return new ArrayList<String>();
        }

        if (dbModels == null || dbModels.size() == 0) {
            return list;
        }

        for (DbModel model : dbModels) {
            list.add(model.getString("firstpinying"));
        }

        return list;
    }

    /**
     * 根据数据库判定 ，获取数据库list<Regionbean>
     *
     * @return 区域数据列表
     */
    public List<RegionBean> getRegionBeanListByFlag() {
        // Rows with flag "2", ordered by firstpinying with descending set to false, so rows
        // sharing a first letter sit together in ascending order.
        Selector selector = Selector.from(RegionBean.class);

        selector.where("flag", "=", "2");
        selector.orderBy("firstpinying", false);

        List<RegionBean> list = new ArrayList<RegionBean>();
        try {
            // On any query exception, an empty list replaces the result.
            list = dbUtils.findAll(selector);
        } catch (Exception e) {
            list = new ArrayList<RegionBean>();
        }

        return list;
    }

    /**
     * 根据数据库判定 ，获取数据库中firstletter
     */
    public List<String> getRegionBeanListFirstLetterByFlagAndKey(String keyWord) {

        // keyWord must be non-null; setListView only passes non-empty text. The trimmed keyword is
        // wrapped for a substring LIKE match, so " bei " becomes "%bei%", while a keyword of only
        // spaces becomes "%%" and matches every non-null value.
        String s = "%" + keyWord.trim() + "%";

        List<String> list = new ArrayList<String>();
        List<DbModel> dbModels = new ArrayList<DbModel>();

        try {
            // The WhereBuilder groups the two LIKE tests, so the filter reads flag = '2' AND
            // (pinying LIKE s OR name LIKE s), and a name match alone is enough.
            dbModels = dbUtils.findDbModelAll(Selector.from(RegionBean.class).where("flag", "=", "2").and(WhereBuilder.b("pinying", "like", s).or("name", "like", s)).select("firstpinying").groupBy("firstpinying"));
        } catch (Exception e) {
            return new ArrayList<String>();
        }

        if (dbModels == null || dbModels.size() == 0) {
            return list;
        }

        for (DbModel model : dbModels) {
            list.add(model.getString("firstpinying"));
        }

        return list;
    }

    /**
     * 根据数据库判定 ，获取数据库list<Regionbean>
     *
     * @return 区域数据列表
     */
    public List<RegionBean> getRegionBeanListByFlagAndKey(String keyWord) {

        // Uses the same pattern and filter as the letter query, so the letters and the rows shown
        // come from one condition.
        String s = "%" + keyWord.trim() + "%";

        Selector selector = Selector.from(RegionBean.class);

        selector.where("flag", "=", "2").and(WhereBuilder.b("pinying", "like", s).or("name", "like", s));
        selector.orderBy("firstpinying", false);

        List<RegionBean> list = new ArrayList<RegionBean>();
        try {
            list = dbUtils.findAll(selector);
        } catch (Exception e) {
            list = new ArrayList<RegionBean>();
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // Clicks go through the base class's onClickViewAnimal; the per-view action lives in
        // onViewClick.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索条件变化的情况下 ，更新首字母索引和列表数据
     *
     * @param keyWord 搜索的KEY
     */
    public void setListView(String keyWord) {
        // TextUtils.isEmpty is true only for null or "", so a keyword of spaces such as "  " takes
        // the filtered branch.
        if (TextUtils.isEmpty(keyWord)) {//搜索关键字为空
            letterList = getRegionBeanListFirstLetterByFlag();
            slideBar.setLetterList(letterList);

            // With no letters, the SlideBar is hidden; it is shown again once a later query
            // returns letters.
            if (letterList == null || letterList.size() == 0) {
                slideBar.setVisibility(View.GONE);
            } else {
                slideBar.setLetterList(letterList);
                slideBar.setVisibility(View.VISIBLE);
            }

            regionBeanList = getRegionBeanListByFlag();
            regionChooseRecyclerAdapter.setData(regionBeanList);
        } else {
            letterList = getRegionBeanListFirstLetterByFlagAndKey(keyWord);

            if (letterList == null || letterList.size() == 0) {
                slideBar.setVisibility(View.GONE);
            } else {
                slideBar.setLetterList(letterList);
                slideBar.setVisibility(View.VISIBLE);
            }

            // The field and the adapter are replaced together to keep positions matching.
            regionBeanList = getRegionBeanListByFlagAndKey(keyWord);
            regionChooseRecyclerAdapter.setData(regionBeanList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard opened by the search box when the fragment leaves the screen, using
        // the window's decor view token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos indexes regionBeanList, which is why that field must match the adapter's data.
        RegionBean regionBean = regionBeanList.get(pos);
        if (listener != null) {
            listener.openRegionAreaFragment(regionBean.getRegionId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
