/*
 * Runs a self-test screen on which a user either answers a list of topics and submits them, or
 * reviews a finished test with per-topic mistake statistics. Intent extras supply the topics, a
 * record state and source ids, and the state picks the mode: state 0 shows the pager at once,
 * while review first requests statistics and builds the pager when they arrive. Arrow clicks and
 * pager selection go through changeTopic. Each button, the back key aside, is refused while the
 * current oral topic is recording. A successful submit can reload the test from the server in
 * review mode.
 */
package com.cyrevel.wisdom.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cyrevel.ui.NoScrollViewPager;
import com.cyrevel.ui.SelfTestResultBriefDialog;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.DoHomeworkFragmentViewPagerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicResult;
import com.cyrevel.wisdom.bean.TopicWrongNumStatBean;
import com.cyrevel.wisdom.entry.GetExaminationSelfInfoByIdEntry;
import com.cyrevel.wisdom.entry.GetMistakeItemStatListEntry;
import com.cyrevel.wisdom.entry.StudentSubmitSelfTestingEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.event.OralTranslateEventMessage;
import com.cyrevel.wisdom.event.UpdateSelfTestListEventMessage;
import com.cyrevel.wisdom.homework.fragment.DoXSOralFragment;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoSelfTestingActivity extends BaseActivity implements View.OnClickListener, StudentSubmitSelfTestingEntry.StudentSubmitSelfTestingListener, ViewPager.OnPageChangeListener, GetExaminationSelfInfoByIdEntry.ExamSelfInfoByIdListener, GetMistakeItemStatListEntry.GetMistakeItemStatListListener {
    @BindView(R.id.do_homework_viewPager)
    NoScrollViewPager doHomeworkViewPager;
    @BindView(R.id.previous_arrow_image)
    ImageView previousArrow;
    @BindView(R.id.topic_position)
    TextView topicPositionText;
    @BindView(R.id.next_arrow_image)
    ImageView nextArrow;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.submit_button)
    TextView submit;

    /**
     * Index into currentTopicBeanList, not into topicBeanList; changeTopic resets it to 0 when
     * resetNowPageNumber is set.
     */
    private int currentPage = 0;

    /**
     * The list the pager shows: the same object as topicBeanList, or wrongTopicBeanList while
     * selectWrong is true.
     */
    private List<TopicBean> currentTopicBeanList = new ArrayList<>();
    private List<TopicBean> topicBeanList = new ArrayList<>();
    /**
     * Filled from topicBeanList after statistics arrive; while it is empty the submit button
     * refuses to switch to wrong topics.
     */
    private List<TopicBean> wrongTopicBeanList = new ArrayList<>();

    /**
     * Last results picked for submission; praseTopicList replaces it only when at least one result
     * exists.
     */
    private List<TopicResult> topicResultList = new ArrayList<>();
    private DoHomeworkFragmentViewPagerAdapter viewPageAdapter;

    /**
     * Stays -1 when no bean arrives in the extras; 0 is answering mode; initViews rewrites any
     * other value to 3, and the adapter receives whatever value is current.
     */
    private int studentRecordState = -1;
    private StudentSubmitSelfTestingEntry studentSubmitSelfTestingEntry;
    private String sourceId = "";
    private String examSource;
    private String catalogId;


    /**
     * True while only wrong topics are shown; the submit label is switched together with it.
     */
    private boolean selectWrong = false;
    /**
     * Consumed once by changeTopic, so a list switch always starts at the first page.
     */
    private boolean resetNowPageNumber = false;//重置当前页码

    /**
     * Kept even when no adapter exists yet, but only pushed to an existing adapter.
     */
    private boolean isShowTranslation = true;

    private SelfTestingBean selfTestingBean;//自主检测
    private GetExaminationSelfInfoByIdEntry getExaminationSelfInfoByIdEntry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on the user type; the bound views are looked up in whichever one is
        // set.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_do_homework_layout);
        } else {
            setContentView(R.layout.activity_student_do_homework_layout);
        }
        // Binding has to come before initViews, which touches submit and the pager.
        ButterKnife.bind(this);
        // Needed for the translation events; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Extras must be read before initViews, because studentRecordState chooses the mode.
        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("SelfTestingBean")) {
            selfTestingBean = bundle.getParcelable("SelfTestingBean");
            // A present key with a null parcel shows a toast and returns, so SourceId, examSource
            // and catalogId are not read and the state stays -1.
            if (selfTestingBean == null) {
                CommonUtils.showShortToast(this, "缺少参数");
                return;
            }
            topicBeanList = CommonUtils.initDataBaseTopicBeanList(selfTestingBean.getItemList());
            studentRecordState = selfTestingBean.getStatus();
            // Only status 1 loads each topic's saved answers; status 0 starts with none.
            if (studentRecordState == 1)
                for (TopicBean topicBean : topicBeanList) {
                    topicBean.initSelfTestingStudentAnswers();
                }
        }
        if (bundle != null && bundle.containsKey("SourceId")) {
            sourceId = bundle.getString("SourceId");
        }
        if (bundle != null && bundle.containsKey("examSource")) {
            examSource = bundle.getString("examSource");
        }
        if (bundle != null && bundle.containsKey("catalogId")) {
            catalogId = bundle.getString("catalogId");
        }
    }

    private void initViews() {
        // Answering mode shows every topic at once and labels submit as complete.
        if (studentRecordState == 0) {
            submit.setVisibility(View.VISIBLE);
            submit.setText(getString(R.string.complete));
            currentTopicBeanList = topicBeanList;
            viewPageAdapter = new DoHomeworkFragmentViewPagerAdapter(getSupportFragmentManager(), currentTopicBeanList, studentRecordState);
            doHomeworkViewPager.setAdapter(viewPageAdapter);
            doHomeworkViewPager.setCurrentItem(0);
            changeTopic();
        } else {
            // Any loaded status other than 0 becomes 3. examSource is dereferenced here, so review
            // mode needs that extra.
            if (studentRecordState != -1) {
                studentRecordState = 3;
                if (examSource.equals("oralTest")) {
                    submit.setVisibility(View.GONE);
                } else {
                    submit.setVisibility(View.VISIBLE);
                    submit.setText("查看错题");
                }
            } else {
                submit.setVisibility(View.GONE);
            }
            // The pager is built only in onGetItemStatFinish; with no topics no request is sent
            // and the pager gets no adapter.
            getMistakeItemStatList();
        }
    }


    public void bindClick() {
        previousArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Runs before the switch, so every button shows the toast and does nothing while the oral
        // fragment records.
        if (isOralFragmentRecording()) {
            CommonUtils.showShortToast(DoSelfTestingActivity.this, "当前正在录音");
            return;
        }
        switch (view.getId()) {
            case R.id.next_arrow_image:
                // Stops at the last index; changeTopic then moves the pager and updates the arrows
                // and counter.
                if (currentPage < topicBeanList.size() - 1) {
                    currentPage++;
                    changeTopic();
                }
                break;
            case R.id.previous_arrow_image:
                if (currentPage > 0) {
                    --currentPage;
                    changeTopic();
                }
                break;
            case R.id.submit_button:
                // In answering mode submit sends the answers; in review it toggles between all
                // topics and wrong topics.
                if (studentRecordState == 0) {
                    getItems();
                } else {
                    if (selectWrong) {
                        selectWrong = false;
                        submit.setText("查看错题");
                        currentTopicBeanList = topicBeanList;
                        // Switching lists restarts at page 0; for example, page 5 of 10 becomes
                        // page 1 of the other list.
                        resetNowPageNumber = true;
                    } else {
                        if (wrongTopicBeanList.size() <= 0) {
                            CommonUtils.showShortToast(DoSelfTestingActivity.this, "没有可查看的错题");
                            return;
                        }
                        selectWrong = true;
                        submit.setText("查看全部");
                        currentTopicBeanList = wrongTopicBeanList;
                        resetNowPageNumber = true;
                    }
                    // A new adapter is needed because the adapter is constructed with the list
                    // that was just swapped.
                    onStartDoTopic();
                }
                break;
            case R.id.back_arrow:
                // Only a student in answering mode is asked to confirm; the dialog warns that the
                // record is not kept. Everyone else leaves at once after audio is paused.
                if (getUserModule().getUserType().equals("student") && studentRecordState == 0) {
                    showExitPermissionDialog(this);
                } else {
                    EventBus.getDefault().post(new AudioPauseEventMessage(1));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void onStartDoTopic() {
        // An empty list leaves the previous adapter and page in place.
        if (currentTopicBeanList.size() > 0) {
            viewPageAdapter = new DoHomeworkFragmentViewPagerAdapter(getSupportFragmentManager(), currentTopicBeanList, studentRecordState);
            doHomeworkViewPager.setAdapter(viewPageAdapter);
            doHomeworkViewPager.setCurrentItem(0);
            changeTopic();
        }
    }

    private void changeTopic() {
        // Applying the reset here lets each list switch and reload share one path.
        if (resetNowPageNumber) {
            currentPage = 0;
            resetNowPageNumber = false;
        }
        // Audio is paused on every page change, so playback never carries over to another topic.
        EventBus.getDefault().post(new AudioPauseEventMessage(1));
        previousArrow.setVisibility(View.VISIBLE);
        nextArrow.setVisibility(View.VISIBLE);
        // With 5 topics, page 0 hides the previous arrow and shows "1/5", and page 4 hides the
        // next arrow and shows "5/5"; a single topic hides both arrows.
        if (currentPage == 0) {
            previousArrow.setVisibility(View.GONE);
        }
        if (currentPage == currentTopicBeanList.size() - 1)
            nextArrow.setVisibility(View.GONE);
        topicPositionText.setText((currentPage + 1) + "/" + currentTopicBeanList.size());
        doHomeworkViewPager.setCurrentItem(currentPage);
    }

    /**
     * 提交练习
     */
    public void getItems() {
        // Builds a JSON array of {id, answer} objects. An exception skips that item, and the
        // other items are still posted.
        boolean praseState = praseTopicList();
        // False when no topic produced a result; the toast has already been shown.
        if (praseState) {
            JSONArray jsonArray = new JSONArray();
            for (TopicResult tempResult : topicResultList) {
                try {
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("id", tempResult.getId());
                    // Choice types send their answer string as it is; the answer string of every
                    // other type must parse as a JSON array, for example "[\"a\",\"b\"]", and is
                    // sent as a nested array.
                    if (!tempResult.getItemType().equals("singleChoice") && !tempResult.getItemType().equals("multipleChoice")) {
                        resultObject.put("answer", new JSONArray(tempResult.getAnswer()));
                    } else {
                        resultObject.put("answer", tempResult.getAnswer());
                    }
                    jsonArray.put(resultObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String items = jsonArray.toString();
            postHomeWork(items);
        }
    }


    /**
     * 发送数据
     */
    public void postHomeWork(String items) {
        // Created once and reused for resubmits; onDestroy cancels it.
        if (studentSubmitSelfTestingEntry == null) {
            studentSubmitSelfTestingEntry = new StudentSubmitSelfTestingEntry(this, this);
        }
        // selfTestingBean must be set here, so this path works only when a bean came in the extras
        // or from a reload.
        int examId = selfTestingBean.getId();
        // For these three sources the bean's catalog id replaces the one from the extras; other
        // sources send the extra's value.
        if (examSource.equals("selfTest") || examSource.equals("oralTest") || examSource.equals("activeTest")) {
            catalogId = "" + selfTestingBean.getCatalogId();
        }
        String userId = "" + getUserModule().getUserId();

        // The progress dialog is closed in onSubmitFinish, whatever the outcome.
        showProgressDialog(this, "正在提交,请稍后...");
        studentSubmitSelfTestingEntry.submitSelfTesting("" + examId, "" + catalogId, userId, items, sourceId, examSource);
    }

    /**
     * 解析已作答的练习，没有作答时提示
     */
    protected boolean praseTopicList() {
        // Results are always built from the full topicBeanList, even while only wrong topics are
        // on screen.
        ArrayList<TopicResult> mTopicResultList = getTopicResultList();
        boolean hasResult = true;
        if (mTopicResultList.size() == 0) {
            CommonUtils.showShortToast(this, "您还没有答题");
            hasResult = false;
        } else {
            topicResultList = mTopicResultList;
        }
        return hasResult;
    }

    /**
     * 提示还有习题未完成，确认后提交
     */
    public void showSubmitPermissionDialog(Context context, final ArrayList<TopicResult> mTopicResultList) {
        // Confirming serializes the given results with Gson rather than the per-item JSON of
        // getItems, then posts them and closes the dialog.
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("您当前还有习题未完成，是否要提交？");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicResultList = mTopicResultList;
                Gson gson = new Gson();
                String items = gson.toJson(topicResultList);
                postHomeWork(items);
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

    /**
     * 解析练习题
     */
    public ArrayList<TopicResult> getTopicResultList() {
        ArrayList<TopicResult> mTopicResultList = new ArrayList<>();
        for (TopicBean topicBean : topicBeanList) {
            // Topics whose toTopicResult returns null are left out, so an empty list leads to the
            // not-answered toast in praseTopicList.
            TopicResult temp = topicBean.toTopicResult();
            if (temp != null) {
                mTopicResultList.add(temp);
            }
        }
        return mTopicResultList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Each request entry that was created is cancelled and released.
        if (getExaminationSelfInfoByIdEntry != null) {
            getExaminationSelfInfoByIdEntry.cancelEntry();
            getExaminationSelfInfoByIdEntry = null;
        }
        if (getMistakeItemStatListEntry != null) {
            getMistakeItemStatListEntry.cancelEntry();
            getMistakeItemStatListEntry = null;
        }
        if (studentSubmitSelfTestingEntry != null) {
            studentSubmitSelfTestingEntry.cancelEntry();
            studentSubmitSelfTestingEntry = null;
        }
    }


    @Override
    public void onSubmitFinish(String code, String message, int star) {
        dismissProgressDialog();
        // The code "0" counts as success: the list-update event is posted and the star result
        // dialog opens; any other code only shows the server message.
        if (code.equals("0")) {
            CommonUtils.showShortToast(DoSelfTestingActivity.this, "提交成功，" + message);
            EventBus.getDefault().post(new UpdateSelfTestListEventMessage(0));
            showSelfResultBriefDialog(star);
        } else {
            CommonUtils.showShortToast(DoSelfTestingActivity.this, message);
        }
    }

    private void showSelfResultBriefDialog(int star) {

        SelfTestResultBriefDialog dialog = new SelfTestResultBriefDialog(this, star);
        // Not cancelable, so the user has to choose: OK reloads the test, anything else closes the
        // screen.
        dialog.setCancelable(false);
        dialog.setListener(new SelfTestResultBriefDialog.SelfTestResultBriefDialogListener() {
            @Override
            public void onClick(boolean isOk, SelfTestResultBriefDialog dialog) {
                dialog.dismiss();
                if (isOk) {
                    getExaminationSelfInfoById();
                } else {
                    finish();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void getExaminationSelfInfoById() {
        if (getExaminationSelfInfoByIdEntry == null) {
            getExaminationSelfInfoByIdEntry = new GetExaminationSelfInfoByIdEntry(this, this);
        }
        // Uses the id of the current bean, which a reload may already have replaced.
        String examId = selfTestingBean.getId() + "";
        showProgressDialog(this, "正在读取数据，请稍后...");
        getExaminationSelfInfoByIdEntry.getExaminationSelfInfoById(examId + "");
    }

    @Override
    public void onGetExamSelfInfoFinish(String code, String message, SelfTestingBean selfTestingBean) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // An empty or missing item list changes nothing on screen.
            if (selfTestingBean == null || selfTestingBean.getItemList() == null || selfTestingBean.getItemList().size() == 0) {
                //无数据
            } else {
                this.selfTestingBean = selfTestingBean;
                topicBeanList = CommonUtils.initDataBaseTopicBeanList(selfTestingBean.getItemList());
                studentRecordState = selfTestingBean.getStatus();
                // Only status 1 switches to review: state 3, saved answers loaded and statistics
                // requested, whose reply rebuilds the pager. With any other status the topic list
                // is replaced but the pager is not rebuilt.
                if (studentRecordState == 1) {
                    studentRecordState = 3;
                    if (examSource.equals("oralTest")) {
                        submit.setVisibility(View.GONE);
                    } else {
                        submit.setVisibility(View.VISIBLE);
                        submit.setText("查看错题");
                    }
                    for (TopicBean topicBean : topicBeanList) {
                        topicBean.initSelfTestingStudentAnswers();
                    }
                    getMistakeItemStatList();
                }
            }
        } else {
            CommonUtils.showShortToast(DoSelfTestingActivity.this, message);
        }
    }

    private GetMistakeItemStatListEntry getMistakeItemStatListEntry;

    /**
     * 获取错题统计
     */
    public void getMistakeItemStatList() {
        if (getMistakeItemStatListEntry == null) {
            getMistakeItemStatListEntry = new GetMistakeItemStatListEntry(this, this);
        }
        String userId = "";
        String classId = "";
        String grade = "";
        String schoolId = "";
        // Without a bean these ids are sent as empty strings.
        if (selfTestingBean != null) {
            userId = "" + selfTestingBean.getUserId();
            classId = "" + selfTestingBean.getClassId();
            grade = "" + selfTestingBean.getGrade();
            schoolId = "" + selfTestingBean.getSchoolId();
        }
        String exerciseIds = "";
        if(topicBeanList != null && topicBeanList.size() != 0){
            exerciseIds = getTopicIds(topicBeanList);
        }

        // No ids means no request and no progress dialog, so onGetItemStatFinish is not reached
        // and the pager is not built.
        if (!TextUtils.isEmpty(exerciseIds)) {
            showProgressDialog(DoSelfTestingActivity.this, "正在加载数据，请稍后");
            getMistakeItemStatListEntry.getMistakeItemStatList(userId, classId, grade, schoolId, exerciseIds);
        }
    }

    /**
     * 获取所有习题id
     */
    public String getTopicIds(List<TopicBean> topicBeanList) {
        JSONArray jsonArray = new JSONArray();
        for (TopicBean temp : topicBeanList) {
            // For example, exercise ids "12" and "15" give the string ["12","15"]; an empty list
            // gives "".
            jsonArray.put(temp.getExerciseId());
        }
        if (jsonArray.length() != 0) {
            return jsonArray.toString();
        }
        return "";
    }

    @Override
    public void onGetItemStatFinish(String code, String message, List<TopicWrongNumStatBean> statList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // The statistic's exercise id is turned into a string before it is compared with each
            // topic's exercise id; each matching topic gets that statistic attached.
            if (statList != null && statList.size() != 0) {
                for (TopicWrongNumStatBean tempStaeBean : statList) {
                    for (TopicBean tempTopic : topicBeanList) {
                        if (("" + tempStaeBean.getExerciseId()).equals(tempTopic.getExerciseId())) {
                            tempTopic.setStatBean(tempStaeBean);
                        }
                    }
                }
            }
        }
        // Runs for error codes too, so the topics are still shown, just without statistics.
        currentPage = 0;
        getWrongTopicBeanList();
        currentTopicBeanList = topicBeanList;
        onStartDoTopic();
    }

    /**
     * 初始化错题
     */
    private void getWrongTopicBeanList() {
        if (topicBeanList != null && topicBeanList.size() != 0) {
            for (TopicBean topicBean : topicBeanList) {
                // Only topics with option state 0 are added to the wrong list.
                if (topicBean.getOptionState() == 0) {
                    wrongTopicBeanList.add(topicBean);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage in step when the pager changes page itself; changeTopic then sets the
        // same item again and refreshes the counter.
        currentPage = position;
        changeTopic();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 判断当前页面的oralFragment是否在录音
     */
    public boolean isOralFragmentRecording() {
        // Covers an empty list or a page left over from a longer list, which counts as not
        // recording.
        if (currentPage >= currentTopicBeanList.size()) {
            return false;
        }
        TopicBean currentBean = currentTopicBeanList.get(currentPage);
        boolean isRecording = false;
        // Only these oral item types are checked; the adapter's current fragment is then cast to
        // DoXSOralFragment, so these items must be shown by that fragment type.
        if (
                currentBean.getItemType().equals("oralWord")
                        || currentBean.getItemType().equals("oralAnswer")
                        || currentBean.getItemType().equals("oralExpression")
                        || currentBean.getItemType().equals("oralSection")
                        || currentBean.getItemType().equals("oralSentence")
                        || currentBean.getItemType().equals("oralChinese")
                        || currentBean.getItemType().equals("oralReadSing")) {
            DoXSOralFragment doOralFragment = (DoXSOralFragment) viewPageAdapter.getCurrentFragment();
            isRecording = doOralFragment.getRecordingState();
        }
        return isRecording;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateTranslateButtonEventBus(OralTranslateEventMessage message) {
        // A message value of 0 hides the translation, 1 shows it, and any other value keeps the
        // previous setting.
        switch (message.getWhat()) {
            case 0:
                isShowTranslation = false;
                break;
            case 1:
                isShowTranslation = true;
                break;
            default:
                break;
        }
        if (viewPageAdapter != null) {
            viewPageAdapter.setShowTranslation(isShowTranslation);
        }
    }

    public void showExitPermissionDialog(Context context) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("退出练习不保存记录，是否退出？");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and audio is paused before the screen finishes.
                mMaterialDialog.dismiss();
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                DoSelfTestingActivity.this.finish();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key follows the same rules as the back arrow, without the recording check, and
        // is always consumed; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (getUserModule().getUserType().equals("student") && studentRecordState == 0) {
                showExitPermissionDialog(this);
                handled = true;
            } else {
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                finish();
                handled = true;
            }
        }else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
