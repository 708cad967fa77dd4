/*
 * Shows the topics of one topic model in a pager, either for answering or for reviewing results.
 * The model comes from a static held by DoTopicListPresenter, and its record state picks the mode.
 * With state 0 the pager opens at once, from the saved cache if one exists, and the submit button
 * checks that every topic is answered, asks for confirmation and sends the answers. Other states
 * start two statistic requests; each callback sets its own finished flag, and the callback that
 * completes the pair fills the pager and collects wrong topics for the "查看错题" toggle. Back
 * navigation caches answers in state 0, and a successful submit clears that cache.
 */
package com.cyrevel.wisdom.student.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.NoScrollViewPager;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.DoHomeworkFragmentViewPagerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicChoiceStatisticBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.bean.TopicResult;
import com.cyrevel.wisdom.bean.TopicWrongNumStatBean;
import com.cyrevel.wisdom.entry.GetMistakeItemStatListEntry;
import com.cyrevel.wisdom.entry.QueryOptionChoiceStatEntry;
import com.cyrevel.wisdom.entry.StudentSubmitHomeworkEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.event.OralTranslateEventMessage;
import com.cyrevel.wisdom.homework.fragment.DoXSOralFragment;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.HomeworkCachePreferences;
import com.cyrevel.wisdom.presenter.DoTopicListPresenter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoHomeWorkActivity extends BaseActivity implements View.OnClickListener,
		StudentSubmitHomeworkEntry.StudentSubmitHomeworkListener,ViewPager.OnPageChangeListener ,
		GetMistakeItemStatListEntry.GetMistakeItemStatListListener,
		QueryOptionChoiceStatEntry.GetOptionChoiceStatListener {

	/**
	 * These views are bound by ButterKnife in onCreate; the title id comes from
	 * com.jph.takephoto.R rather than the app's own R.
	 */
	@BindView(R.id.do_homework_viewPager)
	NoScrollViewPager doHomeworkViewPager;
	@BindView(com.jph.takephoto.R.id.title)
	TextView title;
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
	 * Index into currentTopicBeanList, the list the pager shows, not into topicBeanList; it may be
	 * preset from the "TopicIndex" extra.
	 */
	private int currentPage = 0;

	private DoHomeworkFragmentViewPagerAdapter viewPageAdapter;
	private StudentSubmitHomeworkEntry studentSubmitHomeworkEntry;
	private GetMistakeItemStatListEntry getMistakeItemStatListEntry;
	private QueryOptionChoiceStatEntry queryOptionChoiceStatEntry;


	/**
	 * Holds whichever list the pager shows: topicBeanList, the cached list, or wrongTopicBeanList.
	 * It is assigned by reference, so answers entered in the pager land in that list.
	 */
	private List<TopicBean> currentTopicBeanList = new ArrayList<>();
	private List<TopicBean> topicBeanList= new ArrayList<>();//该模型下全部题目
	private List<TopicBean> wrongTopicBeanList = new ArrayList<>();//错题题目

	/**
	 * Filled only by praseTopicList when every topic has a result.
	 */
	private List<TopicResult> topicResultList = new ArrayList<>();

	private TopicModelBean topicModelBean;

	/**
	 * Stays -1 unless the model supplies a state: 0 means answering, 3 clears stored answers
	 * first, -1 hides the submit button, and any other value enables the wrong-topic toggle.
	 */
	private int studentRecordState = -1;

	private ClassInfoBean currentClass;
	private HomeworkTaskInfoBean taskInfoBean;

	/**
	 * Position of the first topic without a result, or -1 when all have one; recomputed on each
	 * getTopicResultList call.
	 */
	private int undoTopicIndex = -1;

	// 错题统计与选项统计是否加载完成
	private boolean mistakeFinish = false;
	private boolean choiceStatFinish = false;

	// 是否只显示错题
	private boolean selectWrong = false;
	// 是否重置当前页码
	private boolean resetNowPageNumber = false;

	private boolean isShowTranslation=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both layouts must contain every id bound below, since ButterKnife.bind follows.
		if (getUserModule().getUserType().equals("teacher")) {
			setContentView(R.layout.activity_teacher_do_homework_layout);
		} else {
			setContentView(R.layout.activity_student_do_homework_layout);
		}

		// Views are bound and the bus registered before the model check, so the early return below
		// still leaves a registration that onDestroy undoes.
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);

		getBundleExtras();
		// getBundleExtras has already shown a toast and called finish here, so setup stops before
		// anything reads the null model.
		if (topicModelBean == null) {
			return;
		}

		initViews();

		bindClick();

	}

	private void getBundleExtras() {
		topicModelBean = DoTopicListPresenter.getTopicModelBean();
		if (topicModelBean == null) {
			CommonUtils.showShortToast(this, "缺少参数");
			finish();
			return;
		}
		topicBeanList = CommonUtils.initDataBaseTopicBeanList(topicModelBean.getItemlist());

		studentRecordState = topicModelBean.getDoState();
		// 重置学生答案，保证答题没有初始数据
		if (studentRecordState == 3) {
			for (TopicBean topicBean : topicBeanList) {
				topicBean.initHomeworkStudentAnswers();
			}
		}

		// All three extras are optional; without "TopicIndex" the pager starts at page 0.
		Bundle extraBundle = getIntent().getExtras();
		if (extraBundle != null) {
			HomeworkTaskInfoBean infoBean = null;
			if (extraBundle.containsKey("HomeworkTaskInfoBean")) {
				infoBean = extraBundle.getParcelable("HomeworkTaskInfoBean");
				taskInfoBean = infoBean;
			}
		}

		if (extraBundle != null) {
			ClassInfoBean currentClassInfo = null;
			if (extraBundle.containsKey("HKClassBean")) {
				currentClassInfo = extraBundle.getParcelable("HKClassBean");
				currentClass = currentClassInfo;
			}
		}
		if (extraBundle != null) {
			if (extraBundle.containsKey("TopicIndex")) {
				currentPage = extraBundle.getInt("TopicIndex");
			}
		}
	}

	private void initViews() {
		title.setText(topicModelBean.getModelName());

		if (studentRecordState == 0) {
			submit.setText(getString(R.string.complete));
			// The cache is keyed by user id and model id, so answers left unsubmitted earlier
			// reopen here; an empty or absent cache falls back to the fresh list.
			ArrayList<TopicBean> cacheList = HomeworkCachePreferences.getHomeworkTopicBeanList(this,getUserModule().getUserId()+"",topicModelBean.getId()+"");
			if(cacheList==null||cacheList.size()==0){
				currentTopicBeanList=topicBeanList;
			}else{
				currentTopicBeanList=cacheList;
			}
			viewPageAdapter = new DoHomeworkFragmentViewPagerAdapter(getSupportFragmentManager(),
					currentTopicBeanList, studentRecordState);
			doHomeworkViewPager.setAdapter(viewPageAdapter);
			doHomeworkViewPager.setCurrentItem(currentPage);
			changeTopic();
		} else {
			if (studentRecordState == -1) {
				submit.setVisibility(View.GONE);
			} else {
				submit.setVisibility(View.VISIBLE);
				submit.setText("查看错题");
			}

			// Both requests run independently; the pager stays empty until both finished flags are
			// true.
			queryOptionChoiceStat();
			getMistakeItemStatList();
		}
	}

	//#################################选择型题目正确错误及比例统计的获取##########################################3
	/**
	 * 获取选择题的选项统计数据
	 */
	public void queryOptionChoiceStat(){
		String itemIds = getChoiceTopicIds();
		String classId = "";
		// For a teacher without a current class the class id stays empty.
		if (getUserModule().getUserType().equals("teacher")) {
			if (currentClass != null) {
				classId = currentClass.getClassId() + "";
			}
		} else {
			classId = getUserModule().getClassId() + "";
		}
		// With no choice topics no request is sent and the flag is set at once, so only the
		// mistake callback then gates the pager.
		if (TextUtils.isEmpty(itemIds)) {
			choiceStatFinish = true;
		} else {
			if (queryOptionChoiceStatEntry == null) {
				queryOptionChoiceStatEntry = new QueryOptionChoiceStatEntry(this, this);
			}
			showProgressDialog(this, "正在加载数据，请稍后");
			queryOptionChoiceStatEntry.queryOptionChoiceStat(itemIds, classId);
		}
	}

	/**
	 * 获取需要加载数据的选择题ID
	 * @return
	 */
	public String getChoiceTopicIds() {
		// Collects ids of single and multiple choice topics; for example topics with ids 5 and 9
		// give "[5,9]", and none gives "".
		JSONArray jsonArray = new JSONArray();
		for (TopicBean topicBean : topicBeanList) {
			if (topicBean.getItemType().equals("singleChoice") ||
					topicBean.getItemType().equals("multipleChoice")) {
				jsonArray.put(topicBean.getId());
			}
		}
		if (jsonArray.length() != 0) {
			return jsonArray.toString();
		}
		return "";
	}

	/**
	 * 获取选择题选项统计完成
	 * @param code
	 * @param message
	 * @param topicStatList
	 */
	@Override
	public void onGetListFinish(String code, String message, List<TopicChoiceStatisticBean> topicStatList) {
		dismissProgressDialog();
		choiceStatFinish = true;
		// A non-"0" code still marks the request finished, so the pager opens without option
		// statistics.
		if (code.equals("0") && topicStatList != null && topicStatList.size() != 0) {
			for (TopicChoiceStatisticBean tempStatisticBean : topicStatList) {
				for (TopicBean tempTopic : topicBeanList) {
					// Each statistic is matched to topics by numeric id and attaches its option
					// list.
					if (tempStatisticBean.getItemId() == tempTopic.getId()) {
						tempTopic.setChoiceOptionStatList(tempStatisticBean.getOptionList());
					}
				}
			}
		}
		// Same join as in onGetItemStatFinish: only the second of the two callbacks sees both
		// flags true and opens the pager.
		if (mistakeFinish && choiceStatFinish) {
			getWrongTopicBeanList();
			currentTopicBeanList = topicBeanList;
			onStartDoTopic();
		}
	}
	//#################################选择型题目正确错误及比例统计的获取##########################################3

	public void onStartDoTopic(){
		// A new adapter is built for every list switch; an empty list leaves the pager as it was.
		if (currentTopicBeanList.size() > 0) {
			viewPageAdapter = new DoHomeworkFragmentViewPagerAdapter(getSupportFragmentManager(),
					currentTopicBeanList, studentRecordState);
			doHomeworkViewPager.setAdapter(viewPageAdapter);
			doHomeworkViewPager.setCurrentItem(0);
			// changeTopic moves from item 0 to currentPage, which is 0 only if a reset was
			// requested or no index was preset.
			changeTopic();
		}
	}

	/**
	 * 获取题目错误率
	 */
	public void getMistakeItemStatList() {
		if (getMistakeItemStatListEntry == null) {
			getMistakeItemStatListEntry = new GetMistakeItemStatListEntry(this,this);
		}
		String studentId = "";
		String classId = "";
		String grade = "";
		String schoolId="";
		// Record info on the task takes priority; otherwise a student sends their own ids, and a
		// teacher sends only grade and school, taking them from the class when one is set, so
		// student and class ids stay empty.
		if (taskInfoBean != null&&taskInfoBean.getStudentRecordInfo()!=null) {
			studentId = taskInfoBean.getStudentRecordInfo().getUserId()+"";
			classId = taskInfoBean.getStudentRecordInfo().getClassId()+"";
			grade = taskInfoBean.getStudentRecordInfo().getGrade()+"";
			schoolId = taskInfoBean.getStudentRecordInfo().getSchoolId()+"";
		} else {
			if (getUserModule().getUserType().equals("student")) {//学生
				studentId = getUserModule().getUserId()+"";
				classId = getUserModule().getClassId()+"";
				grade = getUserModule().getGrade()+"";
				schoolId = getUserModule().getSchoolId()+"";
			} else {//老师
				if (taskInfoBean != null) {
					grade = taskInfoBean.getGrade()+"";
					schoolId = taskInfoBean.getSchoolId()+"";
				}
				if (currentClass != null) {
					grade = currentClass.getGrade() + "";
					schoolId = getUserModule().getSchoolId()+"";
				}
			}
		}
		String exerciseIds = "";
		if (topicBeanList != null && topicBeanList.size() != 0) {
			exerciseIds = getTopicIds(topicBeanList);
		}
		// No request is made when there are no exercise ids.
		if(!TextUtils.isEmpty(exerciseIds)){
			showProgressDialog(this, "正在加载数据，请稍后");
			getMistakeItemStatListEntry.getMistakeItemStatList(studentId, classId, grade, schoolId, exerciseIds);
		}
	}

	/**
	 * 获取题目的练习ID列表
	 * @param topicBeanList
	 * @return
	 */
	public String getTopicIds(List<TopicBean> topicBeanList){
		// Puts every topic's exercise id into a JSON array string, in list order; an empty list
		// gives "".
		JSONArray jsonArray =new JSONArray();
		for(TopicBean temp:topicBeanList){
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
		mistakeFinish = true;
		if (code.equals("0") && statList != null && statList.size() != 0) {
			for (TopicWrongNumStatBean tempStaeBean : statList) {
				for (TopicBean tempTopic : topicBeanList) {
					// The statistic's exercise id is turned into a string so it can be compared
					// with the topic's exercise id.
					if ((tempStaeBean.getExerciseId() + "").equals(tempTopic.getExerciseId())) {
						tempTopic.setStatBean(tempStaeBean);
					}
				}
			}
		}
		if (mistakeFinish && choiceStatFinish) {
			getWrongTopicBeanList();
			currentTopicBeanList = topicBeanList;
			onStartDoTopic();
		}
	}

	/**
	 * Topics with option state 0 count as wrong; the list is appended to without clearing, so each
	 * call adds the matches again.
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

	public void bindClick() {
		previousArrow.setOnClickListener(this);
		nextArrow.setOnClickListener(this);
		backArrow.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onClickViewAnimal(v);
	}

	@Override
	protected void onViewClick(View id) {
		super.onViewClick(id);

		// While the current oral topic is recording, every button on this screen is ignored.
		if (isOralFragmentRecording()) {
			CommonUtils.showShortToast(this, "当前正在录音");
			return;
		}
		switch (id.getId()) {
			case R.id.back_arrow:
				if (studentRecordState == 0) {
					// In answering mode the current list is cached, audio is paused and the screen
					// closes.
					HomeworkCachePreferences.catchHomeworkList(this,getUserModule().getUserId()+"",topicModelBean.getId()+"", (ArrayList) currentTopicBeanList);
				}
				EventBus.getDefault().post(new AudioPauseEventMessage(1));
				finish();
				break;
			case R.id.submit_button:
				if (studentRecordState == 0) {
					postHomeWork();
				} else {
					// 切换至只看错题，按钮名称改为“查看全部”，再次点击返回全部题目。
					if (selectWrong) {
						selectWrong = false;
						submit.setText("查看错题");
						currentTopicBeanList = topicBeanList;
						resetNowPageNumber = true;
					} else {
						// With no wrong topics the list stays as it is and only a toast is shown.
						if (wrongTopicBeanList.size() > 0) {
							selectWrong = true;
							submit.setText("查看全部");
							currentTopicBeanList = wrongTopicBeanList;
							resetNowPageNumber = true;
						} else {
							CommonUtils.showShortToast(this, "没有可查看的错题");
							return;
						}
					}
					onStartDoTopic();
				}
				break;

			case R.id.previous_arrow_image:
				// Previous is only acted on above page 0.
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
		}
	}

	private void changeTopic() {
		// 重置当前页码
		if (resetNowPageNumber) {
			currentPage = 0;
			resetNowPageNumber = false;
		}

		// Any playing audio is paused whenever the topic changes.
		EventBus.getDefault().post(new AudioPauseEventMessage(1));
		previousArrow.setVisibility(View.VISIBLE);
		nextArrow.setVisibility(View.VISIBLE);
		// Both arrows are shown, then hidden at the ends; for example with 5 topics on page 4 the
		// text reads "5/5" and next is hidden, and a single topic hides both.
		if (currentPage == 0) {
			previousArrow.setVisibility(View.GONE);
		}
		if (currentPage == currentTopicBeanList.size() - 1) {
			nextArrow.setVisibility(View.GONE);
		}

		topicPositionText.setText((currentPage + 1) + "/" + currentTopicBeanList.size());
		doHomeworkViewPager.setCurrentItem(currentPage);
	}

//#################################提交作业方法############################################


	public void postHomeWork() {//提交作业
		// Nothing is built unless every topic has a result.
		boolean praseState = praseTopicList();
		if (praseState) {
			JSONArray jsonArray = new JSONArray();
			for (TopicResult tempResult : topicResultList) {
				try {
					JSONObject resultObject = new JSONObject();
					resultObject.put("itemId", tempResult.getId());
					// Choice answers are sent as they are, while other answers are parsed into a
					// JSON array; an item whose parsing throws is left out of the submitted array.
					if (tempResult.getItemType().equals("singleChoice") ||
							tempResult.getItemType().equals("multipleChoice")) {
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
			showHomeworkSubmitDialog(items);
		}
	}

	public void studentSubmitHomework(String items) {
		if (studentSubmitHomeworkEntry == null) {
			studentSubmitHomeworkEntry = new StudentSubmitHomeworkEntry(this,this);
		}
		String userId = getUserModule().getUserId()+"";
		String recordId = "";
		// The record id stays empty when the task has no student record.
		if (taskInfoBean.getStudentRecordInfo() != null) {
			recordId = taskInfoBean.getStudentRecordInfo().getId() + "";
		}
		int taskId = taskInfoBean.getId();
		showProgressDialog(this, "正在提交,请稍后...");
		studentSubmitHomeworkEntry.submitHomework(userId, recordId, taskId + "", items);
	}

	protected boolean praseTopicList() {
		boolean parsed = false;
		ArrayList<TopicResult> mTopicResultList = getTopicResultList();
		if (mTopicResultList.size() == 0) {
			CommonUtils.showShortToast(this, "您还没有答题");
		} else {
			// The pager jumps to the first unanswered topic before the toast.
			if (undoTopicIndex != -1) {
				onPageSelected(undoTopicIndex);
				CommonUtils.showShortToast(this, "您的题目还没做完");
			} else {
				topicResultList = mTopicResultList;
				parsed = true;
			}
		}
		return parsed;
	}

	/**
	 * Converts topics in order and stops at the first one without a result; for example with 3
	 * topics and the second unanswered, undoTopicIndex becomes 1 and the list holds one result.
	 */
	public ArrayList<TopicResult> getTopicResultList() {
		undoTopicIndex = -1;
		ArrayList<TopicResult> mTopicResultList = new ArrayList<TopicResult>();
		for (int i = 0; i < currentTopicBeanList.size(); i++) {
			TopicResult temp = currentTopicBeanList.get(i).toTopicResult();
			if (temp == null) {
				undoTopicIndex = i;
				break;
			} else {
				mTopicResultList.add(temp);
			}
		}
		return mTopicResultList;
	}
//#################################提交作业方法############################################


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the mistake request is cancelled; clearing the presenter's static model keeps a
		// later screen from reusing it.
		EventBus.getDefault().unregister(this);
		if(getMistakeItemStatListEntry!=null){
			getMistakeItemStatListEntry.cancelEntry();
			getMistakeItemStatListEntry=null;
		}
		DoTopicListPresenter.setTopicModelBean(null);
	}

	@Override
	public void onSubmitFinish(String code, String msg) {
		dismissProgressDialog();
		// On success the cache for this user and model is removed and RESULT_OK returned; on
		// failure the message is shown and the screen stays open.
		if (code.equals("0")) {
			CommonUtils.showShortToast(this, "提交成功，" + msg);
			HomeworkCachePreferences.clearCacheHomeworkList(this,getUserModule().getUserId()+"",topicModelBean.getId()+"");
			setResult(RESULT_OK);
			finish();
		} else {
			CommonUtils.showShortToast(this, msg);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Called from praseTopicList to jump to an unanswered topic.
		currentPage = position;
		changeTopic();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public boolean isOralFragmentRecording() {
		// 页码对应当前显示的题目列表，列表尚未加载时不会有录音
		if (currentPage >= currentTopicBeanList.size()) {
			return false;
		}
		TopicBean currentBean = currentTopicBeanList.get(currentPage);
		if (currentBean.getItemType().equals("oralWord") || currentBean.getItemType().equals("oralAnswer") ||
				currentBean.getItemType().equals("oralExpression") || currentBean.getItemType().equals("oralSection") ||
				currentBean.getItemType().equals("oralSentence") || currentBean.getItemType().equals("oralChinese")
				|| currentBean.getItemType().equals("oralReadSing")) {

			// For these oral types the pager's current fragment is cast to DoXSOralFragment to
			// read its recording state.
			DoXSOralFragment doOralFragment = (DoXSOralFragment) viewPageAdapter.getCurrentFragment();
			return doOralFragment.getRecordingState();
		} else {
			return false;
		}
	}

	public void showHomeworkSubmitDialog(final String items) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(this);
		mMaterialDialog.setTitle("提示");
		mMaterialDialog.setMessage("提交后不能再更改，是否要提交作业？");
		mMaterialDialog.setPositiveButton("确认",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The answers are sent first, then the dialog closes; cancel only closes
						// it.
						studentSubmitHomework(items);
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.setNegativeButton("取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void upDateTranslateButtonEventBus(OralTranslateEventMessage message) {
		// What 0 hides and 1 shows translations, any other value keeps the previous setting, and
		// the value reaches the pager only once an adapter exists.
		switch (message.getWhat()) {
			case 0:
				isShowTranslation = false;
				break;
			case 1:
				isShowTranslation = true;
				break;
		}
		if (viewPageAdapter!=null){
			viewPageAdapter.setShowTranslation(isShowTranslation);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://返回键
				// The back key caches answers like the back arrow but does not post an audio
				// pause; every other key goes to the default handling.
				if (studentRecordState == 0) {
					HomeworkCachePreferences.catchHomeworkList(this,getUserModule().getUserId()+"",topicModelBean.getId()+"", (ArrayList) currentTopicBeanList);
				}
				finish();
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}



}
