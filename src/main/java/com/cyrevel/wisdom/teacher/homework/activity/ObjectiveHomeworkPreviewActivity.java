/*
 * Shows a homework task's objective topics as a vertical list and opens DoHomeWorkActivity for the
 * topic the user taps. onCreate reads the intent extras, builds the list from them, and then wires
 * the back arrow. The list the adapter shows and the list that tap positions index are the same
 * modelList field. The tapped topic is handed over through a static setter on
 * DoTopicListPresenter. The task bean, and the class bean if there is one, go through the launch
 * bundle.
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

import com.cyrevel.wisdom.adapter.ObjectiveHomeworkPreviewListAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.DoTopicListPresenter;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveHomeworkPreviewActivity extends BaseActivity implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.homework_detail_list_recyclerview)
    RecyclerView recyclerView;

    private ObjectiveHomeworkPreviewListAdapter adapter;

    private HomeworkTaskInfoBean taskInfoBean;

    /**
     * Starts as an empty list so that initViews sees "no list" when the ModelList extra is absent.
     * getParcelableArrayList may also leave it null, and initViews checks for that too.
     */
    private List<TopicModelBean> modelList = new ArrayList<>();

    private ClassInfoBean currentClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objective_homework_preview_layout);
        ButterKnife.bind(this);
        getExtraBundles();
        initViews();
        bindClicks();
    }

    /**
     * Each extra is optional and is read on its own. A missing key leaves its field at the
     * default: null for the beans, the empty list for modelList.
     */
    private void getExtraBundles() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = b.getParcelable("HomeworkTaskInfoBean");
        }
        if (b != null && b.containsKey("ModelList")) {
            modelList = b.getParcelableArrayList("ModelList");
        }
        if (b != null && b.containsKey("HKClassBean")) {
            currentClass = b.getParcelable("HKClassBean");
        }
    }

    private void initViews() {
        // If the ModelList extra is missing, null or empty, the topics come from the task bean
        // instead. In that case the HomeworkTaskInfoBean extra must be present, because
        // taskInfoBean is dereferenced here.
        if (modelList == null || modelList.size() == 0) {
            modelList = taskInfoBean.getModelList();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ObjectiveHomeworkPreviewListAdapter(this, false);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The data is set after the adapter is attached. Item positions therefore map one-to-one
        // onto modelList, which onItemClick relies on.
        adapter.setData(modelList);
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Clicks are passed to BaseActivity's onClickViewAnimal, and the per-id handling lives in
        // the onViewClick override below.
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos comes from the adapter that was given this same modelList, so it is a valid index
        // into it.
        TopicModelBean topicModelBean = modelList.get(pos);
        // The selected topic is stored through a static setter rather than put in the bundle. It
        // must be set before the next activity is opened.
        DoTopicListPresenter.setTopicModelBean(topicModelBean);
        Bundle b = new Bundle();
        b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
        // The class bean is forwarded only when it arrived with this activity's own extras.
        if (currentClass != null) {
            b.putParcelable("HKClassBean", currentClass);
        }
        openActivity(DoHomeWorkActivity.class, b);
    }
}
