/*
 * Shows one homework record's image attachments in a three-column grid, in one of two modes chosen
 * by the LookState argument: the student's submitted images, or the teacher's correction images
 * with the score. newInstance packs the record, the mode and an image-operate flag into the
 * arguments, and onCreate unpacks them. onCreateView then binds the views and runs initViews to
 * fill the title and the grid. Tapping a cell opens TeacherCorrectWrittenHomeworkActivity for a
 * result. When it returns OK, the changed URL, correction audio URL and correction text are copied
 * into the same list entry, and only that cell is redrawn.
 */
package com.cyrevel.wisdom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.wisdom.adapter.AttachImageRecyclerAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.HKStudentRecordBean;
import com.cyrevel.wisdom.bean.HKTeacherCorrectBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCorrectWrittenHomeworkActivity;

import java.util.ArrayList;
import java.util.List;

public class WrittenHomeworkLookFragment extends BaseFragment implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener {

    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.teacher_correct)
    TextView teacherCorrect;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private HomeworkTaskInfoBean taskInfoBean;

    /**
     * Starts as an empty list, so when lookState matches neither mode, initViews still finds a
     * non-null empty list and hides the grid. Otherwise it is replaced by the list taken from the
     * record.
     */
    private List<AttachBean> attachList = new ArrayList<>();

    private AttachImageRecyclerAdapter adapter;

    /**
     * Values for lookState. The default of -1, kept when the argument is absent, selects neither
     * branch in initViews, so the title stays empty and the grid is hidden.
     */
    public static final int Student_Homework = 1;
    public static final int Teacher_Correct = 2;
    private int lookState = -1;

    /**
     * Passed unchanged to the image activity in onItemClick and not read anywhere else here.
     */
    private boolean imageOperate = false;

    /**
     * Request code sent by onItemClick and checked in onActivityResult, so only results from that
     * launch are applied.
     */
    public static final int Teacher_Correct_Written_Homework = 129;

    private UserModule userModule;

    /**
     * The bundle keys written here are the ones onCreate looks for. A renamed key would leave the
     * matching field at its default.
     */
    public static WrittenHomeworkLookFragment newInstance(HomeworkTaskInfoBean bean, int state, boolean canOperate) {
        WrittenHomeworkLookFragment fragment = new WrittenHomeworkLookFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("HomeworkTaskInfoBean", bean);
        bundle.putInt("LookState", state);
        bundle.putBoolean("ImageOperate", canOperate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("HomeworkTaskInfoBean"))
            taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");

        if (bundle != null && bundle.containsKey("LookState"))
            lookState = bundle.getInt("LookState");

        if (bundle != null && bundle.containsKey("ImageOperate"))
            imageOperate = bundle.getBoolean("ImageOperate");

        userModule = getUserModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_written_homework_look_layout, null, false);

        ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    private void initViews() {
        String title = "";

        if (lookState == Student_Homework) {
            HKStudentRecordBean studentRecordBean = taskInfoBean.getStudentRecordInfo();
            // In student mode a teacher sees a generic title and a student sees the my-homework
            // title. The score line is hidden because no correction is shown.
            if (userModule.getUserType().equals("teacher")) {
                title = getString(R.string.student_homework);
            } else {
                title = getString(R.string.student_homework_my_homework);
            }
            teacherCorrect.setVisibility(View.GONE);
            attachList = studentRecordBean.getAttachBeanList();
        } else if (lookState == Teacher_Correct) {
            HKTeacherCorrectBean teacherCorrectBean = taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo();
            title = getString(R.string.student_homework_teacher_correct);
            teacherCorrect.setVisibility(View.VISIBLE);
            teacherCorrect.setText("评分：" + teacherCorrectBean.getScore());
            attachList = teacherCorrectBean.getAttachBeanList();
        }

        adapter = new AttachImageRecyclerAdapter(getActivity());
        adapter.setOnItemClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        titleText.setText(title);

        // A null or empty list hides the grid and gives the adapter no data, so no cell can be
        // tapped.
        if (attachList == null || attachList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(attachList);
        }
    }

    /**
     * Returns the live list that onActivityResult edits in place, so a caller sees corrections
     * made through the image activity.
     */
    public List<AttachBean> getAttachList() {
        return attachList;
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos comes from the adapter, which was given this same list, so it indexes the tapped
        // entry.
        AttachBean attachBean = attachList.get(pos);
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putParcelable("AttachBean", attachBean);
        bundle.putBoolean("ImageOperate", imageOperate);
        // The position travels with the attachment so the result can be written back to the right
        // entry.
        openActivityForResult(TeacherCorrectWrittenHomeworkActivity.class, bundle, Teacher_Correct_Written_Homework);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Teacher_Correct_Written_Homework) {
            Bundle b = data.getExtras();
            // Both keys must be present. The returned position is used directly as an index, so
            // the list must not have shrunk since the launch.
            if (b != null && b.containsKey("AttachBean") && b.containsKey("position")) {
                AttachBean attachBean = b.getParcelable("AttachBean");
                int attachPos = b.getInt("position");
                attachList.get(attachPos).setUrl(attachBean.getUrl());
                attachList.get(attachPos).setCorrectAudioUrl(attachBean.getCorrectAudioUrl());
                attachList.get(attachPos).setCorrectText(attachBean.getCorrectText());

                adapter.notifyItemChanged(attachPos);
            }
        }
    }
}
