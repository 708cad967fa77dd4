/*
 * Runs the homework-posting flow as a stack of fragments in one container. PostHomeworkFragment is
 * at the bottom, the topic-catalog fragment can be pushed above it, and the topic fragment above
 * that. Each open hides the fragment below, adds the new one and pushes it onto the back stack, so
 * back reveals the earlier screen intact. Selections made higher up are passed down through this
 * activity's listener callbacks to the fragment below. After recreation, fragments already in the
 * manager are reused rather than added again.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.fragment.PostHomeworkFragment;
import com.cyrevel.wisdom.teacher.homework.fragment.TeacherChooseTopicContentsFragment;
import com.cyrevel.wisdom.teacher.homework.fragment.TeacherChooseTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class TeacherPostHomeWorkActivity extends BaseActivity implements PostHomeworkFragment.PostHomeworkListener
{

	/**
	 * Stays "" when the key is absent; only a present but empty value triggers the toast and
	 * finish.
	 */
	private String homeworkType = "";

	private PostHomeworkFragment postHomeworkFragment;
	private TeacherChooseTopicFragment teacherChooseTopicFragment;
	private TeacherChooseTopicContentsFragment teacherChooseTopicCatalogFragment;

	private boolean isPostAgain = false;
	private HomeworkTaskInfoBean taskInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contain_fragment_standard_layout);
		getExtraBundles();
		initViews();
	}

	private void getExtraBundles()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("HomeworkType"))
		{
			homeworkType = bundle.getString("HomeworkType");
			if (TextUtils.isEmpty(homeworkType))
			{
				CommonUtils.showShortToast(this, "缺少作业类型");
				// finish does not stop onCreate, so initViews still runs and may add the fragment.
				finish();
			}
		}
		if (bundle != null && bundle.containsKey("IsPostAgain"))
		{
			isPostAgain = bundle.getBoolean("IsPostAgain");
		}
		if (bundle != null && bundle.containsKey("HomeworkTaskInfoBean"))
		{
			taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");
		}
	}

	private void initViews()
	{
		// Restored fragments are picked up here and given this activity as listener, so their
		// callbacks reach this activity instance.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null)
		{
			for (Fragment fragment : fragments)
			{
				if (fragment instanceof PostHomeworkFragment)
				{
					postHomeworkFragment = (PostHomeworkFragment) fragment;
					postHomeworkFragment.setListener(this);
				} else if (fragment instanceof TeacherChooseTopicContentsFragment)
				{
					teacherChooseTopicCatalogFragment = (TeacherChooseTopicContentsFragment) fragment;
					teacherChooseTopicCatalogFragment.setListener(this);
				} else if (fragment instanceof TeacherChooseTopicFragment)
				{
					teacherChooseTopicFragment = (TeacherChooseTopicFragment) fragment;
					teacherChooseTopicFragment.setListener(this);
				}
			}
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Adds a post fragment only when none was restored, so the container never holds two.
		if (postHomeworkFragment == null)
		{
			// Only the post-again case passes the earlier task to the fragment.
			if (isPostAgain)
			{
				postHomeworkFragment = PostHomeworkFragment.newInstance(homeworkType, isPostAgain, taskInfoBean);
			} else
			{
				postHomeworkFragment = PostHomeworkFragment.newInstance(homeworkType);
			}
			postHomeworkFragment.setListener(this);
			ft.add(R.id.fragment_container, postHomeworkFragment);
		}
		// Commits even if state was already saved, at the risk of losing the transaction on
		// restore.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Only the post fragment receives activity results; the topic fragments are not given them.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(postHomeworkFragment != null) {
			postHomeworkFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onOpenChooseTopicCatalogFragment(ClassInfoBean classInfoBean, List<TopicModelBean> selectedList)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (postHomeworkFragment != null)
		{
			// Hidden rather than replaced, so its entered state survives and it reappears when the
			// back stack pops.
			ft.hide(postHomeworkFragment);
		}
		teacherChooseTopicCatalogFragment = TeacherChooseTopicContentsFragment.newInstance(classInfoBean, selectedList);
		teacherChooseTopicCatalogFragment.setListener(this);
		ft.add(R.id.fragment_container, teacherChooseTopicCatalogFragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onOpenChooseTopicFragment(TopicModelBean topicCatalogBean, List<TopicModelBean> selectedList)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (teacherChooseTopicCatalogFragment != null)
		{
			ft.hide(teacherChooseTopicCatalogFragment);
		}
		// The cast throws ClassCastException unless the caller's list is really an ArrayList.
		teacherChooseTopicFragment = TeacherChooseTopicFragment.newInstance(topicCatalogBean, (ArrayList<TopicModelBean>) selectedList);
		teacherChooseTopicFragment.setListener(this);
		ft.add(R.id.fragment_container, teacherChooseTopicFragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Passes the topics picked in the topic fragment down to the catalog fragment under it.
	 */
	@Override public void onChooseCatalogGetSelectedTopicList(TopicModelBean topicCatalogBean, List<TopicBean> selectedList) {
		if(teacherChooseTopicCatalogFragment != null) {
			teacherChooseTopicCatalogFragment.setSelectedList(topicCatalogBean, selectedList);
		}
	}

	/**
	 * Passes the catalog's final selection down to the post fragment.
	 */
	@Override public void onPostHKGetSelectedTopicList(List<TopicModelBean> selectedList) {
		if(postHomeworkFragment != null){
			postHomeworkFragment.setSelectedList(selectedList);
		}
	}
}
