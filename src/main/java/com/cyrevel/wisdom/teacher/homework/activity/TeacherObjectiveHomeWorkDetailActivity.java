/*
 * Shows a teacher one student's answers to an objective homework task, together with that
 * student's correct rate on a circular progress bar. The task, student and optional class are read
 * from the intent extras first, because initViews dereferences the student and getTaskDetail
 * dereferences the task. Until the request returns, the list is empty and the empty view is shown.
 * onGetTaskDetailFinish then swaps in the returned topic models and rate. Tapping a row passes
 * that model to DoTopicListPresenter and opens DoHomeWorkActivity.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.CircleProgressBar;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.ObjectiveHomeworkPreviewListAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.entry.GetTaskDetailEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.DoTopicListPresenter;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherObjectiveHomeWorkDetailActivity extends BaseActivity implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener,
        GetTaskDetailEntry.TeacherTaskInfoListListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.homework_detail_list_recyclerview)
    RecyclerView recycleView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.homework_complete_progress)
    CircleProgressBar circleProgressBar;

    /**
     * Shared list behind the adapter: onItemClick indexes it by row position, so it must stay the
     * same list the adapter was last given.
     */
    private List<TopicModelBean> modelList = new ArrayList<>();
    private ObjectiveHomeworkPreviewListAdapter adapter;

    private HomeworkTaskInfoBean taskInfoBean;
    private HKStudentBean studentBean;
    private ClassInfoBean currentClass;

    private GetTaskDetailEntry getTaskDetailEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_objective_homework_detail_layout);
        ButterKnife.bind(this);
        getBundleExtras();
        initViews();
        bindClick();
    }

    /**
     * A missing key leaves its field null; only currentClass is null-checked later, so the task
     * and student extras are effectively required.
     */
    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");
        }
        if (bundle != null && bundle.containsKey("HKStudentBean")) {
            studentBean = bundle.getParcelable("HKStudentBean");
        }
        if (bundle != null && bundle.containsKey("HKClassBean")) {
            currentClass = bundle.getParcelable("HKClassBean");
        }
    }

    private void initViews() {
        // The rate is scaled by 100 and truncated, not rounded: 0.857 gives 85.7, then 85.
        double pos = studentBean.getCorrectRate() * 100d;
        circleProgressBar.setProgress((int) (pos));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        adapter = new ObjectiveHomeworkPreviewListAdapter(this, true);
        adapter.setOnItemClickListener(this);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setAdapter(adapter);

        // Runs after the adapter is created, because getTaskDetail calls adapter.setData.
        getTaskDetail();
    }

    private void getTaskDetail() {
        // Created once and reused on any later call.
        if (getTaskDetailEntry == null) {
            getTaskDetailEntry = new GetTaskDetailEntry(this, this);
        }
        // Clears the rows before the request, so stale topics are not shown while loading.
        modelList.clear();
        adapter.setData(modelList);

        emptyView.setVisibility(View.VISIBLE);
        // State 2 is shown while the request is pending; the failure path in the callback switches
        // it to state 1.
        emptyView.setRecycleEmptyViewState(2);
        int taskId = taskInfoBean.getId();
        // Both ids are sent as strings built by concatenation, so a user id of 42 becomes "42".
        String studentId = "" + studentBean.getUserId();
        getTaskDetailEntry.getTaskDetail("" + taskId, studentId);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.back_arrow:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // Assumes pos matches modelList, which holds while the adapter shows this same list.
        TopicModelBean topicModelBean = modelList.get(pos);
        // The chosen topic travels through a static setter, not the bundle; only the task and the
        // optional class go into the extras.
        DoTopicListPresenter.setTopicModelBean(topicModelBean);
        Bundle bundle = new Bundle();
        bundle.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
        if (currentClass != null) {
            bundle.putParcelable("HKClassBean", currentClass);
        }
        openActivity(DoHomeWorkActivity.class, bundle);
    }

    @Override
    public void onGetTaskDetailFinish(String code, String message, HomeworkTaskInfoBean homeworkTaskInfoBean) {
        // Hidden here and shown again only on failure; a success with no models leaves the list
        // empty and keeps the earlier rate.
        emptyView.setVisibility(View.GONE);
        // code must be non-null here, and only "0" counts as success.
        if (code.equals("0")) {
            // Keeps the fresh task from the server, so later item taps pass it on instead of the
            // intent's copy.
            taskInfoBean = homeworkTaskInfoBean;
            if (homeworkTaskInfoBean.getStudentRecordInfo() != null &&
                    homeworkTaskInfoBean.getStudentRecordInfo().getModelList() != null &&
                    homeworkTaskInfoBean.getStudentRecordInfo().getModelList().size() != 0) {
                // Takes the returned list by reference, so the adapter and onItemClick share it.
                modelList = homeworkTaskInfoBean.getStudentRecordInfo().getModelList();
                for (TopicModelBean bean : modelList) {
                    // Every returned topic is set to do-state 3 before it is displayed.
                    bean.setDoState(3);
                }
                adapter.setData(modelList);
                double pos = homeworkTaskInfoBean.getStudentRecordInfo().getCorrectRate() * 100d;
                circleProgressBar.setProgress((int) (pos));
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
            CommonUtils.showShortToast(this, message);
        }
    }
}
