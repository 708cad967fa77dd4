/*
 * Shows the upgrade steps of one achievement in a three-column grid under a fixed title. The
 * AchievementLevelBean arrives in the arguments as a Parcelable. onCreate restores it, and the
 * load started from onCreateView sends its achieve code to a GetAchievementInfoListEntry.
 * onGetAchievementInfoFinish puts only the first returned item's upgrade list into the adapter. It
 * inflates the same layout as the achievement list, binds an extra title view and has no
 * item-click handling.
 */
package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.AchievementUpgradeListAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.AchievementInfoBean;
import com.cyrevel.wisdom.bean.AchievementLevelBean;
import com.cyrevel.wisdom.entry.GetAchievementInfoListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class AchievementInfoFragment extends BaseFragment implements View.OnClickListener, GetAchievementInfoListEntry.GetAchievementInfoListListener,
        View.OnTouchListener {


    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    /**
     * This id comes from a different R class than the other views, yet it must still resolve
     * inside fragment_achievement_layout for binding to succeed.
     */
    @BindView(com.jph.takephoto.R.id.title)
    TextView title;

    @BindView(R.id.achievement_recycler_view)
    RecyclerView recyclerView;
    private AchievementUpgradeListAdapter adapter;

    private GetAchievementInfoListEntry getAchievementInfoListEntry;


    /**
     * Set only in onCreate from the arguments, and getUserScoreList dereferences it, so the
     * fragment has to be created through newInstance.
     */
    private AchievementLevelBean achievementLevelBean;
    /**
     * Holds the whole last successful reply, although the grid shows only its first element.
     */
    private List<AchievementInfoBean> achievementInfoList =new ArrayList<>();

    public AchievementInfoFragment() {
    }

    public static AchievementInfoFragment newInstance(AchievementLevelBean achievementLevelBean) {
        AchievementInfoFragment fragment = new AchievementInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AchievementLevelBean", achievementLevelBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("AchievementLevelBean")) {
                achievementLevelBean = (AchievementLevelBean) bundle.getParcelable("AchievementLevelBean");
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_layout, null, false);
        view.setOnTouchListener(this);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        title.setText("成就说明");
        // Three items per row; for example, seven upgrades fill rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AchievementUpgradeListAdapter(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        getUserScoreList();
    }

    /**
     * Unlike the list fragment, this load does not show the empty view while the request is
     * pending.
     */
    public void getUserScoreList() {
        if (getAchievementInfoListEntry == null) {
            getAchievementInfoListEntry = new GetAchievementInfoListEntry(getActivity(), this);
        }
        // The level bean's achieve code selects which achievement's details the server returns.
        String code=achievementLevelBean.getAchieveCode();
        getAchievementInfoListEntry.getAchievementInfoList(code);
    }



    public void bindClick(){
        backArrow.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }


    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()){
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling and nulling the entry means the next created view starts with a fresh one.
        if (getAchievementInfoListEntry != null) {
            getAchievementInfoListEntry.cancelEntry();
            getAchievementInfoListEntry = null;
        }
    }


    /**
     * 获取用户成就说明列表
     */
    @Override
    public void onGetAchievementInfoFinish(String code, String message, List<AchievementInfoBean> achievementInfoList) {
        // Hidden first, so a success leaves it hidden.
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            this.achievementInfoList=achievementInfoList;
            // A null or empty list, or a null first element, leaves the adapter unchanged; a reply
            // of two items shows only the upgrade list of item 0.
            if(achievementInfoList!=null&&!achievementInfoList.isEmpty()&&achievementInfoList.get(0)!=null) {
                adapter.setData(achievementInfoList.get(0).getUpgradeList());
            }
        } else {
            // Any code other than "0" shows the empty view in state 1, shows the server message as
            // a toast and clears the grid.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
            CommonUtils.showShortToast(getActivity(), message);
            adapter.clearData();
        }
    }


    // Consume all touches so they do not pass through to the views underneath
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
