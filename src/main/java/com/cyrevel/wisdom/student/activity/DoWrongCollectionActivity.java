/*
 * Shows a student's wrong-answer collection one topic per page in a NoScrollViewPager, lets the
 * student resubmit answers, then reloads the collection with per-item statistics and allows
 * deleting single items. onCreate reads the topic list and the source and catalog beans from the
 * intent, and onStartDoTopic rebuilds the pager adapter from currentTopicBeanList, which points at
 * either topicBeanList or wrongTopicBeanList. Network work runs through four entry objects whose
 * callbacks chain: submit, then fetch the exercise list, then fetch item statistics, then rebuild
 * the pager. studentRecordState is passed to each adapter and decides whether the submit button
 * submits or switches between all and wrong topics.
 */
package com.cyrevel.wisdom.student.activity;

import android.content.Context;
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
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicResult;
import com.cyrevel.wisdom.bean.TopicWrongNumStatBean;
import com.cyrevel.wisdom.bean.WCSourceBean;
import com.cyrevel.wisdom.entry.DeleteExamUserMistakeEntry;
import com.cyrevel.wisdom.entry.GetMistakeExerciseListEntry;
import com.cyrevel.wisdom.entry.GetMistakeItemStatListEntry;
import com.cyrevel.wisdom.entry.StudentSubmitWrongCollectionEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.event.OralTranslateEventMessage;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoWrongCollectionActivity extends BaseActivity implements View.OnClickListener
        , StudentSubmitWrongCollectionEntry.StudentSubmitWrongCollectionListener, ViewPager.OnPageChangeListener
        , GetMistakeExerciseListEntry.GetMistakeExerciseListListener, DeleteExamUserMistakeEntry.DeleteExamUserMistakeListener
        , GetMistakeItemStatListEntry.GetMistakeItemStatListListener {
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
    @BindView(R.id.delete_button)
    TextView deleteButton;

    private DoHomeworkFragmentViewPagerAdapter viewPageAdapter;
    private StudentSubmitWrongCollectionEntry studentSubmitWrongCollectionEntry;
    private GetMistakeExerciseListEntry getMistakeExerciseListEntry;
    private DeleteExamUserMistakeEntry deleteExamUserMistakeEntry;
    private GetMistakeItemStatListEntry getMistakeItemStatListEntry;
    /**
     * Index into currentTopicBeanList of the topic on screen; changeTopic pushes it to the pager.
     */
    private int currentPage = 0;
    /**
     * Holds the same list object as topicBeanList or wrongTopicBeanList, not a copy, so a removal
     * through it also changes the list it points at.
     */
    private List<TopicBean> currentTopicBeanList = new ArrayList<>();
    private List<TopicBean> topicBeanList = new ArrayList<>();
    private List<TopicBean> wrongTopicBeanList = new ArrayList<>();
    private List<TopicResult> topicResultList = new ArrayList<>();
    /**
     * -1 until set; 0 when the intent supplied a topic list (submit mode), and 3 otherwise or
     * after results are reloaded (review mode).
     */
    private int studentRecordState = -1;
    private String sourceId = "";
    /**
     * Set only after a successful delete; it makes the back arrow return RESULT_OK.
     */
    private boolean hasWebOperate = false;
    /**
     * True while currentTopicBeanList shows only the wrong topics.
     */
    private boolean selectWrong = false;
    /**
     * One-shot flag that changeTopic consumes to restart at the first page after a list switch.
     */
    private boolean resetNowPageNumber = false;
    private boolean isShowTranslation = true;
    private WCSourceBean sourceBean;
    private ResourceCatalogBean catalogBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_do_wrong_collection_layout);
        ButterKnife.bind(this);
        // Needed for OralTranslateEventMessage delivery; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Must run before initViews, which picks the mode from the studentRecordState set here.
        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("WrongCollectionTopicList")) {
                topicBeanList = b.getParcelableArrayList("WrongCollectionTopicList");
                // If the key holds no usable list, the result is null: a toast is shown and the
                // other extras are not read, so studentRecordState stays -1.
                if (topicBeanList == null) {
                    CommonUtils.showShortToast(this, "缺少参数");
                    return;
                } else {
                    topicBeanList = CommonUtils.initDataBaseTopicBeanList(topicBeanList);
                    studentRecordState = 0;
                }
            }
            if (b.containsKey("WCSourceBean")) {
                sourceBean = b.getParcelable("WCSourceBean");
            }
            if (b.containsKey("CatalogBean")) {
                catalogBean = b.getParcelable("CatalogBean");
            }
        }

    }

    private void initViews() {
        if (studentRecordState == 0) {
            submit.setVisibility(View.VISIBLE);
        } else {
            // Any state other than 0 becomes review mode, so a missing list still leaves state 3
            // with the submit button hidden.
            studentRecordState = 3;
            submit.setVisibility(View.GONE);
        }
        currentTopicBeanList = topicBeanList;
        onStartDoTopic();
    }

    public void bindClick() {
        previousArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        submit.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Hands the view to onClickViewAnimal from BaseActivity; the per-button handling is in
        // onViewClick.
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                // Pauses audio before leaving; the same message is posted on every page change.
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                if (hasWebOperate) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.submit_button:
                if (studentRecordState == 0) {
                    postHomeWork();
                } else {
                    // In review mode the button switches lists: from wrong-only back to all, or to
                    // wrong-only when at least one wrong topic exists. With none, it only shows a
                    // toast and the pager is not rebuilt.
                    if (selectWrong) {
                        selectWrong = false;
                        submit.setText("查看错题");
                        currentTopicBeanList = topicBeanList;
                        resetNowPageNumber = true;
                    } else if (wrongTopicBeanList.size() > 0) {
                        selectWrong = true;
                        submit.setText("查看全部");
                        currentTopicBeanList = wrongTopicBeanList;
                        resetNowPageNumber = true;
                    } else {
                        CommonUtils.showShortToast(this, "没有可查看的错题");
                        break;
                    }
                    onStartDoTopic();
                }
                break;
            case R.id.previous_arrow_image:
                // The arrows move one page at a time inside the bounds; changeTopic then syncs the
                // pager, the label and the arrows.
                if (currentPage > 0) {
                    currentPage--;
                    changeTopic();
                }
                break;
            case R.id.next_arrow_image:
                if (currentPage < topicBeanList.size() - 1) {
                    currentPage++;
                    changeTopic();
                }
                break;
            case R.id.delete_button:
                // The delete is sent only if the user confirms in the dialog.
                showPermissionDialog(this,"确认是否要删除该题?");
                break;
            default:
                break;
        }
    }


    /**
     * Builds a fresh adapter for the current list and mode, then changeTopic moves to currentPage,
     * or to 0 if resetNowPageNumber is set. An empty list keeps the old adapter.
     */
    public void onStartDoTopic() {
        if (currentTopicBeanList.size() > 0) {
            viewPageAdapter = new DoHomeworkFragmentViewPagerAdapter(getSupportFragmentManager(), currentTopicBeanList, studentRecordState);
            doHomeworkViewPager.setAdapter(viewPageAdapter);
            doHomeworkViewPager.setCurrentItem(0);
            changeTopic();
        }
    }

    private void changeTopic() {
        // Example: after switching to wrong topics while on index 4, the flag resets to 0 so the
        // page stays inside the shorter list.
        if (resetNowPageNumber) {
            currentPage = 0;
            resetNowPageNumber = false;
        }
        EventBus.getDefault().post(new AudioPauseEventMessage(1));
        previousArrow.setVisibility(View.VISIBLE);
        nextArrow.setVisibility(View.VISIBLE);
        // Each arrow is hidden at its end of the list. With one topic both are hidden and the
        // label reads 1/1; index 2 of 5 shows 3/5 with both arrows.
        if (currentPage == 0) {
            previousArrow.setVisibility(View.GONE);
        }
        if (currentPage == currentTopicBeanList.size() - 1) {
            nextArrow.setVisibility(View.GONE);
        }
        topicPositionText.setText((currentPage + 1) + "/" + currentTopicBeanList.size());
        doHomeworkViewPager.setCurrentItem(currentPage);
    }


    public void postHomeWork() {
        // Nothing is sent when no topic has an answer, because praseTopicList has already shown a
        // toast.
        boolean praseState = praseTopicList();
        if (praseState) {
            JSONArray jsonArray = new JSONArray();
            for (TopicResult tempResult : topicResultList) {
                try {
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("id", tempResult.getId());
                    // Choice answers are sent as the stored string. Other types are parsed from a
                    // JSON array string. A parse failure skips that item, and the other items are
                    // still submitted.
                    if (tempResult.getItemType().equals("singleChoice") || tempResult.getItemType().equals("multipleChoice")) {
                        resultObject.put("answer", tempResult.getAnswer());
                    } else {
                        resultObject.put("answer", new JSONArray(tempResult.getAnswer()));
                    }
                    jsonArray.put(resultObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String items = jsonArray.toString();
            // The entry is created once and reused for later submits.
            if (studentSubmitWrongCollectionEntry == null) {
                studentSubmitWrongCollectionEntry = new StudentSubmitWrongCollectionEntry(this, this);
            }
            // onSubmitFinish dismisses this dialog.
            showProgressDialog(this, "正在提交,请稍后...");
            studentSubmitWrongCollectionEntry.submitWrongCollection(items);
        }
    }

    /**
     * Stores the collected results in topicResultList only when at least one exists, and returns
     * whether submission may go ahead.
     */
    protected boolean praseTopicList() {
        ArrayList<TopicResult> mTopicResultList = getTopicResultList();
        boolean state = true;
        if (mTopicResultList.size() == 0) {
            state = false;
            CommonUtils.showShortToast(this, "您还没有答题");
        } else {
            topicResultList = mTopicResultList;
        }
        return state;
    }

    /**
     * Builds one result for each topic in topicBeanList (all topics, not the wrong-only view) and
     * skips topics whose toMistakeTopicResult returns null.
     */
    public ArrayList<TopicResult> getTopicResultList() {
        ArrayList<TopicResult> mTopicResultList = new ArrayList<>();
        for (TopicBean topicBean : topicBeanList) {
            TopicResult temp = topicBean.toMistakeTopicResult();
            if (temp != null) {
                mTopicResultList.add(temp);
            }
        }
        return mTopicResultList;
    }

    /**
     * Returns true at the first result with an empty answer and jumps to that index through
     * onPageSelected. Returns false when every answer is filled or the list is empty.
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
        // Each entry that was created is cancelled and its reference dropped.
        EventBus.getDefault().unregister(this);
        if (studentSubmitWrongCollectionEntry != null) {
            studentSubmitWrongCollectionEntry.cancelEntry();
            studentSubmitWrongCollectionEntry = null;
        }
        if (getMistakeItemStatListEntry != null) {
            getMistakeItemStatListEntry.cancelEntry();
            getMistakeItemStatListEntry = null;
        }
        if (getMistakeExerciseListEntry != null) {
            getMistakeExerciseListEntry.cancelEntry();
            getMistakeExerciseListEntry = null;
        }
        if (deleteExamUserMistakeEntry != null) {
            deleteExamUserMistakeEntry.cancelEntry();
            deleteExamUserMistakeEntry = null;
        }
    }

    @Override
    public void onSubmitFinish(String code, String message, int star) {
        dismissProgressDialog();
        // Only code "0" counts as success, and it chains into reloading the collection; any other
        // code just shows the server message.
        if (code.equals("0")) {
            CommonUtils.showShortToast(this, "提交成功，" + message);
            getMistakeExerciseList();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    private void getMistakeExerciseList() {
        if (getMistakeExerciseListEntry == null) {
            getMistakeExerciseListEntry = new GetMistakeExerciseListEntry(this, this);
        }
        showProgressDialog(this, "正在加载，请稍后...");
        // IDs are sent as strings. sourceBean and catalogBean come only from the intent extras, so
        // both must have been passed.
        String userId = "" + getUserModule().getUserId();
        String source = sourceBean.getSource();
        String catalogId = "" + catalogBean.getCatalogId();
        getMistakeExerciseListEntry.getMistakeExerciseList(userId, source, catalogId);
    }

    @Override
    public void onGetMistakeExerciseListFinish(String code, String message, List<TopicBean> topicBeanList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // A null or empty list on success is handled like a failure: the message is shown and
            // the current pages stay as they are.
            if (topicBeanList != null && topicBeanList.size() != 0) {
                this.topicBeanList = CommonUtils.initDataBaseTopicBeanList(topicBeanList);
                // Review mode from here on: the submit button becomes the all/wrong switch.
                studentRecordState = 3;
                submit.setVisibility(View.VISIBLE);
                submit.setText("查看错题");
                for (TopicBean topicBean : this.topicBeanList) {
                    // Each topic's answers are initialised before statistics are requested and the
                    // pager is rebuilt.
                    topicBean.initHomeworkStudentAnswers();
                }
                getMistakeItemStatList();
            } else {
                CommonUtils.showShortToast(this, message);
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    public void getMistakeItemStatList() {
        if (getMistakeItemStatListEntry == null) {
            getMistakeItemStatListEntry = new GetMistakeItemStatListEntry(this, this);
        }
        String userId = "" + getUserModule().getUserId();
        String classId = "" + getUserModule().getClassId();
        String grade = "" + getUserModule().getGrade();
        String schoolId = "" + getUserModule().getSchoolId();
        String exerciseIds = "";
        // With no ids, no request is sent and no dialog is shown, so onGetItemStatFinish is never
        // reached.
        if (topicBeanList != null && topicBeanList.size() != 0) {
            exerciseIds = getTopicIds(topicBeanList);
        }
        if (!TextUtils.isEmpty(exerciseIds)) {
            showProgressDialog(this, "正在加载数据，请稍后");
            getMistakeItemStatListEntry.getMistakeItemStatList(userId, classId, grade, schoolId, exerciseIds);
        }
    }

    /**
     * Serialises the topic ids into a JSON array string, one element per topic; no topics give an
     * empty string instead of [].
     */
    public String getTopicIds(List<TopicBean> topicBeanList) {
        JSONArray jsonArray = new JSONArray();
        for (TopicBean temp : topicBeanList) {
            jsonArray.put(temp.getId());
        }
        if (jsonArray.length() == 0) {
            return "";
        } else {
            return jsonArray.toString();
        }
    }

    @Override
    public void onGetItemStatFinish(String code, String message, List<TopicWrongNumStatBean> statList) {
        dismissProgressDialog();
        // Statistics attach only on success, but either way the wrong list and the pager are
        // rebuilt below. A stat is matched by comparing its exercise id as a string with
        // getExerciseId, so it attaches to every topic with that id.
        if (code.equals("0") && statList != null && statList.size() != 0) {
            for (TopicWrongNumStatBean tempStaeBean : statList) {
                for (TopicBean tempTopic : topicBeanList) {
                    if (("" + tempStaeBean.getExerciseId()).equals(tempTopic.getExerciseId())) {
                        tempTopic.setStatBean(tempStaeBean);
                    }
                }
            }
        }
        // After this, the pager shows all topics again, starting from the first page.
        getWrongTopicBeanList();
        currentTopicBeanList = topicBeanList;
        currentPage = 0;
        onStartDoTopic();
    }

    /**
     * Appends each topic whose getOptionState is 0 to wrongTopicBeanList, without clearing the
     * list first.
     */
    private void getWrongTopicBeanList() {
        if (topicBeanList != null && topicBeanList.size() != 0) {
            for (TopicBean topicBean : topicBeanList) {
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
        // Keeps currentPage in step with the pager; checkTopicRsult also calls this to jump to a
        // page.
        currentPage = position;
        changeTopic();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void showPermissionDialog(Context context, String message) {

        // Declared final so both button listeners can dismiss this same dialog.
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog
                .setMessage(message)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm sends the delete; cancel only closes the dialog.
                        deleteExamUserMistake();
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });

        mMaterialDialog.show();
    }

    private void deleteExamUserMistake() {
        if (deleteExamUserMistakeEntry == null) {
            deleteExamUserMistakeEntry = new DeleteExamUserMistakeEntry(this, this);
        }
        showProgressDialog(this, "正在删除，请稍后...");
        // Deletes the topic on screen, at currentPage in whichever list is showing; the mistake id
        // is sent as a string.
        TopicBean topicBean = currentTopicBeanList.get(currentPage);
        String mistakeId = topicBean.getMistakeId() + "";
        deleteExamUserMistakeEntry.deleteExamUserMistake(mistakeId);
    }

    @Override
    public void onDeleteFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            hasWebOperate = true;
            // Example: three topics while on index 2; after removal the size is 2, so currentPage
            // moves to 1. With one topic left, nothing is removed and the screen closes with
            // RESULT_OK.
            if (currentTopicBeanList.size() > 1) {
                // This also removes the topic from topicBeanList or wrongTopicBeanList, since
                // currentTopicBeanList is the same object.
                currentTopicBeanList.remove(currentPage);
                if (currentPage == currentTopicBeanList.size()) {
                    currentPage = currentTopicBeanList.size() - 1;
                }
                onStartDoTopic();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }


    /**
     * Delivered on the main thread, so the adapter and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateTranslateButtonEventBus(OralTranslateEventMessage message) {
        // what 0 hides translations and 1 shows them; other values keep the last setting but still
        // pass it to the adapter.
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
}
