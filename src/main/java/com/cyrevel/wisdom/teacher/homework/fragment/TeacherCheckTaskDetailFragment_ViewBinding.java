/*
 * Connects the task-detail fragment to eight views of its layout and releases them again. The
 * constructor finds each view by id under the root and assigns it to the matching field of the
 * target. unbind nulls the same eight fields and then the target, and a second call throws.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.autolayout.AutoCardView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherCheckTaskDetailFragment_ViewBinding<T extends TeacherCheckTaskDetailFragment> implements Unbinder {
	/**
	 * Null once unbind has run.
	 */
	protected T target;

	@UiThread
	public TeacherCheckTaskDetailFragment_ViewBinding(T target, View source) {
		this.target = target;

		// A missing id or a wrong view type throws, with the field name in the message, so all
		// eight ids must be in the inflated layout.
		target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
		target.homeworkName = Utils.findRequiredViewAsType(source, R.id.homework_name, "field 'homeworkName'", TextView.class);
		target.homeworkNameView = Utils.findRequiredViewAsType(source, R.id.homework_name_view, "field 'homeworkNameView'", AutoCardView.class);
		target.statisticsButton = Utils.findRequiredViewAsType(source, R.id.statistics_button, "field 'statisticsButton'", TextView.class);
		target.postAgainButton = Utils.findRequiredViewAsType(source, R.id.post_again_button, "field 'postAgainButton'", TextView.class);
		target.classRecyclerView = Utils.findRequiredViewAsType(source, R.id.class_recycler_view, "field 'classRecyclerView'", RecyclerView.class);
		target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
		target.studentRecyclerView = Utils.findRequiredViewAsType(source, R.id.student_recycler_view, "field 'studentRecyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// Guards against unbinding twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.backArrow = null;
		target.homeworkName = null;
		target.homeworkNameView = null;
		target.statisticsButton = null;
		target.postAgainButton = null;
		target.classRecyclerView = null;
		target.emptyView = null;
		target.studentRecyclerView = null;

		// Cleared last, so the guard above catches any further call.
		this.target = null;
	}
}
