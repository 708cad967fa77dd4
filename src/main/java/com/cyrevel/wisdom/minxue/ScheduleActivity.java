/*
 * Shows the signed-in user's class timetable and lets them edit one cell at a time. On create it
 * loads the schedule for the user ID through GetClassScheduleEntry and passes it to
 * SchedulePresenter, which draws it into scheduleView and reports cell taps back through
 * onCourseClick. A tap opens ScheduleEditFragment for the tapped course, or for a new course built
 * from the cell's tag. When the fragment reports a save, the course is written into the local map
 * and the whole map is sent as JSON through SaveClassScheduleEntry. A failed save rolls the local
 * change back.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ScheduleBean;
import com.cyrevel.wisdom.bean.ScheduleCourseBean;
import com.cyrevel.wisdom.entry.GetClassScheduleEntry;
import com.cyrevel.wisdom.entry.SaveClassScheduleEntry;
import com.cyrevel.wisdom.fragment.ScheduleEditFragment;
import com.cyrevel.wisdom.presenter.SchedulePresenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivity extends BaseActivity implements View.OnClickListener,
		GetClassScheduleEntry.GetClassScheduleListener, SchedulePresenter.ScheduleClickListener,
		SaveClassScheduleEntry.SaveClassScheduleListener,ScheduleEditFragment.ScheduleEditDialogListener {

	@BindView(R.id.back_arrow)
	ImageView backArrow;
	@BindView(R.id.schedule_view)
	View scheduleView;
	@BindView(R.id.fragment_container)
	FrameLayout fragmentContainer;

	/**
	 * Set only while the edit fragment is shown; dismissScheduleEditFragment clears it.
	 */
	private ScheduleEditFragment scheduleEditFragment;

	private GetClassScheduleEntry getClassScheduleEntry;
	private SaveClassScheduleEntry saveClassScheduleEntry;

	private SchedulePresenter schedulePresenter;

	/**
	 * Null until the first load finishes. On load failure it becomes an empty ScheduleBean, so
	 * later taps and saves have an object to work with.
	 */
	private ScheduleBean scheduleBean;

	/**
	 * Tag of the last tapped cell and the map key under which edits are stored. onCourseClick,
	 * onSaveCourse and onSaveScheduleFinish all read it, so only one edit is tracked at a time.
	 */
	private String currentKey = "";
	private ScheduleCourseBean currentCourseBean;
	/**
	 * Snapshot taken in onSaveCourse so onSaveScheduleFinish can undo the edit if the server
	 * rejects it.
	 */
	private boolean currentCourseExisted;
	private String previousText;
	private String previousColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_layout);
		ButterKnife.bind(this);
		initViews();
		bindClick();
	}

	private void initViews() {
		schedulePresenter = new SchedulePresenter(scheduleView, this);
		getClassSchedule();
	}

	private void getClassSchedule() {
		if (getClassScheduleEntry == null) {
			getClassScheduleEntry = new GetClassScheduleEntry(this, this);
		}
		showProgressDialog(this, "正在加载数据，请稍后...");
		getClassScheduleEntry.getClassSchedule("" + getUserModule().getUserId());
	}

	@Override
	public void onGetScheduleFinish(String code, String message, ScheduleBean scheduleBean) {
		dismissProgressDialog();
		// "0" is the only code treated as success; any other code shows the server message.
		if (code.equals("0")) {
			this.scheduleBean = scheduleBean;
			schedulePresenter.setScheduleBean(scheduleBean);
		} else {
			CommonUtils.showShortToast(this, message);
			this.scheduleBean = new ScheduleBean();
		}
	}

	public void bindClick() {
		backArrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		onClickViewAnimal(view);
	}

	/**
	 * Reached through onClickViewAnimal from onClick. Only the back arrow is registered, and it
	 * closes the activity.
	 */
	protected void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.back_arrow:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending load and save requests and drops the entries, so a later load or
		// save would create new ones.
		if (getClassScheduleEntry != null) {
			getClassScheduleEntry.cancelEntry();
			getClassScheduleEntry = null;
		}
		if (saveClassScheduleEntry != null) {
			saveClassScheduleEntry.cancelEntry();
			saveClassScheduleEntry = null;
		}
	}

	@Override
	public void onCourseClick(View v) {
		currentKey = (String) v.getTag();
		// Taps are ignored for views with no tag, and until a schedule with a course map has been
		// loaded.
		if (TextUtils.isEmpty(currentKey) || scheduleBean == null || scheduleBean.getCourseHashMap() == null)
			return;
		currentCourseBean = scheduleBean.getCourseHashMap().get(currentKey);
		if (currentCourseBean != null) {
			showScheduleEditFragment(currentCourseBean);
		} else {
			// A cell with no course gets a fresh bean whose day and course number come from the
			// tag split on "0": a tag "305" gives day "3" and course number "5".
			String[] tempString = currentKey.split("0");
			currentCourseBean = new ScheduleCourseBean();
			if (tempString[0].equals("1")) {
				currentCourseBean.setDay("一");
			} else if (tempString[0].equals("2")) {
				currentCourseBean.setDay("二");
			} else if (tempString[0].equals("3")) {
				currentCourseBean.setDay("三");
			} else if (tempString[0].equals("4")) {
				currentCourseBean.setDay("四");
			} else if (tempString[0].equals("5")) {
				currentCourseBean.setDay("五");
			} else if (tempString[0].equals("6")) {
				currentCourseBean.setDay("六");
			} else if (tempString[0].equals("7")) {
				currentCourseBean.setDay("日");
			}
			currentCourseBean.setDay(tempString[0]);
			currentCourseBean.setCourseNum(tempString[1]);
			showScheduleEditFragment(currentCourseBean);
		}

	}

	/**
	 * Adds the editor on top of fragment_container and puts it on the back stack, so Back can
	 * close it. The activity registers itself to receive the save and dismiss callbacks.
	 */
	public void showScheduleEditFragment(ScheduleCourseBean courseBean) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		scheduleEditFragment = ScheduleEditFragment.newInstance(courseBean);
		scheduleEditFragment.setListener(this);
		ft.add(R.id.fragment_container, scheduleEditFragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public void saveClassSchedule() {
		if (saveClassScheduleEntry == null) {
			saveClassScheduleEntry = new SaveClassScheduleEntry(this, this);
		}
		showProgressDialog(this, "正在提交，请稍后...");
		String content = getCourseContent();
		saveClassScheduleEntry.saveClassSchedule("" + getUserModule().getUserId(), content);
	}

	/**
	 * Builds one JSON object keyed by the map keys, each value holding only the course's text and
	 * color, e.g. {"305":{"text":...,"color":...}}. The whole map is sent every time, not just the
	 * edited cell.
	 */
	private String getCourseContent() {
		JSONObject object = new JSONObject();
		HashMap<String, ScheduleCourseBean> courseHashMap = scheduleBean.getCourseHashMap();
		Iterator<Map.Entry<String, ScheduleCourseBean>> iter = courseHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ScheduleCourseBean> entry = iter.next();
			String key = entry.getKey();
			ScheduleCourseBean val = entry.getValue();
			try {
				JSONObject tempObject = new JSONObject();
				tempObject.put("text", val.getText());
				tempObject.put("color", val.getColor());
				object.putOpt(key, tempObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object.toString();
	}

	@Override
	public void onSaveScheduleFinish(String code, String message) {
		dismissProgressDialog();
		// On success the presenter redraws from the local map, which already holds the edit.
		if (code.equals("0")) {
			schedulePresenter.setScheduleBean(scheduleBean);
		} else {
			// On failure a course that existed before the edit gets its old values back; a new
			// entry at currentKey is taken out of the local map.
			if (currentCourseExisted) {
				currentCourseBean.setText(previousText);
				currentCourseBean.setColor(previousColor);
			} else {
				scheduleBean.getCourseHashMap().remove(currentKey);
			}
			CommonUtils.showShortToast(this, message);
		}
	}

	@Override
	public void onSaveCourse(String content, String color) {
		dismissScheduleEditFragment();
		// True only when the map already holds this same bean object. A bean built for an empty
		// cell is not in the map yet, so this is false, and a failed save removes it.
		currentCourseExisted = scheduleBean.getCourseHashMap().get(currentKey) == currentCourseBean;
		previousText = currentCourseBean.getText();
		previousColor = currentCourseBean.getColor();
		currentCourseBean.setText(content);
		currentCourseBean.setColor(color);
		// The map is changed before the request is sent, so getCourseContent includes this edit.
		scheduleBean.getCourseHashMap().put(currentKey, currentCourseBean);
		saveClassSchedule();
	}

	@Override
	public void onDismissFragment() {
		dismissScheduleEditFragment();
	}

	/**
	 * Leaves the fragments untouched when no editor is open, but always clears the field.
	 */
	public void dismissScheduleEditFragment() {
		if (scheduleEditFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(scheduleEditFragment);
			ft.commitAllowingStateLoss();
		}
		scheduleEditFragment = null;
	}
}
