/*
 * Shows a student's written homework task. It reads the task bean from the intent, fetches the
 * full task details from the server, and then chooses which fragments to show from the student's
 * record status. The details reply arrives in onGetTaskDetailFinish, which replaces taskInfoBean
 * and calls initTaskInfo. That sets taskState, which later gates the submit button and picks the
 * record status sent with a submission. A submission passes a confirmation dialog and an upload
 * check before StudentSubmitOralHomeworkEntry sends it; on success the screen closes with
 * RESULT_OK.
 */
package com.cyrevel.wisdom.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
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
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.entry.GetTaskDetailEntry;
import com.cyrevel.wisdom.entry.StudentSubmitOralHomeworkEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.fragment.OralHomeworkLookFragment;
import com.cyrevel.wisdom.fragment.WrittenHomeworkDoFragment;
import com.cyrevel.wisdom.fragment.WrittenHomeworkLookFragment;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 学生做书面作业界面
 */
public class StudentDoWrittenHomeworkActivity extends BaseActivity implements View.OnClickListener, GetTaskDetailEntry.TeacherTaskInfoListListener, StudentSubmitOralHomeworkEntry.StudentSubmitOralHomeworkListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.submit_button)
    TextView submitButton;
    @BindView(R.id.homework_content_container)
    FrameLayout homeworkContentContainer;
    @BindView(R.id.homework_teacher_correct_container)
    FrameLayout homeworkTeacherCorrectContainer;
    @BindView(R.id.student_homework_container)
    FrameLayout studentHomeworkContainer;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    private OralHomeworkLookFragment homeworkContentFragment;
    private WrittenHomeworkDoFragment studentDoWrittenHomeworkFragment;
    private WrittenHomeworkLookFragment writtenHomeworkFragment;
    private GetTaskDetailEntry getTaskDetailEntry;
    /**
     * Stays -1 until details load. initTaskInfo then sets 0 (not submitted), 1 (submitted, not
     * corrected) or 3 (corrected). The submit button only acts on 0 or 2, so it does nothing
     * before details arrive.
     */
    private int taskState = -1;
    private StudentSubmitOralHomeworkEntry submitOralHomeworkEntry;
    /**
     * Starts as the intent's bean and is replaced by the server's copy once details load. The
     * fragments and the submission both read it.
     */
    private HomeworkTaskInfoBean taskInfoBean;
    /**
     * The attachments to send. This list is refreshed from the do-fragment right before submitting
     * and is serialized by getAttachUrl.
     */
    private List<AttachBean> attachList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_do_oral_homework_layout);

        ButterKnife.bind(this);

        getExtraBundles();
        initViews();
        bindClicks();
    }

    /**
     * Precondition: the intent must carry "HomeworkTaskInfoBean". If the key is absent,
     * taskInfoBean stays null, and getTaskDetail dereferences it.
     */
    private void getExtraBundles() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = b.getParcelable("HomeworkTaskInfoBean");
        }

    }

    private void initViews() {
        getTaskDetail();
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Creates the entry once and reuses it. It shows the empty view in its loading state, then
     * requests details for this task and the logged-in user; the reply comes back through
     * onGetTaskDetailFinish.
     */
    private void getTaskDetail() {
        if (getTaskDetailEntry == null)
            getTaskDetailEntry = new GetTaskDetailEntry(this, this);

        emptyView.setVisibility(View.VISIBLE);
        // 2: loading state
        emptyView.setRecycleEmptyViewState(2);
        int taskId = taskInfoBean.getId();
        String studentId = getUserModule().getUserId() + "";
        getTaskDetailEntry.getTaskDetail(taskId + "", studentId);
    }

    /**
     * Adds the content fragment only on the first call, so later calls commit an empty
     * transaction. commitAllowingStateLoss lets this run from a network callback even after the
     * activity's state has been saved.
     */
    private void showHomeworkContentFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (homeworkContentFragment == null) {
            homeworkContentFragment = OralHomeworkLookFragment.newInstance(taskInfoBean, 0);
            ft.add(R.id.homework_content_container, homeworkContentFragment);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Maps taskState 0 to a doState of 3; every other state passes -1. The fragment is created and
     * added at most once.
     */
    private void showStudentDoHomeworkFragment(int taskState) {
        int doState = -1;
        if (taskState == 0) {
            doState = 3;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (studentDoWrittenHomeworkFragment == null) {
            studentDoWrittenHomeworkFragment = WrittenHomeworkDoFragment.newInstance(taskInfoBean, doState);
            ft.add(R.id.student_homework_container, studentDoWrittenHomeworkFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Unlike the other two fragments, this one is replaced with a fresh instance on every call, so
     * the state argument (1 submitted, 2 corrected) always takes effect.
     */
    private void showWrittenHomeworkFragment(int state) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (writtenHomeworkFragment != null && writtenHomeworkFragment.isAdded()) {
            ft.remove(writtenHomeworkFragment);
        }
        writtenHomeworkFragment = WrittenHomeworkLookFragment.newInstance(taskInfoBean, state, false);
        ft.add(R.id.student_homework_container, writtenHomeworkFragment);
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

    /**
     * 提交学生口语作业
     */
    private void submitStudentOralHomework() {
        // Submits in four steps: collect the ids, check the attachments, map taskState to
        // recordStatus, then send behind a progress dialog. onOralSubmitFinish dismisses that
        // dialog.
        if (submitOralHomeworkEntry == null)
            submitOralHomeworkEntry = new StudentSubmitOralHomeworkEntry(this, this);
        // The record id is empty when the student has no record yet; otherwise it is the existing
        // record's id.
        String id = taskInfoBean.getStudentRecordInfo() == null ? "" : "" + taskInfoBean.getStudentRecordInfo().getId();
        String userId = "" + getUserModule().getUserId();
        String taskId = "" + taskInfoBean.getId();
        String content = "";
        if (studentDoWrittenHomeworkFragment != null) {
            // The fragment's current list replaces the field, so getAttachUrl serializes what the
            // student holds now.
            attachList = studentDoWrittenHomeworkFragment.getAttachList();
        }
        if (attachList.size() > 0) {
            // Stops before any request if an attachment has not finished uploading. The dialog
            // asks the student to retry or delete that attachment.
            boolean hasAttachNotCommit = CommonUtils.hasAttachNotCommit(attachList);
            if (hasAttachNotCommit) {
                CommonUtils.showPermissionDialog(this, "您还有附件尚未提交成功，请点击红色感叹号重新提交或长按删除该附件!");
                return;
            }
        }
        String attachUrl = getAttachUrl();
        String recordStatus = "";

        // taskState 0 sends "1" and taskState 2 sends "2"; any other state sends an empty status.
        if (taskState == 0) {
            recordStatus = "1";
        } else if (taskState == 2) {
            recordStatus = "2";
        }

        String disciplineCode = taskInfoBean.getDisciplineCode();
        String disciplineName = taskInfoBean.getDisciplineName();
        showProgressDialog(this, "正在提交，请稍后...");
        submitOralHomeworkEntry.submitOralHomework(id, userId, taskId, content, attachUrl, recordStatus,
                disciplineCode, disciplineName);
    }

    @Override
    protected void onViewClick(View v) {
        // Back asks for confirmation only when the do-fragment holds attachments; otherwise it
        // posts an audio pause and closes. onKeyDown repeats this logic for the hardware back key,
        // so a change here must also be made there.
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.back_arrow:
                if (studentDoWrittenHomeworkFragment != null) {
                    List<AttachBean> attachList = studentDoWrittenHomeworkFragment.getAttachList();
                    if (attachList.size() != 0) {
                        showExitDialog();
                    } else {
                        EventBus.getDefault().post(new AudioPauseEventMessage(1));
                        finish();
                    }
                } else {
                    EventBus.getDefault().post(new AudioPauseEventMessage(1));
                    finish();
                }
                break;
            case R.id.submit_button:
                // Submit works only in state 0 or 2 with the do-fragment present, and an empty
                // attachment list is refused with a toast. In other states the tap does nothing.
                if ((taskState == 0 || taskState == 2) && studentDoWrittenHomeworkFragment != null) {
                    List<AttachBean> attachList = studentDoWrittenHomeworkFragment.getAttachList();
                    if (attachList.size() == 0) {
                        CommonUtils.showShortToast(StudentDoWrittenHomeworkActivity.this, "请先完成作业后，再提交");
                        return;
                    }
                    showHomeworkSubmitDialog();
                }

                break;
        }
    }


    public void showExitDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("还未提交作业，是否要退出？");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                finish();
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();

            }
        });

        mMaterialDialog.show();
    }

    public void showHomeworkSubmitDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("提交后不能再更改，是否要提交作业？");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the dismiss. The submit may return early on unfinished uploads,
                // which leaves the screen open with a warning dialog.
                submitStudentOralHomework();
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();

            }
        });

        mMaterialDialog.show();
    }

    @Override
    public void onGetTaskDetailFinish(String code, String message, HomeworkTaskInfoBean homeworkTaskInfoBean) {
        emptyView.setVisibility(View.GONE);
        // Only code "0" counts as success. initAttachBeanList runs on the bean before it replaces
        // taskInfoBean and before any fragment is built from it. On failure the loading view is
        // still hidden and a toast is all the student sees.
        if (code.equals("0")) {
            homeworkTaskInfoBean.initAttachBeanList();
            taskInfoBean = homeworkTaskInfoBean;
            initTaskInfo();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }


    public void initTaskInfo() {
        // No record, or record status 0, means not submitted. Status 1 means submitted and
        // awaiting correction. Any other status is treated as corrected, and in that case
        // getTeacherCorrectInfo must be non-null. The teacher-correct container stays hidden in
        // all three branches.
        if (taskInfoBean.getStudentRecordInfo() == null || taskInfoBean.getStudentRecordInfo().getRecordStatus() == 0) {
            // 未提交状态
            taskState = 0;
            homeworkTeacherCorrectContainer.setVisibility(View.GONE);
            showHomeworkContentFragment();
            showStudentDoHomeworkFragment(taskState);
            submitButton.setText(getString(R.string.submit));
        } else {
            taskInfoBean.getStudentRecordInfo().initAttachBeanList();
            if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 1) {
                // 已提交，未获得老师批改
                taskState = 1;
                homeworkTeacherCorrectContainer.setVisibility(View.GONE);
                showHomeworkContentFragment();
                showWrittenHomeworkFragment(1);
                submitButton.setText(getString(R.string.submitted));
            } else {
                // 获得老师批改
                taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().initAttachBeanList();
                taskState = 3;
                homeworkTeacherCorrectContainer.setVisibility(View.GONE);
                showHomeworkContentFragment();
                showWrittenHomeworkFragment(2);
                submitButton.setText(getString(R.string.completed));
            }
        }
    }

    @Override
    public void onOralSubmitFinish(String code, String message) {
        // Dismisses the progress dialog in both outcomes. On success, RESULT_OK tells the starting
        // activity that the homework was submitted.
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(this, "提交成功");
            setResult(RESULT_OK);
            finish();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    public String getAttachUrl() {
        // Gson serializes only fields marked @Expose. A null or empty list gives "" rather than
        // "[]".
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        if (attachList == null || attachList.size() == 0) {
            return "";
        }
        return gson.toJson(attachList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the do-fragment when it exists; in the other states it
        // reaches only the base class.
        if (studentDoWrittenHomeworkFragment != null) {
            studentDoWrittenHomeworkFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key (returns true) whether it shows the dialog or finishes; other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (studentDoWrittenHomeworkFragment != null) {
                List<AttachBean> attachList = studentDoWrittenHomeworkFragment.getAttachList();
                if (attachList.size() != 0) {
                    showExitDialog();
                } else {
                    EventBus.getDefault().post(new AudioPauseEventMessage(1));
                    finish();
                }
            } else {
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
