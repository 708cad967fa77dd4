/*
 * Assigns backArrow, selectDate and title on the study-record activity from the given view
 * hierarchy, looking each one up as a required view of the stated type with its field name quoted
 * for error text. The title id is resolved through com.jph.takephoto.R rather than the app's R.
 * unbind clears all three fields and target, and throws IllegalStateException if called again.
 */
package com.cyrevel.wisdom.student.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class StudentStudyRecordActivity_ViewBinding<T extends StudentStudyRecordActivity> implements Unbinder {
	protected T target;

	@UiThread
	public StudentStudyRecordActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
		target.selectDate = Utils.findRequiredViewAsType(source, R.id.select_date_button, "field 'selectDate'", TextView.class);
		target.title = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'title'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.backArrow = null;
		target.selectDate = null;
		target.title = null;

		this.target = null;
	}
}
