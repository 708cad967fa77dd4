/*
 * Shows an exam's topics one per page. It either gathers answers to submit, or reviews them with
 * per-topic error statistics and a wrong-only filter. The intent extras set studentRecordState: 0
 * means answer, 3 means review and -1 means neither. Then initViews either starts the pager at
 * once or first requests statistics, and that callback starts it. currentTopicBeanList is the list
 * on screen, pointing at either topicBeanList or wrongTopicBeanList, and currentPage indexes it.
 * changeTopic keeps the arrows, the position label and the pager in step with currentPage.
 */
package com.cyrevel.wisdom.student.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.NoScrollViewPager;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.DoHomeworkFragmentViewPagerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ExaminationBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicResult;
import com.cyrevel.wisdom.bean.TopicWrongNumStatBean;
import com.cyrevel.wisdom.entry.GetMistakeItemStatListEntry;
import com.cyrevel.wisdom.entry.StudentSubmitExamEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.event.OralTranslateEventMessage;
import com.cyrevel.wisdom.homework.fragment.DoXSOralFragment;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoExamActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        GetMistakeItemStatListEntry.GetMistakeItemStatListListener, StudentSubmitExamEntry.StudentSubmitExamListener {

    @BindView(R.id.previous_arrow_image)
    ImageView previousArrow;
    @BindView(R.id.next_arrow_image)
    ImageView nextArrow;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.do_homework_viewPager)
    NoScrollViewPager doHomeworkViewPager;
    @BindView(R.id.submit_button)
    TextView submit;
    @BindView(R.id.topic_position)
    TextView topicPositionText;
    /**
     * Index into currentTopicBeanList, which may be the wrong-only list, not into topicBeanList.
     */
    private int currentPage = 0;
    private GetMistakeItemStatListEntry getMistakeItemStatListEntry;
    private StudentSubmitExamEntry studentSubmitExamEntry;
    /**
     * Refers to topicBeanList or wrongTopicBeanList itself, not a copy, so the adapter and the
     * arrows share one list.
     */
    private List<TopicBean> currentTopicBeanList = new ArrayList<>();
    private List<TopicBean> topicBeanList = new ArrayList<>();
    /**
     * Filled from topics whose option state is 0 once statistics return, and used by the review
     * toggle.
     */
    private List<TopicBean> wrongTopicBeanList = new ArrayList<>();
    private ExaminationBean examinationBean;
    private List<TopicResult> topicResultList = new ArrayList<>();
    private DoHomeworkFragmentViewPagerAdapter viewPageAdapter;
    private int studentRecordState = -1;//-1:不显示按钮 0:作答并提交 3:查看结果，可切换错题
    private String sourceId = "";
    private int isTest = 0;

    private String correctRate = "";

    /**
     * True while only wrong topics are shown; the submit button then reads "查看全部".
     */
    private boolean selectWrong = false;

    /**
     * Set when the displayed list changes so that the next changeTopic returns to page 0 once.
     * Without it, page 7 kept over a 3-topic wrong list would read "8/3".
     */
    private boolean resetNowPageNumber = false;

    //视唱练唱的译谱是否显示，默认显示
    private boolean isShowTranslation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every @BindView id, since ButterKnife.bind fails on a missing
        // required view.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_do_homework_layout);
        } else {
            setContentView(R.layout.activity_student_do_homework_layout);
        }
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Must run before initViews, which branches on the studentRecordState set here.
        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        // With an ExaminationBean the state becomes 0. If isTest is also 1, it becomes 3, and each
        // topic loads its saved student answers for review.
        if (b != null && b.containsKey("ExaminationBean")) {
            examinationBean = b.getParcelable("ExaminationBean");
            if (examinationBean == null) {
                CommonUtils.showShortToast(this, "缺少参数");
                // Returning here also skips the isTest read, so the state stays -1 and the topic
                // list stays empty.
                return;
            }
            studentRecordState = 0;
            topicBeanList = CommonUtils.initDataBaseTopicBeanList(examinationBean.getTopicList());
        }
        if (b != null && b.containsKey("isTest")) {
            isTest = b.getInt("isTest");
            if (isTest == 1) {
                correctRate = b.getString("CorrectRate");
                studentRecordState = 3;
                for (TopicBean topicBean : topicBeanList) {
                    topicBean.initHomeworkStudentAnswers();
                }
            }
        }
    }

    private void initViews() {
        // State 0 shows all topics at once. Review and -1 both request statistics first, and -1
        // hides the submit button.
        if (studentRecordState == 0) {
            submit.setVisibility(View.VISIBLE);
            submit.setText(getString(R.string.complete));
            currentTopicBeanList = topicBeanList;
            onStartDoTopic();
        } else {
            if (studentRecordState != -1) {
                studentRecordState = 3;
                submit.setVisibility(View.VISIBLE);
                submit.setText("查看错题");
            } else {
                submit.setVisibility(View.GONE);
            }
            getMistakeItemStatList();
        }
    }

    public void getMistakeItemStatList() {
        if (getMistakeItemStatListEntry == null) {
            getMistakeItemStatListEntry = new GetMistakeItemStatListEntry(this, this);
        }
        String userId = getUserModule().getUserId() + "";
        String classId = getUserModule().getClassId() + "";
        String grade = getUserModule().getGrade() + "";
        String schoolId = getUserModule().getSchoolId() + "";
        String exerciseIds = "";
        if (topicBeanList != null && topicBeanList.size() != 0) {
            exerciseIds = getTopicIds(topicBeanList);
        }
        // With no topics nothing is requested and no dialog is shown, so the pager is never
        // filled.
        if (!TextUtils.isEmpty(exerciseIds)) {
            showProgressDialog(this, "正在加载数据，请稍后");
            getMistakeItemStatListEntry.getMistakeItemStatList(userId, classId, grade, schoolId, exerciseIds);
        }
    }

    /**
     * Builds JSON array text of the topics' exercise ids for the statistics request; an empty list
     * gives "".
     */
    public String getTopicIds(List<TopicBean> topicBeanList) {
        JSONArray jsonArray = new JSONArray();
        for (TopicBean temp : topicBeanList) {
            jsonArray.put(temp.getExerciseId());
        }
        if (jsonArray.length() != 0) {
            return jsonArray.toString();
        }
        return "";
    }

    @Override
    public void onGetItemStatFinish(String code, String message, List<TopicWrongNumStatBean> statList) {
        // The dialog closes and the topics are shown even when the request failed; they then carry
        // no statistics.
        dismissProgressDialog();
        if (code.equals("0")) {
            if (statList != null && statList.size() != 0) {
                for (TopicWrongNumStatBean tempStaeBean : statList) {
                    for (TopicBean tempTopic : topicBeanList) {
                        // The stat's id is turned into text before matching, so stat id 42 matches
                        // a topic whose exercise id equals "42".
                        if ((tempStaeBean.getExerciseId() + "").equals(tempTopic.getExerciseId())) {
                            tempTopic.setStatBean(tempStaeBean);
                        }
                    }
                }
            }
        }
        // Runs after the statistics are applied and before the pager is built, so the toggle can
        // use the list from the first click.
        getWrongTopicBeanList();
        currentTopicBeanList = topicBeanList;
        onStartDoTopic();
    }

    private void getWrongTopicBeanList() {
        if (topicBeanList != null && topicBeanList.size() != 0) {
            for (TopicBean topicBean : topicBeanList) {
                if (topicBean.getOptionState() == 0) {
                    wrongTopicBeanList.add(topicBean);
                }
            }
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
    protected void onViewClick(final View view) {
        super.onViewClick(view);
        // While the current oral page is recording, every button is refused, including back.
        if (isOralFragmentRecording()) {
            CommonUtils.showShortToast(this, "当前正在录音");
            return;
        }
        switch (view.getId()) {
            case R.id.back_arrow:
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                finish();
                break;
            case R.id.submit_button:
                if (studentRecordState == 0) {//提交作业
                    postHomeWork();
                } else {
                    // In review mode the button switches between all topics and wrong topics only.
                    if (selectWrong) {
                        selectWrong = false;
                        submit.setText("查看错题");
                        currentTopicBeanList = topicBeanList;
                        resetNowPageNumber = true;

                    } else {
                        // An empty wrong list is refused, so this button never puts an empty list
                        // on screen.
                        if (wrongTopicBeanList.size() <= 0) {
                            CommonUtils.showShortToast(this, "没有可查看的错题");
                            return;
                        }
                        selectWrong = true;
                        submit.setText("查看全部");
                        currentTopicBeanList = wrongTopicBeanList;
                        resetNowPageNumber = true;

                    }
                    // Rebuilds the pager for the newly chosen list; resetNowPageNumber makes it
                    // open at the first topic.
                    onStartDoTopic();
                }

                break;
            case R.id.previous_arrow_image:
                if (currentPage > 0) {
                    currentPage--;
                    changeTopic();
                }
                break;
            case R.id.next_arrow_image:
                // Bounded by the list on screen, so in wrong-only mode the arrows stay within the
                // wrong topics.
                if (currentPage < currentTopicBeanList.size() - 1) {
                    currentPage++;
                    changeTopic();
                }
                break;
        }
    }

    /**
     * Builds a new adapter for each call. An empty list does nothing and leaves the earlier
     * adapter in place.
     */
    public void onStartDoTopic() {
        if (currentTopicBeanList.size() > 0) {
            viewPageAdapter = new DoHomeworkFragmentViewPagerAdapter(getSupportFragmentManager(), currentTopicBeanList,
                    studentRecordState);
            doHomeworkViewPager.setAdapter(viewPageAdapter);
            doHomeworkViewPager.setCurrentItem(0);
            changeTopic();
        }
    }

    /**
     * 切换新的题目
     */
    private void changeTopic() {
        if (resetNowPageNumber) {
            currentPage = 0;
            resetNowPageNumber = false;
        }
        EventBus.getDefault().post(new AudioPauseEventMessage(1));
        previousArrow.setVisibility(View.VISIBLE);
        nextArrow.setVisibility(View.VISIBLE);
        if (currentPage == 0) {
            previousArrow.setVisibility(View.GONE);
        }
        // A one-topic list is both first and last, so both arrows are hidden.
        if (currentPage == currentTopicBeanList.size() - 1) {
            nextArrow.setVisibility(View.GONE);
        }
        // Shows the position as 1-based, e.g. currentPage 2 of 5 topics reads "3/5".
        topicPositionText.setText((currentPage + 1) + "/" + currentTopicBeanList.size());
        doHomeworkViewPager.setCurrentItem(currentPage);
    }


    /**
     * Does nothing beyond a toast when no topic has a result. The duration is always sent as "0".
     */
    public void postHomeWork() {
        boolean praseState = praseTopicList();
        if (praseState) {
            JSONArray jsonArray = new JSONArray();
            for (TopicResult tempResult : topicResultList) {
                try {
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("itemId", tempResult.getId());
                    // Choice answers are sent as plain text. Other types must hold JSON array
                    // text. A parse error skips that item, and the other items are still
                    // submitted.
                    if (tempResult.getItemType().equals("singleChoice") || tempResult.getItemType().equals("multipleChoice")) {
                        resultObject.put("answer", tempResult.getAnswer());
                    } else {
                        JSONArray answerStr = new JSONArray(tempResult.getAnswer());
                        resultObject.put("answer", answerStr);
                    }
                    jsonArray.put(resultObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String items = jsonArray.toString();

            if (studentSubmitExamEntry == null) {
                studentSubmitExamEntry = new StudentSubmitExamEntry(this, this);
            }
            // examinationBean is set here, because state 0, which leads to this call, is only set
            // after a non-null bean was read.
            int examId = examinationBean.getId();
            int duration = 0;
            String userId = getUserModule().getUserId() + "";
            showProgressDialog(this, "正在提交,请稍后...");
            studentSubmitExamEntry.submitExam(userId, examId + "", items, duration + "");
        }
    }

    /**
     * Replaces topicResultList only when at least one result exists; otherwise it keeps the old
     * list and returns false.
     */
    protected boolean praseTopicList() {
        boolean result;
        ArrayList<TopicResult> mTopicResultList = getTopicResultList();
        if (mTopicResultList.size() == 0) {
            CommonUtils.showShortToast(this, "您还没有答题");
            result = false;
        } else {
            topicResultList = mTopicResultList;
            result = true;
        }
        return result;
    }

    public ArrayList<TopicResult> getTopicResultList() {
        ArrayList<TopicResult> mTopicResultList = new ArrayList<>();
        for (TopicBean topicBean : topicBeanList) {
            // Topics whose toTopicResult() returns null are left out, so 10 topics with 3 results
            // give 3 items.
            TopicResult temp = topicBean.toTopicResult();
            if (temp != null) {
                mTopicResultList.add(temp);
            }
        }
        return mTopicResultList;
    }

    /**
     * Finds the first result with an empty answer, moves to that index through onPageSelected and
     * returns true; it returns false if none is empty.
     */
    public boolean checkTopicRsult(ArrayList<TopicResult> mTopicResultList) {
        boolean hasEmpty = false;
        for (int i = 0; i < mTopicResultList.size(); i++) {
            TopicResult mTopicResult = mTopicResultList.get(i);
            if (TextUtils.isEmpty(mTopicResult.getAnswer())) {
                hasEmpty = true;
                onPageSelected(i);
                break;
            }
        }
        return hasEmpty;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the statistics request so its callback does not touch a destroyed activity's
        // views.
        if (getMistakeItemStatListEntry != null) {
            getMistakeItemStatListEntry.cancelEntry();
            getMistakeItemStatListEntry = null;
        }
    }

    @Override
    public void onSubmitFinish(String code, String message, int star) {
        dismissProgressDialog();
        // Success returns RESULT_OK to the caller and closes. A failure shows the server message
        // and keeps the answers on screen for another try.
        if (code.equals("0")) {
            CommonUtils.showShortToast(this, "提交成功，" + message);
            setResult(RESULT_OK);
            finish();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Syncs currentPage with the chosen page and refreshes the arrows and the label.
        currentPage = position;
        changeTopic();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean isOralFragmentRecording() {
        boolean recording;
        // the pages shown may be only the wrong topics, so look up the bean in the displayed list
        if (currentPage >= currentTopicBeanList.size()) {
            return false;
        }
        // With an empty list, the check above returns false before this lookup.
        TopicBean currentBean = currentTopicBeanList.get(currentPage);
        if (currentBean.getItemType().equals("oralWord") || currentBean.getItemType().equals("oralAnswer") || currentBean.getItemType().equals("oralExpression")
                || currentBean.getItemType().equals("oralSection") || currentBean.getItemType().equals("oralSentence")
                || currentBean.getItemType().equals("oralChinese") || currentBean.getItemType().equals("oralReadSing")) {
            // For the seven oral item types, the adapter's current fragment is cast to
            // DoXSOralFragment and asked whether it is recording. Other types never block the
            // buttons.
            DoXSOralFragment doOralFragment = (DoXSOralFragment) viewPageAdapter.getCurrentFragment();
            recording = doOralFragment.getRecordingState();
        } else {
            recording = false;
        }
        return recording;
    }


    /**
     * Runs on the main thread. What 0 hides the translation and what 1 shows it; other values keep
     * the last setting. The setting reaches the adapter only once one is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateTranslateButtonEventBus(OralTranslateEventMessage message) {

        switch (message.getWhat()) {
            case 0:
                isShowTranslation = false;
                break;
            case 1:
                isShowTranslation = true;
                break;
        }
        if (viewPageAdapter != null) {
            viewPageAdapter.setShowTranslation(isShowTranslation);
        }
    }
}
