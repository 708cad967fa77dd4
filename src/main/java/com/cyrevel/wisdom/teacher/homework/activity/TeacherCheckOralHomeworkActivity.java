/*
 * Lets a teacher grade one student's oral homework and then move through the remaining students in
 * StudentList. getTaskDetail fetches the student's record; its callback rebuilds the task bean
 * and, based on the record status, shows the submission and a correction fragment side by side.
 * The revise and pass buttons both go to saveCorrectInfo, which checks that attachments are
 * uploaded and that a score or comment is given, and then submits. When the submission succeeds,
 * onCorrectOralFinish removes the graded student and loads the next one. When no student is left,
 * it finishes with RESULT_OK. taskDetailLoaded blocks submitting while a fetch is in progress.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.entry.GetTaskDetailEntry;
import com.cyrevel.wisdom.entry.TeacherCorrectOralHomeworkEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.fragment.OralHomeworkDoFragment;
import com.cyrevel.wisdom.fragment.OralHomeworkLookFragment;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 派发口语作业时，老师审核学生提交的作业
 */
public class TeacherCheckOralHomeworkActivity extends BaseActivity implements View.OnClickListener,
        GetTaskDetailEntry.TeacherTaskInfoListListener, TeacherCorrectOralHomeworkEntry.CorrectOralHomeworkListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.student_homework_container)
    FrameLayout studentHomeworkContainer;
    @BindView(R.id.teacher_correct_container)
    FrameLayout teacherCorrectContainer;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.score_edit_text)
    EditText scoreEditText;

    @BindView(R.id.revise)
    TextView revise;
    @BindView(R.id.pass)
    TextView pass;

    /**
     * This title view is bound by an id from com.jph.takephoto.R, not the app's own R.
     */
    @BindView(com.jph.takephoto.R.id.title)
    TextView studentName;

    private GetTaskDetailEntry getTaskDetailEntry;

    private TeacherCorrectOralHomeworkEntry correctOralHomeworkEntry;

    private HKStudentBean studentBean;

    private HomeworkTaskInfoBean taskInfoBean;

    private OralHomeworkLookFragment studentHomeworkFragment;//老师看学生提交图片和音频作业的页面

    private OralHomeworkDoFragment teacherCorrectFragment;//老师审批图片和音频作业的页面

    private List<HKStudentBean> studentList = new ArrayList<>();

    /**
     * Set to 1, 2 or 3 from the loaded record status. Any other status leaves it at its previous
     * value, which starts at -1.
     */
    private int taskState = -1; //任务状态

    /**
     * Reset to false at the start of every fetch and set to true only when a fetch succeeds.
     * Revise or pass presses in between are ignored.
     */
    private boolean taskDetailLoaded = false;

    /**
     * Replaced by the correction fragment's list each time a submission is attempted. getAttachUrl
     * serializes whatever list is held here.
     */
    private List<AttachBean> attachList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_check_oral_homework_layout);
        ButterKnife.bind(this);
        getExtraBundles();
        initViews();
        bindClicks();
    }

    private void getExtraBundles() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = b.getParcelable("HomeworkTaskInfoBean");
        }
        if (b != null && b.containsKey("HKStudentBean")) {
            studentBean = b.getParcelable("HKStudentBean");
        }
        if (b != null && b.containsKey("StudentList")) {
            studentList = b.getParcelableArrayList("StudentList");
        }
    }

    private void initViews() {
        // Requires the HKStudentBean extra. studentBean is dereferenced without a null check.
        studentName.setText(studentBean.getUserName());
        getTaskDetail();
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        revise.setOnClickListener(this);
        pass.setOnClickListener(this);


    }

    /**
     * Shared by the first load and by each move to the next student. The entry object is created
     * once and reused. The empty view is shown in state 2 until onGetTaskDetailFinish hides it.
     */
    private void getTaskDetail() {
        if (getTaskDetailEntry == null) {
            getTaskDetailEntry = new GetTaskDetailEntry(this, this);
        }
        taskDetailLoaded = false;
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        int taskId = taskInfoBean.getId();
        String studentId = studentBean.getUserId() + "";
        // Both ids are sent as strings, for example task 15 and user 42 become "15" and "42". The
        // reply arrives in onGetTaskDetailFinish.
        getTaskDetailEntry.getTaskDetail(taskId + "", studentId);
    }

    private void showStudentHomeworkFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The old fragment is removed in the same transaction that adds the new one. When
        // switching students, the container therefore holds only the latest submission.
        if (studentHomeworkFragment != null && studentHomeworkFragment.isAdded()) {
            ft.remove(studentHomeworkFragment);
        }
        studentHomeworkFragment = OralHomeworkLookFragment.newInstance(taskInfoBean, 1);
        ft.add(R.id.student_homework_container, studentHomeworkFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Maps the argument to the fragment's mode: 0 becomes 0, 2 becomes 2, and anything else
     * becomes -1. initTaskInfo passes 0 when no teacher correction exists yet and 2 when one does.
     */
    private void showTeacherCorrectFragment(int taskState) {
        int doState = -1;
        if (taskState == 0) {
            doState = 0;
        } else if (taskState == 2) {
            doState = 2;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (teacherCorrectFragment != null && teacherCorrectFragment.isAdded()) {
            ft.remove(teacherCorrectFragment);
        }
        teacherCorrectFragment = OralHomeworkDoFragment.newInstance(taskInfoBean, doState);
        ft.add(R.id.teacher_correct_container, teacherCorrectFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                finish();
                break;

            case R.id.revise:
                // "2" (revise) and "3" (pass) are sent as the record's new status. These are the
                // same values initTaskInfo reads back as record statuses 2 and 3.
                saveCorrectInfo("2");
                break;
            case R.id.pass:
                saveCorrectInfo("3");
                break;


            default:
                break;
        }
    }

    @Override
    public void onGetTaskDetailFinish(String code, String message, HomeworkTaskInfoBean homeworkTaskInfoBean) {
        // The loading view is hidden whatever the outcome. On failure, the previous taskInfoBean
        // stays and taskDetailLoaded stays false.
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            // The attachment beans are prepared before the bean replaces taskInfoBean, because
            // initTaskInfo and the fragments read them.
            homeworkTaskInfoBean.initAttachBeanList();
            taskInfoBean = homeworkTaskInfoBean;
            taskDetailLoaded = true;
            initTaskInfo();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    /**
     * Status 1 shows the submission, plus the existing correction in mode 2 if there is one, or an
     * empty correction form in mode 0 if not. Every other status first prepares the correction's
     * attachments, so it expects a correction object to exist. Statuses 2 and 3 show both
     * fragments and prefill a non-empty score. Any other status shows nothing new.
     */
    public void initTaskInfo() {
        taskInfoBean.getStudentRecordInfo().initAttachBeanList();
        if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 1) {
            taskState = 1;
            showStudentHomeworkFragment();//老师请看学生提交的录音
            if (taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo() != null) {
                taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().initAttachBeanList();
                showTeacherCorrectFragment(2);
                // Unlike the status 2 and 3 branches, this sets the score without an emptiness
                // check.
                scoreEditText.setText(taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getScore());
            } else {
                showTeacherCorrectFragment(0);
            }
        } else {
            taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().initAttachBeanList();
            if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 2) {
                taskState = 2;
                showStudentHomeworkFragment();//老师请看学生提交的录音
                showTeacherCorrectFragment(2);
                if (!TextUtils.isEmpty(taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getScore())) {
                    scoreEditText.setText(taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getScore());
                }
            } else if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 3) {
                taskState = 3;
                showStudentHomeworkFragment();//老师请看学生提交的录音
                showTeacherCorrectFragment(2);
                if (!TextUtils.isEmpty(taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getScore())) {
                    scoreEditText.setText(taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getScore());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result this activity receives is handed to the current correction fragment, if one
        // exists.
        if (teacherCorrectFragment != null) {
            teacherCorrectFragment.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Runs only after a successful load. It gathers the ids, the comment, the attachments and the
     * score, rejects incomplete input, and then sends everything in one call. When no correction
     * exists yet, the correction id is sent as an empty string.
     */
    private void saveCorrectInfo(String recordStatus) {
        if (!taskDetailLoaded) {
            return;
        }
        if (correctOralHomeworkEntry == null) {
            correctOralHomeworkEntry = new TeacherCorrectOralHomeworkEntry(this, this);
        }
        String id = "";
        if (taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo() != null) {
            id = taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getId() + "";
        }
        String recordId = taskInfoBean.getStudentRecordInfo().getId() + "";
        String userId = getUserModule().getUserId() + "";
        String userName = getUserModule().getUserName();
        String taskId = taskInfoBean.getId() + "";
        String content = "";
        if (teacherCorrectFragment != null) {
            content = teacherCorrectFragment.getContent();
            attachList = teacherCorrectFragment.getAttachList();
        }
        // Submission stops while any attachment is still not uploaded. The dialog tells the
        // teacher to retry or delete it.
        if (attachList.size() > 0) {
            boolean hasAttachNotCommit = CommonUtils.hasAttachNotCommit(attachList);
            if (hasAttachNotCommit) {
                CommonUtils.showPermissionDialog(this, "您还有附件尚未提交成功，请点击红色感叹号重新提交或长按删除该附件!");
                return;
            }
        }
        String attachUrl = getAttachUrl();
        String score = scoreEditText.getText().toString();
        // Only one of score and comment is needed. For example, an empty score with the comment
        // "good" is accepted, but both empty is rejected.
        if (TextUtils.isEmpty(score) && TextUtils.isEmpty(content)) {
            CommonUtils.showShortToast(this, "请填写评语或打分");
            return;
        }
        // The dialog stays up until onCorrectOralFinish dismisses it.
        showProgressDialog(this, "正在提交，请稍后...");

        correctOralHomeworkEntry.saveCorrectInfo(id, recordId, userId, userName, content, attachUrl, score, recordStatus, taskId);
    }

    @Override
    public void onCorrectOralFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(this, "批改成功");
            // Only a successful save advances to the next student. On failure, the current student
            // stays on screen with the server's message.
            getNextStudentInfo();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    private void getNextStudentInfo() {
        // The graded student is matched by userId and removed. The loop breaks right after remove,
        // so the for-each never steps an iterator over the changed list.
        for (HKStudentBean temp : studentList) {
            if (temp.getUserId() == studentBean.getUserId()) {
                studentList.remove(temp);
                break;
            }
        }
        // With three students, grading the first leaves two, and the first of those is loaded
        // next. Once the list is empty, the activity returns RESULT_OK.
        if (studentList == null || studentList.size() == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        } else {
            studentBean = studentList.get(0);
            studentName.setText(studentBean.getUserName());
            // The score field is cleared before the next fetch. initTaskInfo then refills it only
            // if the next record already has a score.
            scoreEditText.setText("");
            getTaskDetail();
        }
    }

    public String getAttachUrl() {
        // Only fields marked with @Expose are serialized. An empty or null list becomes "" rather
        // than "[]".
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        if (attachList == null || attachList.size() == 0) {
            return "";
        }
        return gson.toJson(attachList);
    }

}
