/*
 * Shows one objective homework task for the current student: the task passed in the launch extras
 * is reloaded from the server, and its topic groups are listed along with a progress figure.
 * onCreate reads the task, sets up the list and starts the request, and onGetTaskDetailFinish
 * fills the list and the airplane view. Tapping a topic opens DoHomeWorkActivity. When that
 * returns RESULT_OK, the detail is reloaded and webOperate is set, so leaving this screen reports
 * RESULT_OK to the caller.
 */
package com.cyrevel.wisdom.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.HomeworkAirplaneView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.HomeworkTaskDetailListAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.entry.GetTaskDetailEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.DoTopicListPresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkDetailActivity extends BaseActivity implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener, GetTaskDetailEntry.TeacherTaskInfoListListener {

    /**
     * Request code used for DoHomeWorkActivity. onActivityResult only reacts to results carrying
     * this code.
     */
    private static final int HomeworkDetailRequest = 104;//跳转到做作业页面

    @BindView(R.id.airplane_view)
    HomeworkAirplaneView airplaneView;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.homework_detail_list_recyclerview)
    RecyclerView recycleView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    /**
     * The same adapter instance is reused on every reload. Only its data is swapped.
     */
    private HomeworkTaskDetailListAdapter homeworkTaskDetailListAdapter;
    /**
     * Starts as the bean from the extras and is replaced by the server's copy after each
     * successful load. It is forwarded to DoHomeWorkActivity.
     */
    private HomeworkTaskInfoBean taskInfoBean;

    /**
     * Reassigned to the server's model list on success, so onItemClick positions index the rows
     * currently shown.
     */
    private List<TopicModelBean> modelList = new ArrayList<>();
    /**
     * Ratio from 0 upward that the airplane view shows as a whole percentage.
     */
    private double correctRate = 0;

    private GetTaskDetailEntry getTaskDetailEntry;
    /**
     * Set once a child screen returns RESULT_OK. Both back paths then report RESULT_OK so the list
     * screen reloads.
     */
    private boolean webOperate = false;//是否有做作业的操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_layout);
        ButterKnife.bind(this);

        // Must run before initViews, because initViews starts the request, and that request reads
        // taskInfoBean's id.
        getBundleExtras();
        initViews();
        bindClick();
    }


    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");
        }
    }


    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        homeworkTaskDetailListAdapter = new HomeworkTaskDetailListAdapter(this);
        homeworkTaskDetailListAdapter.setOnItemClickListener(this);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setAdapter(homeworkTaskDetailListAdapter);
        getTaskDetail();
    }


    private void getTaskDetail() {
        // One request object is created lazily and reused for later reloads.
        if (getTaskDetailEntry == null) {
            getTaskDetailEntry = new GetTaskDetailEntry(this, this);
        }
        // Clears old rows first so a reload never shows stale topics while the request is pending.
        modelList.clear();
        homeworkTaskDetailListAdapter.setData(modelList);
        emptyView.setVisibility(View.VISIBLE);
        // The empty view stays visible in state 2 until the callback hides it.
        emptyView.setRecycleEmptyViewState(2);
        // Relies on taskInfoBean having been supplied in the extras. Both ids are sent as strings.
        int taskId = taskInfoBean.getId();
        String studentId = getUserModule().getUserId() + "";
        getTaskDetailEntry.getTaskDetail(taskId + "", studentId);
    }


    public void bindClick() {
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands the click to the base class. The back-arrow action itself lives in onViewClick.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.back_arrow:
                // RESULT_OK is set only when homework was done here. Otherwise the caller gets the
                // default result and does not reload.
                if (webOperate) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls cancelEntry and drops the reference once the screen is gone.
        if (getTaskDetailEntry != null) {
            getTaskDetailEntry.cancelEntry();
            getTaskDetailEntry = null;
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        TopicModelBean topicModelBean = modelList.get(pos);
        // The chosen topic is passed through a static setter, not the Bundle, so it must be set
        // before the activity opens.
        DoTopicListPresenter.setTopicModelBean(topicModelBean);
        Bundle b = new Bundle();
        b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
        openActivityForResult(DoHomeWorkActivity.class, b, HomeworkDetailRequest);
    }

    @Override
    public void onGetTaskDetailFinish(String code, String message, HomeworkTaskInfoBean homeworkTaskInfoBean) {
        // Hidden on every reply. On success with no models, the screen is left with no rows and no
        // empty view.
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            // The server's bean replaces the one from the extras, so later taps forward the fresh
            // copy.
            taskInfoBean = homeworkTaskInfoBean;
            if (homeworkTaskInfoBean.getStudentRecordInfo() == null || homeworkTaskInfoBean.getStudentRecordInfo().getModelList() == null || homeworkTaskInfoBean.getStudentRecordInfo().getModelList().size() == 0) {
                return;
            } else {
                for (TopicModelBean modelBean : homeworkTaskInfoBean.getStudentRecordInfo().getModelList()) {
                    // Each model's completed count is set up before the list is shown and before
                    // getTopicCompleteNumber reads it.
                    modelBean.initCompleteNum();
                }
                modelList = homeworkTaskInfoBean.getStudentRecordInfo().getModelList();
                homeworkTaskDetailListAdapter.setData(modelList);
                // Status 0 or 1 computes completion locally. Status 3 shows the server's correct
                // rate. Any other status leaves the airplane view unchanged.
                if (homeworkTaskInfoBean.getStudentRecordInfo().getRecordStatus() == 0 || homeworkTaskInfoBean.getStudentRecordInfo().getRecordStatus() == 1) {
                    correctRate = getTopicCompleteNumber();
                    airplaneView.setStateText("已完成");
                    // The cast truncates: 2 of 3 done gives 0.666… and shows 66.
                    airplaneView.setCompleteNum((int) (correctRate * 100));
                } else if (homeworkTaskInfoBean.getStudentRecordInfo().getRecordStatus() == 3) {
                    // Here the shown figure is the correct rate from the server, not completion.
                    correctRate = homeworkTaskInfoBean.getStudentRecordInfo().getCorrectRate();
                    airplaneView.setStateText("正确率");
                    airplaneView.setCompleteNum((int) (correctRate * 100));
                }
            }
        } else {
            // On failure, the empty view returns in state 1 and the server message is shown as a
            // toast.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
            CommonUtils.showShortToast(this, message);

        }
    }

    /**
     * Completed items divided by all items, summed over every topic group. For example, groups of
     * 4 and 6 items with 3 and 6 done give 9/10 = 0.9, shown as 90.
     */
    private double getTopicCompleteNumber() {
        double num = 0;
        double total = 0;
        for (TopicModelBean modelBean : modelList) {
            total += modelBean.getItemlist().size();
            num += modelBean.getCurrentCompleteNum();
        }
        return (num / (total));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the screen as it is.
        if (requestCode == HomeworkDetailRequest && resultCode == RESULT_OK) {
            webOperate = true;
            getTaskDetail();
        }
    }


    @Override
    public void onBackPressed() {
        // Same rule as the back arrow in onViewClick, so both exits report alike.
        if (webOperate) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
