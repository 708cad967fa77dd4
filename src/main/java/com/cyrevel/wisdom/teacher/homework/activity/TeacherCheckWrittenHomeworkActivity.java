/*
 * Lets a teacher grade the written homework of several students, one after another. onCreate reads
 * the task, the current student and the remaining students from the extras, shows the student's
 * name and requests the task detail for that task and student. The callback replaces taskInfoBean
 * with the loaded detail, and initTaskInfo picks the grading panel and fragment from the record
 * status. Pressing pass gathers the record IDs, the grader, the fragment's attachments and the
 * typed score, then submits them with status "3". On success the graded student is dropped from
 * the list and the next one is loaded; the activity finishes with RESULT_OK when none remain.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.entry.GetTaskDetailEntry;
import com.cyrevel.wisdom.entry.TeacherCorrectOralHomeworkEntry;
import com.cyrevel.wisdom.fragment.WrittenHomeworkLookFragment;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherCheckWrittenHomeworkActivity extends BaseActivity implements View.OnClickListener, GetTaskDetailEntry.TeacherTaskInfoListListener, TeacherCorrectOralHomeworkEntry.CorrectOralHomeworkListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(com.jph.takephoto.R.id.title)
    TextView studentName;
    @BindView(R.id.student_homework_container)
    FrameLayout studentHomeworkContainer;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.correct_view)
    AutoRelativeLayout correctView;
    @BindView(R.id.score_edit_text)
    EditText scoreEditText;
    @BindView(R.id.pass)
    TextView pass;
    private HomeworkTaskInfoBean taskInfoBean;
    private HKStudentBean studentBean;
    /**
     * Replaced by the list from the extras when present; after each successful submit the graded
     * student is removed and the head becomes the next student.
     */
    private List<HKStudentBean> studentList = new ArrayList<>();
    /**
     * Stays -1 until initTaskInfo sees status 1 or 3; other statuses leave the earlier value.
     */
    private int taskState = -1;
    /**
     * Gates saveCorrectInfo: cleared when each request starts and set only on a successful
     * response, so pass taps while loading or after a failed load do nothing.
     */
    private boolean taskDetailLoaded = false;
    private WrittenHomeworkLookFragment studentHomeworkFragment;
    private GetTaskDetailEntry getTaskDetailEntry;
    private TeacherCorrectOralHomeworkEntry correctOralHomeworkEntry;
    /**
     * Refreshed from the fragment at submit; if no fragment exists then, the previous list is kept
     * and still serialized.
     */
    private List<AttachBean> attachList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_check_written_homework_layout);
        ButterKnife.bind(this);
        getExtraBundles();
        initViews();
        bindClicks();
    }

    private void getExtraBundles() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");
        }
        if (bundle != null && bundle.containsKey("HKStudentBean")) {
            studentBean = bundle.getParcelable("HKStudentBean");
        }
        if (bundle != null && bundle.containsKey("StudentList")) {
            studentList = bundle.getParcelableArrayList("StudentList");
        }
    }

    private void initViews() {
        // studentBean comes only from the extras and is used here without a null check.
        studentName.setText(studentBean.getUserName());
        getTaskDetail();
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        pass.setOnClickListener(this);
    }

    private void getTaskDetail() {
        if (getTaskDetailEntry == null) {
            getTaskDetailEntry = new GetTaskDetailEntry(this, this);
        }
        // Reset before the request so a pass tap while the next student's detail loads is ignored;
        // the empty view stays up until the callback hides it.
        taskDetailLoaded = false;
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        int taskId = taskInfoBean.getId();
        // IDs are sent as strings, made by concatenating with "".
        String studentId = studentBean.getUserId() + "";
        getTaskDetailEntry.getTaskDetail(taskId + "", studentId);
    }

    private void showWrittenHomeworkFragment(int state, boolean imageOperate) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removing the old fragment in the same transaction keeps just one fragment in the
        // container.
        if (studentHomeworkFragment != null && studentHomeworkFragment.isAdded()) {
            ft.remove(studentHomeworkFragment);
        }
        // The new fragment is built from taskInfoBean as it was just loaded.
        studentHomeworkFragment = WrittenHomeworkLookFragment.newInstance(taskInfoBean, state, imageOperate);
        ft.add(R.id.student_homework_container, studentHomeworkFragment);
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
                finish();
                break;
            case R.id.pass:
                // Submits status "3", the value initTaskInfo shows as read-only when the record is
                // reloaded.
                saveCorrectInfo("3");
                break;
        }
    }

    @Override
    public void onGetTaskDetailFinish(String code, String message, HomeworkTaskInfoBean homeworkTaskInfoBean) {
        // The loading view is hidden on success and on failure alike.
        emptyView.setVisibility(View.GONE);
        // Only code "0" counts as success; otherwise the old bean stays and taskDetailLoaded stays
        // false, so pass does nothing.
        if (code.equals("0")) {
            homeworkTaskInfoBean.initAttachBeanList();
            taskInfoBean = homeworkTaskInfoBean;
            taskDetailLoaded = true;
            initTaskInfo();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    //根据任务状态显示UI
    public void initTaskInfo() {
        taskInfoBean.getStudentRecordInfo().initAttachBeanList();
        // Status 1 shows the grading panel and an editable fragment (1, true). Status 3 hides the
        // panel and shows a read-only fragment (2, false). Any other status hides the panel and
        // removes any earlier fragment without adding a new one.
        if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 1) {
            taskState = 1;
            correctView.setVisibility(View.VISIBLE);
            showWrittenHomeworkFragment(1, true);
        } else {
            correctView.setVisibility(View.GONE);
            // Only reached when the status is not 1.
            taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().initAttachBeanList();
            if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 3) {
                taskState = 3;
                showWrittenHomeworkFragment(2, false);
            } else if (studentHomeworkFragment != null && studentHomeworkFragment.isAdded()) {
                // Removes the earlier student's fragment so their homework is not left on screen.
                getSupportFragmentManager().beginTransaction().remove(studentHomeworkFragment).commitAllowingStateLoss();
                studentHomeworkFragment = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (studentHomeworkFragment != null) {
            studentHomeworkFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void saveCorrectInfo(String recordStatus) {
        if (!taskDetailLoaded) {
            return;
        }
        // Created lazily once and reused for later students.
        if (correctOralHomeworkEntry == null) {
            correctOralHomeworkEntry = new TeacherCorrectOralHomeworkEntry(this, this);
        }
        // Empty when the record has no teacher correct info yet; otherwise that entry's ID.
        String id = "";
        if (taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo() != null) {
            id = taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getId() + "";
        }
        String recordId = taskInfoBean.getStudentRecordInfo().getId() + "";
        String userId = getUserModule().getUserId() + "";
        String userName = getUserModule().getUserName();
        String taskId = taskInfoBean.getId() + "";
        String content = "";
        if (studentHomeworkFragment != null) {
            // Takes the fragment's current attachments, which getAttachUrl serializes below.
            attachList = studentHomeworkFragment.getAttachList();
        }
        // Submission stops here if any attachment has not finished uploading: the dialog is shown,
        // nothing is sent and no progress dialog appears.
        if (attachList.size() > 0) {
            boolean hasAttachNotCommit = CommonUtils.hasAttachNotCommit(attachList);
            if (hasAttachNotCommit) {
                CommonUtils.showPermissionDialog(this, "您还有附件尚未提交成功，请点击红色感叹号重新提交或长按删除该附件!");
                return;
            }
        }
        String attachUrl = getAttachUrl();
        String score = scoreEditText.getText().toString();
        // Dismissed in onCorrectOralFinish when the server replies.
        showProgressDialog(this, "正在提交，请稍后...");
        correctOralHomeworkEntry.saveCorrectInfo(id, recordId, userId, userName, content, attachUrl, score, recordStatus, taskId);
    }

    @Override
    public void onCorrectOralFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(this, "批改成功");
            // Advances only after a successful save; on failure the same student stays on screen.
            getNextStudentInfo();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    private void getNextStudentInfo() {
        // Removes the current student by matching userId. The loop breaks straight after the
        // removal, because continuing a for-each over a list just changed would throw
        // ConcurrentModificationException. Only the first match is removed.
        for (HKStudentBean temp : studentList) {
            if (temp.getUserId() == studentBean.getUserId()) {
                studentList.remove(temp);
                break;
            }
        }
        // Example: list [A, B] with A current gives [B] after removal, so B is loaded; grading B
        // then leaves [], so the activity returns RESULT_OK and finishes.
        if (studentList == null || studentList.size() == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            studentBean = studentList.get(0);
            studentName.setText(studentBean.getUserName());
            // Clears the score so the previous student's value is not carried over.
            scoreEditText.setText("");
            getTaskDetail();
        }
    }

    /**
     * 获取附件信息
     */
    public String getAttachUrl() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // Only fields marked with Gson's @Expose are written; a null or empty list gives "".
        return attachList != null && attachList.size() != 0 ? gson.toJson(attachList) : "";
    }
}
