/*
 * Shows a student's score summary (level text, progress bar and a "current/max" label) and a
 * two-column grid of score records fetched for the logged-in user. newInstance puts the summary
 * bean into the arguments, and onCreate reads it back. onCreateView binds the views and then fills
 * in the summary. It also sets up the grid and starts the request, showing a loading state in
 * emptyView. onGetScoreFinish hides that view and either passes the records to the adapter or
 * shows the error message as a toast. onDestroyView cancels the request.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.AchievementUserScoreListAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.UserScoreInfoBean;
import com.cyrevel.wisdom.bean.UserScoreRecordBean;
import com.cyrevel.wisdom.entry.GetUserScoreListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class UserScoreListFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, GetUserScoreListEntry.GetUserScoreListListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.achievement_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    @BindView(R.id.achievement_level)
    TextView achievementLevel;
    @BindView(R.id.achievement_level_seek_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar_text)
    TextView progressBarText;


    private GetUserScoreListEntry getUserScoreListEntry;
    private AchievementUserScoreListAdapter adapter;

    /**
     * Replaced by whatever list the success callback delivers, including null.
     */
    private List<UserScoreRecordBean> scoreRecordList = new ArrayList<>();

    private UserScoreInfoBean userScoreInfo;

    /**
     * Build the fragment through this method: setUserScoreData reads userScoreInfo without a null
     * check, so the argument must be present before onCreateView runs.
     */
    public static UserScoreListFragment newInstance(UserScoreInfoBean userScoreInfoBean) {
        UserScoreListFragment f = new UserScoreListFragment();
        Bundle b = new Bundle();
        b.putParcelable("UserScoreInfoBean", userScoreInfoBean);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null && b.containsKey("UserScoreInfoBean")) {
            userScoreInfo = b.getParcelable("UserScoreInfoBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_score_list_layout, null, false);
        // onTouch returns true, so touches on empty parts of this root stop here instead of
        // reaching views that lie underneath the fragment.
        view.setOnTouchListener(this);
        // Binding must happen before initViews, because initViews and bindClick use the bound
        // fields.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        setUserScoreData();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AchievementUserScoreListAdapter(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        getUserScoreList();
    }

    private void setUserScoreData() {
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. With max 500 and score 320, setting progress first against the default max of 100
        // would store 100.
        progressBar.setMax(userScoreInfo.getMaxScore());
        progressBar.setProgress(userScoreInfo.getCurrScore());
        achievementLevel.setText(userScoreInfo.getTitle() + " " + userScoreInfo.getTopic());
        // For example, a score of 320 of 500 shows "320/500".
        progressBarText.setText(userScoreInfo.getCurrScore() + "/" + userScoreInfo.getMaxScore());
    }

    private void getUserScoreList() {
        // The entry is created once and reused. onDestroyView nulls it, so a recreated view builds
        // a fresh one here.
        if (getUserScoreListEntry == null) {
            getUserScoreListEntry = new GetUserScoreListEntry(getActivity(), this);
        }
        String userId = getUserModule().getUserId() + "";
        emptyView.setVisibility(View.VISIBLE);
        // loading state
        emptyView.setRecycleEmptyViewState(2);
        getUserScoreListEntry.getUserScoreList(userId);
    }

    @Override
    public void onGetScoreFinish(String resultCode, String msg, List<UserScoreRecordBean> userUserScoreRecordList) {
        // The loading view is hidden for every outcome. A successful empty or null list leaves the
        // adapter untouched, so the grid keeps what it had (nothing on first load).
        emptyView.setVisibility(View.GONE);
        // Only the result code "0" counts as success. Any other code shows msg as a toast and
        // leaves the grid unchanged.
        if (resultCode.equals("0")) {
            scoreRecordList = userUserScoreRecordList;
            if (userUserScoreRecordList != null && userUserScoreRecordList.size() != 0) {
                adapter.setData(userUserScoreRecordList);
            }
        } else {
            CommonUtils.showShortToast(getActivity(), msg);
        }
    }


    public void bindClick() {
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks go through the base class's onClickViewAnimal rather than straight to
        // onViewClick.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                // The back arrow behaves like the system Back key for the hosting activity.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending request and drops the entry, so a later getUserScoreList starts over
        // with a new one.
        if (getUserScoreListEntry != null) {
            getUserScoreListEntry.cancelEntry();
            getUserScoreListEntry = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
