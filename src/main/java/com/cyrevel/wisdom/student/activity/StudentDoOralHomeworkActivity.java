/*
 * Shows one oral homework task to a student. Depending on the student's record, it lets them
 * answer the task, view their answer or see the teacher's correction. The task bean passed in the
 * intent supplies only its id: the detail is fetched by task id and user id, and initTaskInfo maps
 * the record status to taskState. From taskState it picks which fragments go into the three
 * containers and which label the submit button shows. States 0 and 2 add the editable
 * OralHomeworkDoFragment and allow submitting through a confirmation dialog. Submitting checks
 * that attachments are uploaded, turns them into JSON and finishes with RESULT_OK on success. The
 * back arrow and the back key both ask for confirmation while the editable fragment holds content
 * or attachments.
 */
package com.cyrevel.wisdom.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.cyrevel.wisdom.fragment.OralHomeworkDoFragment;
import com.cyrevel.wisdom.fragment.OralHomeworkLookFragment;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 学生做口语作业界面
 */


public class StudentDoOralHomeworkActivity extends BaseActivity implements View.OnClickListener, GetTaskDetailEntry.TeacherTaskInfoListListener, StudentSubmitOralHomeworkEntry.StudentSubmitOralHomeworkListener {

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

    private GetTaskDetailEntry getTaskDetailEntry;
    private StudentSubmitOralHomeworkEntry submitOralHomeworkEntry;

    private OralHomeworkLookFragment homeworkContentFragment;
    /**
     * Created only in states 0 and 2. Back and submit handling treat a null value as "nothing
     * editable on screen".
     */
    private OralHomeworkDoFragment studnentDoOralHomeworkFragment;
    private OralHomeworkLookFragment studnentLookOralHomeworkFragment;
    private OralHomeworkLookFragment teacherCorrectFragment;

    // set from the record status in initTaskInfo(); 0 when no record exists yet
    private int taskState = -1;

    /**
     * Starts as the bean from the intent and is replaced by the fetched detail. Each fragment
     * receives whichever bean is current when it is created.
     */
    private HomeworkTaskInfoBean taskInfoBean;

    /**
     * Overwritten from the editing fragment during submit and then read by getAttachUrl.
     */
    private List<AttachBean> attachList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_do_oral_homework_layout);
        ButterKnife.bind(this);
        // The extras must be read before initViews, because getTaskDetail reads the id from
        // taskInfoBean.
        getExtraBundles();
        initViews();
        bindClicks();
    }


    private void getExtraBundles() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without this key taskInfoBean stays null, and getTaskDetail reads its id, so callers
            // must pass the bean under this key.
            if (bundle.containsKey("HomeworkTaskInfoBean")) {
                taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");
            }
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
     * 作业信息
     */
    private void getTaskDetail() {
        if (getTaskDetailEntry == null) {
            getTaskDetailEntry = new GetTaskDetailEntry(this, this);
        }
        emptyView.setVisibility(View.VISIBLE);
        // loading state
        emptyView.setRecycleEmptyViewState(2);
        // Only the id of the passed bean is used; all other fields come from the fetched detail.
        int taskId = taskInfoBean.getId();
        String userId = getUserModule().getUserId() + "";
        getTaskDetailEntry.getTaskDetail(taskId + "", userId);
    }

    /**
     * 显示作业内容的fragment
     */
    private void showHomeworkContentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each show method adds its fragment only the first time. Later calls commit an empty
        // transaction, so the same fragment is never added twice.
        if (homeworkContentFragment == null) {
            homeworkContentFragment = OralHomeworkLookFragment.newInstance(taskInfoBean, 0);
            fragmentTransaction.add(R.id.homework_content_container, homeworkContentFragment);
        }
        // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
        // saved. This method runs from a network callback, and the addition may be lost if that
        // state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示学生做作业的fragment
     *
     * @param taskState
     */
    private void showStudentDoHomeworkFragment(int taskState) {
        // The fragment type follows taskState: 0 gives type 0, 2 (the state in which the teacher
        // correction is also shown) gives type 1, and any other state gives -1.
        int type = -1;
        if (taskState == 0) {
            type = 0;
        } else if (taskState == 2) {
            type = 1;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The editing fragment and the student's read-only fragment share
        // student_homework_container; initTaskInfo adds only one of them for each state.
        if (studnentDoOralHomeworkFragment == null) {
            studnentDoOralHomeworkFragment = OralHomeworkDoFragment.newInstance(taskInfoBean, type);
            fragmentTransaction.add(R.id.student_homework_container, studnentDoOralHomeworkFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示学生看作业的fragment
     */
    private void showStudentLookHomeworkFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (studnentLookOralHomeworkFragment == null) {
            // The look fragment's second argument selects what it shows: 0 for the task content, 1
            // for the student's answer and 2 for the teacher's correction.
            studnentLookOralHomeworkFragment = OralHomeworkLookFragment.newInstance(taskInfoBean, 1);
            fragmentTransaction.add(R.id.student_homework_container, studnentLookOralHomeworkFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示老师批改过后的fragment
     */
    private void showTeacherCorrectFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (teacherCorrectFragment == null) {
            teacherCorrectFragment = OralHomeworkLookFragment.newInstance(taskInfoBean, 2);
            fragmentTransaction.add(R.id.homework_teacher_correct_container, teacherCorrectFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    private void submitStudentOralHomework() {
        if (submitOralHomeworkEntry == null) {
            submitOralHomeworkEntry = new StudentSubmitOralHomeworkEntry(this, this);
        }
        // The record id is an empty string when no record exists yet; record id 15 is sent as
        // "15".
        String recordId = taskInfoBean.getStudentRecordInfo() == null ? "" : taskInfoBean.getStudentRecordInfo().getId() + "";
        String studentCode = getUserModule().getUserId() + "";
        String taskId = taskInfoBean.getId() + "";
        String content = "";
        // Content and attachments are read from the editing fragment. If that fragment is absent,
        // content stays "" and attachList keeps its earlier value.
        if (studnentDoOralHomeworkFragment != null) {
            content = studnentDoOralHomeworkFragment.getContent();
            attachList = studnentDoOralHomeworkFragment.getAttachList();
        }
        // Any attachment that is not yet uploaded blocks the submit and shows a dialog instead; no
        // request is sent.
        if (attachList.size() > 0) {
            boolean isHasAttachNotUpload = CommonUtils.hasAttachNotCommit(attachList);
            if (isHasAttachNotUpload) {
                CommonUtils.showPermissionDialog(this, "您还有附件尚未提交成功，请点击红色感叹号重新提交或长按删除该附件!");
                return;
            }
        }
        String attachJson = getAttachUrl();
        String status = "";
        // State 0 sends status "1" and state 2 sends status "2". onViewClick lets a submit start
        // only in those two states.
        if (taskState == 0) {
            status = "1";
        } else if (taskState == 2) {
            status = "2";
        }
        String taskTypeCode = taskInfoBean.getDisciplineCode();
        String taskTypeName = taskInfoBean.getDisciplineName();
        // The progress dialog opens only after validation passes; onOralSubmitFinish dismisses it.
        showProgressDialog(StudentDoOralHomeworkActivity.this, "正在提交，请稍后...");
        submitOralHomeworkEntry.submitOralHomework(recordId, studentCode, taskId, content, attachJson, status, taskTypeCode, taskTypeName);
    }


    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                // The back arrow finishes at once when there is no editing fragment, or when that
                // fragment has no content and no attachments. Otherwise it asks for confirmation.
                // onKeyDown applies the same rule to the back key.
                if (studnentDoOralHomeworkFragment != null) {
                    String content = studnentDoOralHomeworkFragment.getContent();
                    List<AttachBean> attachList =
                            studnentDoOralHomeworkFragment.getAttachList();
                    if (TextUtils.isEmpty(content) && attachList.size() == 0) {
                        // Every exit path posts this event just before finish.
                        EventBus.getDefault().post(new AudioPauseEventMessage(1));
                        finish();
                    } else {
                        showExitDialog();
                    }
                } else {
                    EventBus.getDefault().post(new AudioPauseEventMessage(1));
                    finish();
                }
                break;
            case R.id.submit_button:
                // In states 1 and 3, and before the detail arrives (taskState -1), the submit
                // button does nothing.
                if (taskState == 0 || taskState == 2) {
                    if (studnentDoOralHomeworkFragment != null) {
                        String content = studnentDoOralHomeworkFragment.getContent();
                        List<AttachBean> attachList =
                                studnentDoOralHomeworkFragment.getAttachList();
                        // Empty content with no attachments gives a toast instead of the
                        // confirmation dialog.
                        if (TextUtils.isEmpty(content) && attachList.size() == 0) {
                            CommonUtils.showShortToast(this, "请先完成作业后，再提交");
                        } else {
                            showHomeworkSubmitDialog();
                        }
                    }
                }
                break;
            default:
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
                StudentDoOralHomeworkActivity.this.finish();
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
                // The submit may still stop early inside submitStudentOralHomework when an
                // attachment is not uploaded; the dialog closes in either case.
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
    public void onGetTaskDetailFinish(String errorCode, String errorMsg, HomeworkTaskInfoBean homeworkTaskInfoBean) {
        emptyView.setVisibility(View.GONE);
        if (errorCode.equals("0")) {
            // The fetched bean's attachment list is initialized before it replaces taskInfoBean,
            // so the fragments built in initTaskInfo receive the prepared bean.
            homeworkTaskInfoBean.initAttachBeanList();
            taskInfoBean = homeworkTaskInfoBean;
            initTaskInfo();
        } else {
            CommonUtils.showShortToast(this, errorMsg);
        }
    }


    public void initTaskInfo() {
        // No record or status 0 gives state 0; statuses 1, 2 and 3 give the matching state. Any
        // other status leaves taskState unchanged and adds no fragment at all.
        if (taskInfoBean.getStudentRecordInfo() == null || taskInfoBean.getStudentRecordInfo().getRecordStatus() == 0) {
            taskState = 0;
            homeworkTeacherCorrectContainer.setVisibility(View.GONE);
            showHomeworkContentFragment();
            showStudentDoHomeworkFragment(taskState);
            submitButton.setText(getString(R.string.submit));
        } else {
            // The record's attachments are prepared only when a record exists and its status is
            // not 0.
            taskInfoBean.getStudentRecordInfo().initAttachBeanList();
            if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 1) {
                taskState = 1;
                homeworkTeacherCorrectContainer.setVisibility(View.GONE);
                showHomeworkContentFragment();
                showStudentLookHomeworkFragment();
                submitButton.setText(getString(R.string.submitted));
            } else {
                // Every status other than 0 and 1 reads the teacher correction info here, so the
                // record must carry that info for those statuses.
                taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().initAttachBeanList();
                if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 2) {
                    taskState = 2;
                    // The correction container is visible only in states 2 and 3.
                    homeworkTeacherCorrectContainer.setVisibility(View.VISIBLE);
                    showHomeworkContentFragment();
                    showTeacherCorrectFragment();
                    showStudentDoHomeworkFragment(taskState);
                    submitButton.setText(getString(R.string.submit));
                } else if (taskInfoBean.getStudentRecordInfo().getRecordStatus() == 3) {
                    taskState = 3;
                    homeworkTeacherCorrectContainer.setVisibility(View.VISIBLE);
                    showHomeworkContentFragment();
                    showTeacherCorrectFragment();
                    showStudentLookHomeworkFragment();
                    submitButton.setText(getString(R.string.completed));
                }
            }
        }
    }


    @Override
    public void onOralSubmitFinish(String errorCode, String errorMsg) {
        dismissProgressDialog();
        if (errorCode.equals("0")) {
            CommonUtils.showShortToast(this, "提交成功");
            // RESULT_OK tells the calling screen that a submission succeeded.
            setResult(RESULT_OK);
            finish();
        } else {
            CommonUtils.showShortToast(this, errorMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on by hand only to the editing fragment; the look fragments receive
        // none.
        if (studnentDoOralHomeworkFragment != null) {
            studnentDoOralHomeworkFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getAttachUrl() {
        // Only fields marked @Expose are serialized. A null or empty list gives "" rather than
        // "[]".
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String attachJson = "";
        if (attachList != null && attachList.size() != 0) {
            attachJson = gson.toJson(attachList);
        }
        return attachJson;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back arrow. Returning true in that branch
        // consumes the event, so the default back handling does not run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (studnentDoOralHomeworkFragment != null) {
                String content = studnentDoOralHomeworkFragment.getContent();
                List<AttachBean> attachList =
                        studnentDoOralHomeworkFragment.getAttachList();
                if (TextUtils.isEmpty(content) && attachList.size() == 0) {
                    EventBus.getDefault().post(new AudioPauseEventMessage(1));
                    finish();
                } else {
                    showExitDialog();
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
