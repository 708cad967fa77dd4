/*
 * Shows how correctly students answered each topic of one homework task, for the teacher checking
 * it. newInstance packs the task and class into arguments, and onCreate reads them back.
 * onCreateView binds the views, sets up a three-column grid and sends a query keyed by the task
 * id. The callback then fills the circular progress bar and the adapter. Tapping a grid item opens
 * DoHomeWorkActivity at that topic, and destroying the view cancels any pending query.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.CircleProgressBar;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.TaskStatisticRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.TaskStatisticBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.entry.QueryTaskItemCorrectRateEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.DoTopicListPresenter;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;

public class TeacherCheckTaskStatisticFragment extends BaseFragment implements View.OnClickListener, QueryTaskItemCorrectRateEntry.QueryTaskItemCorrectRateListener, TaskStatisticRecyclerAdapter.TaskStatisticListener{
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.correct_progress)
    CircleProgressBar correctProgress;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.topic_correct_list_recyclerview)
    RecyclerView recyclerView;
    private TaskStatisticRecyclerAdapter adapter;

    private HomeworkTaskInfoBean taskInfoBean;
    private TaskStatisticBean taskStatisticBean;

    private QueryTaskItemCorrectRateEntry queryTaskItemCorrectRateEntry;

    private ClassInfoBean currentClass;

    /**
     * The two keys must match the ones onCreate reads. currentClass may be null, which is why
     * onTopicClick checks it before putting it into the bundle.
     */
    public static TeacherCheckTaskStatisticFragment newInstance(HomeworkTaskInfoBean taskInfoBean,ClassInfoBean currentClass) {
        TeacherCheckTaskStatisticFragment f = new TeacherCheckTaskStatisticFragment();

        Bundle b = new Bundle();
        b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
        b.putParcelable("ClassInfoBean",currentClass);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Each field is set only when its key is present; otherwise it stays null.
        if (b != null && b.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = b.getParcelable("HomeworkTaskInfoBean");
        }
        if (b != null && b.containsKey("ClassInfoBean")) {
            currentClass = b.getParcelable("ClassInfoBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params declared on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_teacher_check_task_statistic_layout, null, false);
        // Binding must happen before initViews, because initViews uses the bound recyclerView
        // right away.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        // Three topic cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new TaskStatisticRecyclerAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The query is started as part of setting up the view, so each recreated view fetches
        // fresh statistics.
        queryTaskItemCorrectRate();
    }

    /**
     * 查询当前任务各题正确率
     */
    private void queryTaskItemCorrectRate(){
        // Created lazily and reused. onDestroyView sets it back to null, so a new view builds a
        // new entry.
        if (queryTaskItemCorrectRateEntry == null){
            queryTaskItemCorrectRateEntry = new QueryTaskItemCorrectRateEntry(getActivity(), this);
        }
        int taskId = taskInfoBean.getId();
        showProgressDialog("正在加载，请稍后...");
        // The id is sent as a string, for example 42 becomes "42".
        queryTaskItemCorrectRateEntry.queryTaskItemCorrectRate(taskId + "");
    }

    @Override
    public void onQueryCorrectFinish(String code, String message, TaskStatisticBean taskStatisticBean) {
        dismissProgressDialog();
        // "0" is the success code. Any other code shows the server's message as a toast.
        if (code.equals("0")){
            this.taskStatisticBean = taskStatisticBean;
            // The progress bar and grid change only when there is at least one model. An empty or
            // missing list leaves them as they were.
            if (taskStatisticBean != null && taskStatisticBean.getModelList() != null && taskStatisticBean.getModelList().size() != 0){
                // The rate is a fraction scaled to a percentage. For example 0.856 gives 85.6, and
                // the int cast truncates it to 85.
                double pos = 100.0*taskStatisticBean.getCorrectRate();
                correctProgress.setProgress((int)pos);
                adapter.setData(taskStatisticBean.getModelList());
            }
        }else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    private void bindClick() {
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handed to the base class's onClickViewAnimal; the per-id handling is written
        // in onViewClick.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an outstanding query and drops the entry, so the next created view starts from a
        // new one.
        if (queryTaskItemCorrectRateEntry != null){
            queryTaskItemCorrectRateEntry.cancelEntry();
            queryTaskItemCorrectRateEntry = null;
        }
    }

    /**
     * categroyNum indexes the model list of the task bean passed in, not the statistics bean. The
     * chosen model is stored in DoTopicListPresenter through a static setter before the activity
     * is opened, and position is passed as the topic index to start at.
     */
    @Override
    public void onTopicClick(int categroyNum, int position) {
        TopicModelBean topicModelBean = taskInfoBean.getModelList().get(categroyNum);
        DoTopicListPresenter.setTopicModelBean(topicModelBean);

        Bundle b = new Bundle();
        b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
        b.putInt("TopicIndex", position);
        if (currentClass!=null)
            b.putParcelable("HKClassBean",currentClass);
        openActivity(DoHomeWorkActivity.class, b);
    }
}
