/*
 * Lets the user pick an area under a given parent region. It requests that region's children and
 * shows them grouped by first letter in a vertical list, with the same group letters on a side
 * letter bar. Touching a letter scrolls the list to that group, and tapping an area passes its id
 * to the class management listener to open school selection. The parent id comes from the fragment
 * arguments and is sent unchanged with each request.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.SlideBar;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RegionAreaCategoryRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.RegionAreaBean;
import com.cyrevel.wisdom.bean.RegionAreaFirstLetterBean;
import com.cyrevel.wisdom.entry.GetRegionInfoListByPidEntry;
import com.cyrevel.wisdom.im.ClassManageControlListener;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class RegionAreaChooseFragment extends BaseFragment implements View.OnClickListener,
        GetRegionInfoListByPidEntry.GetRegionInfoListListener,
        RegionAreaCategoryRecyclerAdapter.RegionAreaCategoryListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.region_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.slide_bar)
    SlideBar areaSlideBar;
    /**
     * Letters of the loaded groups, in the same order as firstLetterList; rebuilt on every
     * successful load.
     */
    private List<String> letterList = new ArrayList<>();
    private ClassManageControlListener listener;
    /**
     * Stays empty when no argument is given. An empty argument shows a notice in onCreate, but the
     * request is still sent with it.
     */
    private String regionParentId = "";
    private GetRegionInfoListByPidEntry getRegionInfoListByPidEntry;
    private List<RegionAreaFirstLetterBean> firstLetterList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private RegionAreaCategoryRecyclerAdapter adapter;

    public static RegionAreaChooseFragment newInstance(String regionParentId) {
        RegionAreaChooseFragment f = new RegionAreaChooseFragment();
        Bundle b = new Bundle();
        b.putString("RegionParentId", regionParentId);
        f.setArguments(b);
        return f;
    }

    public void setClassManageControlListener(ClassManageControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("RegionParentId")) {
                regionParentId = b.getString("RegionParentId");
                if (TextUtils.isEmpty(regionParentId)) {
                    CommonUtils.showShortToast(getActivity(), "缺少必要参数");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_area_choose_layout, container, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClicks();
        return view;
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
    }

    private void initViews() {
        adapter = new RegionAreaCategoryRecyclerAdapter(getActivity(), this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        areaSlideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the touched letter to the position of its group in the list,
                // and -1 means no group starts with that letter, so the list stays put. Offset 0
                // puts the group's first row at the top.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }
        });

        getRegionInfoList();
    }

    /**
     * Copies each group's first letter in order; a null or empty group list leaves the letters
     * empty.
     */
    public void initLetterList() {
        letterList.clear();
        if (firstLetterList != null && firstLetterList.size() != 0) {
            for (RegionAreaFirstLetterBean firstLetterBean : firstLetterList) {
                letterList.add(firstLetterBean.getFirstLetter());
            }
        }
    }

    public void getRegionInfoList() {
        if (getRegionInfoListByPidEntry == null) {
            getRegionInfoListByPidEntry = new GetRegionInfoListByPidEntry(getActivity(), this);
        }

        String pid = regionParentId;
        showProgressDialog("正在加载数据，请稍后...");
        getRegionInfoListByPidEntry.getRegionInfoListByPid(pid);
    }

    @Override
    public void onGetListFinish(String code, String message, List<RegionAreaFirstLetterBean> dataList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // The loaded groups replace the old ones, and both the letter bar and the adapter are
            // then refreshed from them so their letters and positions agree. On failure the
            // previous data stays and only the message is shown.
            firstLetterList = dataList;
            initLetterList();
            areaSlideBar.setLetterList(letterList);
            adapter.setDataList(firstLetterList);
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        // Only the back arrow is wired to this fragment's click listener.
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;

        }
    }

    @Override
    public void onItemClick(RegionAreaBean data) {
        // The area id is passed as a string; if no listener is set, the tap does nothing.
        if (listener != null) {
            listener.openSchoolChooseFragment(data.getId() + "");
        }
    }
}
