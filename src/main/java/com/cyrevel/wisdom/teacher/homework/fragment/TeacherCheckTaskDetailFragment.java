/*
 * Shows one homework task to a teacher: its title, a horizontal row of the task's classes and, for
 * the chosen class, a three-column grid of students grouped by record status. The task passed
 * through newInstance is shown first and is then replaced by the detail that GetTaskDetailEntry
 * returns; if that detail has classes, the first one is selected and its students are split into
 * status groups for the grid adapter. Tapping a student opens the checking screen for the task
 * type. A correction that comes back with RESULT_OK makes onResume reload, and the back arrow then
 * reports RESULT_OK to the caller.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.autolayout.AutoCardView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.TeacherCheckStudentHomeworkRecyclerAdapter;
import com.cyrevel.wisdom.adapter.TeacherChooseClassRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.HomeworkStateBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.entry.GetTaskDetailEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.ObjectiveHomeworkPreviewActivity;
import com.cyrevel.wisdom.teacher.homework.activity.OralHomeworkDetailActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCheckOralHomeworkActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCheckWrittenHomeworkActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherObjectiveHomeWorkDetailActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherPostHomeWorkActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherCheckTaskDetailFragment extends BaseFragment implements View.OnClickListener, GetTaskDetailEntry.TeacherTaskInfoListListener, TeacherChooseClassRecyclerAdapter.SelectClassListener, TeacherCheckStudentHomeworkRecyclerAdapter.HomeworkStateAdapterListener {
	@BindView(R.id.back_arrow)
	ImageView backArrow;
	@BindView(R.id.homework_name)
	TextView homeworkName;
	@BindView(R.id.homework_name_view)
	AutoCardView homeworkNameView;
	@BindView(R.id.statistics_button)
	TextView statisticsButton;
	@BindView(R.id.post_again_button)
	TextView postAgainButton;
	@BindView(R.id.class_recycler_view)
	RecyclerView classRecyclerView;
	@BindView(R.id.recycler_empty_view)
	RecycleEmptyView emptyView;
	@BindView(R.id.student_recycler_view)
	RecyclerView studentRecyclerView;
	/**
	 * Request code for both the oral and the written checking screens; a RESULT_OK from either
	 * triggers a reload on the next resume.
	 */
	public static final int Teacher_Correct_Oral_Homework_Request = 105;

	/**
	 * Set by the host through setListener; the statistics button does nothing while it is null.
	 */
	private TeacherCheckTaskDetailListener listener;

	/**
	 * Stores the task under the key that onCreate reads back.
	 */
	public static TeacherCheckTaskDetailFragment newInstance(HomeworkTaskInfoBean taskInfoBean) {
		TeacherCheckTaskDetailFragment f = new TeacherCheckTaskDetailFragment();
		Bundle b = new Bundle();
		b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
		f.setArguments(b);
		return f;
	}

	/**
	 * Host activity from onAttach, used for the adapters, toasts, results and finish.
	 */
	private Activity activity;
	private HomeworkTaskInfoBean taskInfoBean;
	private GetTaskDetailEntry getTaskDetailEntry;
	private TeacherChooseClassRecyclerAdapter classAdapter;
	private TeacherCheckStudentHomeworkRecyclerAdapter studentAdapter;
	/**
	 * needRefresh means a checking screen returned RESULT_OK and the list must be reloaded on
	 * resume; listRefresh means such a reload has happened, so leaving by the back arrow reports
	 * RESULT_OK.
	 */
	private boolean needRefresh = false;
	private boolean listRefresh = false;
	/**
	 * Class shown in the grid; null until the detail has loaded with at least one class.
	 */
	private ClassInfoBean currentClass;
	/**
	 * A single list instance, cleared and refilled on each class selection and handed to the
	 * student adapter.
	 */
	private List<HomeworkStateBean> homeworkStateList = new ArrayList<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void setListener(TeacherCheckTaskDetailListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			if (b.containsKey("HomeworkTaskInfoBean")) {
				// Without this key taskInfoBean stays null, and initViews reads it as soon as the
				// view is created.
				taskInfoBean = (HomeworkTaskInfoBean) b.getParcelable("HomeworkTaskInfoBean");
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_check_task_detail_layout, null, false);
		ButterKnife.bind(this, view);
		// initViews ends by starting the load, so every new view hierarchy triggers a fetch.
		initViews();
		bindClick();
		return view;
	}

	private void initViews() {
		// Provisional visibility based on the task passed in; the loaded detail decides again and
		// shows the button only for objective tasks.
		if (taskInfoBean.getTaskType().equals("oral") || taskInfoBean.getTaskType().equals("written")) {
			statisticsButton.setVisibility(View.GONE);
		} else {
			statisticsButton.setVisibility(View.VISIBLE);
		}
		homeworkName.setText(taskInfoBean.getTitle());
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		classRecyclerView.setLayoutManager(linearLayoutManager);
		classAdapter = new TeacherChooseClassRecyclerAdapter(activity);
		classAdapter.setListener(this);
		classRecyclerView.setAdapter(classAdapter);

		// Three columns of student cells.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
		studentRecyclerView.setLayoutManager(gridLayoutManager);
		studentAdapter = new TeacherCheckStudentHomeworkRecyclerAdapter(activity, taskInfoBean.getTaskType(), this);
		studentRecyclerView.setAdapter(studentAdapter);

		getTaskDetail();
	}

	private void getTaskDetail() {
		if (getTaskDetailEntry == null) {
			getTaskDetailEntry = new GetTaskDetailEntry(activity, this);
		}
		// The id goes out as decimal text, so 42 becomes "42".
		int taskId = taskInfoBean.getId();
		String studentId = "";
		// The dialog stays up until onGetTaskDetailFinish dismisses it, on success or failure.
		showProgressDialog("正在加载，请稍后...");
		getTaskDetailEntry.getTaskDetail(taskId + "", studentId);
	}

	private void bindClick() {
		backArrow.setOnClickListener(this);
		statisticsButton.setOnClickListener(this);
		homeworkNameView.setOnClickListener(this);
		postAgainButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from the four views registered in bindClick are handed to onClickViewAnimal; the
		// per-view actions are in onViewClick.
		onClickViewAnimal(v);
	}

	@Override
	protected void onViewClick(View view) {
		Bundle b = new Bundle();
		super.onViewClick(view);
		switch (view.getId()) {
			case R.id.back_arrow:
				// The caller gets RESULT_OK only after a reload that followed a correction.
				if (listRefresh) {
					activity.setResult(Activity.RESULT_OK);
				}
				activity.finish();
				break;
			case R.id.post_again_button:
				b.putBoolean("IsPostAgain", true);
				b.putString("HomeworkType", taskInfoBean.getTaskType());
				b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
				// Request code 119 comes back through onActivityResult, where RESULT_OK closes
				// this screen too.
				openActivityForResult(TeacherPostHomeWorkActivity.class, b, 119);
				break;
			case R.id.homework_name_view:
				// Oral and written tasks open the shared detail screen; objective tasks open the
				// preview with the selected class, which is null before any class is selected;
				// other types do nothing.
				if (taskInfoBean.getTaskType().equals("oral") || taskInfoBean.getTaskType().equals("written")) {
					b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
					openActivity(OralHomeworkDetailActivity.class, b);
				} else if (taskInfoBean.getTaskType().equals("objective")) {
					b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
					b.putParcelable("HKClassBean", currentClass);
					openActivity(ObjectiveHomeworkPreviewActivity.class, b);
				}
				break;
			case R.id.statistics_button:
				// Needs both a selected class and a host listener.
				if (currentClass != null && listener != null) {
					listener.onOpenStatisticFragment(taskInfoBean, currentClass);
				}
				break;
		}
	}

	@Override
	public void onGetTaskDetailFinish(String code, String message, HomeworkTaskInfoBean homeworkTaskInfoBean) {
		dismissProgressDialog();
		// Only the code "0" counts as success; any other code shows the server message and leaves
		// the screen as it was.
		if (code.equals("0")) {
			taskInfoBean = homeworkTaskInfoBean;
			// A task from a push holds only its id: its type and title are known from here on.
			statisticsButton.setVisibility(taskInfoBean.getTaskType().equals("objective") ? View.VISIBLE : View.GONE);
			homeworkName.setText(taskInfoBean.getTitle());
			// A new adapter is built because the task type passed to it may differ from the one
			// used in initViews.
			studentAdapter = new TeacherCheckStudentHomeworkRecyclerAdapter(activity, taskInfoBean.getTaskType(), this);
			studentRecyclerView.setAdapter(studentAdapter);
			// With no classes the method stops here: the class row keeps its old data and the new
			// student adapter is never filled.
			if (homeworkTaskInfoBean.getClassList() == null || homeworkTaskInfoBean.getClassList().size() == 0) {
				return;
			}
			classAdapter.setData(homeworkTaskInfoBean.getClassList());
			// Selecting the first class fills the grid at once.
			onClassSelected(homeworkTaskInfoBean.getClassList().get(0));
		} else {
			CommonUtils.showShortToast(activity, message);
		}
	}

	@Override
	public void onClassSelected(ClassInfoBean hkClassBean) {
		currentClass = hkClassBean;
		// The tapped bean's own row (ClassInfoBean.equals matches every class of one grade and subject);
		// the index is -1 if this bean is not in the task's current class list.
		int index = ClassInfoBean.rowOf(taskInfoBean.getClassList(), hkClassBean);
		classAdapter.setSelectedNum(index);
		// An empty class shows a toast and an empty student grid.
		if (hkClassBean.getStudentList() == null || hkClassBean.getStudentList().size() == 0) {
			homeworkStateList.clear();
			studentAdapter.setData(homeworkStateList);
			CommonUtils.showShortToast(activity, "该班级暂无学生");
			return;
		}
		// Regroups the students of currentClass into homeworkStateList, which the adapter then
		// receives again.
		initClassStudentStateList();
		studentAdapter.setData(homeworkStateList);

	}

	private void initClassStudentStateList() {
		// One group per record status, 0 to 3; a student with any other status falls into no group
		// and does not appear in the grid.
		HomeworkStateBean stateBean0 = new HomeworkStateBean(0);
		HomeworkStateBean stateBean1 = new HomeworkStateBean(1);
		HomeworkStateBean stateBean2 = new HomeworkStateBean(2);
		HomeworkStateBean stateBean3 = new HomeworkStateBean(3);
		// For statuses 0, 1, 1, 3, the groups for 0, 1, 2 and 3 get one, two, zero and one
		// students, and the list below becomes the groups for 1, 3 and 0.
		for (HKStudentBean studentBean : currentClass.getStudentList()) {
			if (studentBean.getRecordStatus() == 0) {
				stateBean0.getStudentList().add(studentBean);
			} else if (studentBean.getRecordStatus() == 1) {
				stateBean1.getStudentList().add(studentBean);
			} else if (studentBean.getRecordStatus() == 2) {
				stateBean2.getStudentList().add(studentBean);
			} else if (studentBean.getRecordStatus() == 3) {
				stateBean3.getStudentList().add(studentBean);
			}
		}

		homeworkStateList.clear();
		// Non-empty groups in the order 1, 2, 3, then 0
		if (stateBean1.getStudentList() != null && stateBean1.getStudentList().size() != 0) {
			homeworkStateList.add(stateBean1);
		}
		if (stateBean2.getStudentList() != null && stateBean2.getStudentList().size() != 0) {
			homeworkStateList.add(stateBean2);
		}
		if (stateBean3.getStudentList() != null && stateBean3.getStudentList().size() != 0) {
			homeworkStateList.add(stateBean3);
		}
		if (stateBean0.getStudentList() != null && stateBean0.getStudentList().size() != 0) {
			homeworkStateList.add(stateBean0);
		}
	}

	/**
	 * Implemented by the host to open statistics for a task and the selected class.
	 */
	public interface TeacherCheckTaskDetailListener {
		void onOpenStatisticFragment(HomeworkTaskInfoBean homeworkTaskInfoBean, ClassInfoBean classInfoBean);
	}

	/**
	 * Collects the students with record status 1 in class order; statuses 1, 2, 1 give the first
	 * and third students. The checking screens receive this list under StudentList. It reads
	 * currentClass, so a class must already be selected.
	 */
	public ArrayList<HKStudentBean> getNeedCorrectStudents() {
		ArrayList<HKStudentBean> tempList = new ArrayList<>();
		for (HKStudentBean student : currentClass.getStudentList()) {
			if (student.getRecordStatus() == 1) {
				tempList.add(student);
			}
		}
		return tempList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 119:
				if (resultCode == Activity.RESULT_OK) {
					// After a successful re-post, the host activity closes with RESULT_OK.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
				break;
			case Teacher_Correct_Oral_Homework_Request:
				if (resultCode == Activity.RESULT_OK) {
					// Only sets the flag; the reload waits for onResume, which runs after the
					// return.
					needRefresh = true;
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needRefresh) {
			// The flag is cleared before loading, so one result yields exactly one reload.
			listRefresh = true;
			needRefresh = false;
			getTaskDetail();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getTaskDetailEntry != null) {
			// Cancels the pending request and drops the entry; getTaskDetail builds a new one if
			// the view is created again.
			getTaskDetailEntry.cancelEntry();
			getTaskDetailEntry = null;
		}
	}

	@Override
	public void onStudnetClick(HKStudentBean studentBean) {
		// Students with status 0 are not opened. Objective tasks open their detail screen without
		// a result; oral and written tasks open their checking screens with request 105, so a
		// correction leads to a reload; other types do nothing.
		if (studentBean.getRecordStatus() != 0) {
			Bundle b = new Bundle();
			b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
			b.putParcelable("HKStudentBean", studentBean);
			b.putParcelable("HKClassBean", currentClass);
			b.putParcelableArrayList("StudentList", getNeedCorrectStudents());
			if (taskInfoBean.getTaskType().equals("objective")) {
				openActivity(TeacherObjectiveHomeWorkDetailActivity.class, b);
			} else if (taskInfoBean.getTaskType().equals("oral")) {
				openActivityForResult(TeacherCheckOralHomeworkActivity.class, b, Teacher_Correct_Oral_Homework_Request);
			} else if (taskInfoBean.getTaskType().equals("written")) {
				openActivityForResult(TeacherCheckWrittenHomeworkActivity.class, b, Teacher_Correct_Oral_Homework_Request);
			}
		}
	}
}
