/*
 * Shows one user's achievements as a vertical list, loaded over the network for the user id passed
 * in the arguments. newInstance stores the id, onCreate reads it back, and onCreateView binds the
 * views, sets up the list and starts the request through a GetUserAchievementListEntry. The reply
 * arrives in onGetAchievementFinish, which fills the adapter and keeps the list so that a tapped
 * row can be passed to the AchievementListener. The request entry lives from the first load until
 * onDestroyView cancels it.
 */
package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.AchievementLevelListAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.AchievementLevelBean;
import com.cyrevel.wisdom.bean.UserScoreInfoBean;
import com.cyrevel.wisdom.entry.GetUserAchievementListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class AchievementFragment extends BaseFragment implements View.OnClickListener, GetUserAchievementListEntry.GetUserAchievementListListener,
        RecycleCommonAdapter.OnItemClickListener, View.OnTouchListener {


    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    @BindView(R.id.achievement_recycler_view)
    RecyclerView recyclerView;
    private AchievementLevelListAdapter adapter;

    private GetUserAchievementListEntry getUserAchievementListEntry;

    /**
     * Receives item taps; while it is null, taps are ignored.
     */
    private AchievementListener listener;

    /**
     * Backing list for onItemClick, replaced by the list from each successful reply, so row
     * positions match what the adapter was last given.
     */
    private List<AchievementLevelBean> achievementLevelList =new ArrayList<>();

    /**
     * Stays -1 when the arguments lack "UserId", and is then sent to the server as "-1".
     */
    private int userId=-1;

    public AchievementFragment() {
    }

    /**
     * The id travels in the argument Bundle rather than a field, because arguments are restored
     * when the system re-creates the fragment.
     */
    public static AchievementFragment newInstance(int userId) {
        AchievementFragment fragment = new AchievementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("UserId")) {
                userId = bundle.getInt("UserId");
            }
        }
    }

    public void setListener(AchievementListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_layout, null, false);
        view.setOnTouchListener(this);
        // Binding must happen before initViews and bindClick, because both use the bound views.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AchievementLevelListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The load starts as soon as the views exist, so each newly created view sends a fresh
        // request.
        getUserScoreList();
    }

    /**
     * One entry is kept per view lifetime; onDestroyView nulls it, so the next view creates a new
     * one.
     */
    public void getUserScoreList() {
        if (getUserAchievementListEntry == null) {
            getUserAchievementListEntry = new GetUserAchievementListEntry(getActivity(), this);
        }
        // The empty view is shown in state 2 until the reply arrives, and the callback then hides
        // it or switches it to state 1.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        // The int id is sent as a string; for example, 42 becomes "42".
        getUserAchievementListEntry.getUserAchievementList(""+userId);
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
        if (getUserAchievementListEntry != null) {
            // Cancels the pending request before the views it would update are released.
            getUserAchievementListEntry.cancelEntry();
            getUserAchievementListEntry = null;
        }
    }




    @Override
    public void onItemClick(View itemView, int pos) {
        // pos indexes the last successfully loaded list, which is the same list handed to the
        // adapter.
        AchievementLevelBean achievementLevelBean= achievementLevelList.get(pos);
        if(listener!=null){
            listener.onOpenAchievementInfoFragment(achievementLevelBean);
        }
    }

    /**
     * 获取用户成就信息
     */
    @Override
    public void onGetAchievementFinish(String code, String message, List<AchievementLevelBean> achievementLevelList) {
        // Hidden first, so a success leaves it hidden; the failure branch shows it again.
        emptyView.setVisibility(View.GONE);
        // Only code "0" counts as success; any other code shows the server message as a toast,
        // puts the empty view in state 1 and clears the adapter.
        if (code.equals("0")) {
            this.achievementLevelList=achievementLevelList;
            adapter.setData(achievementLevelList);
        } else {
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

    /**
     * Of these three callbacks, this fragment calls only onOpenAchievementInfoFragment.
     */
    public interface AchievementListener{
        void  onOpenUserScoreListFragment(UserScoreInfoBean userScoreInfoBean);
        void onOpenAchievementInfoFragment(AchievementLevelBean achievementLevelBean);
        void onOpenAchievementFragment();
    }
}
