/*
 * Connects a post-homework fragment to the views of its inflated layout and later lets go of them.
 * The constructor looks up fifteen views by id under the given root and stores each one in a field
 * of the target. unbind clears those same fields and then the target itself, so the pair is used
 * as one bind followed by one unbind.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capricorn.ArcMenu;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.wisdom.minxue.R;

public class PostHomeworkFragment_ViewBinding<T extends PostHomeworkFragment> implements Unbinder {
	/**
	 * The fragment whose fields are filled. It is null after unbind, which is how a second unbind
	 * is detected.
	 */
	protected T target;

	@UiThread
	public PostHomeworkFragment_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup searches under source for the id and casts the view to the given class. It
		// throws if the view is missing or of another type, naming the field in its message, so
		// every one of these ids must exist in the layout.
		target.toolArcMenu = Utils.findRequiredViewAsType(source, R.id.tool_arc_menu, "field 'toolArcMenu'", ArcMenu.class);
		target.contentEditText = Utils.findRequiredViewAsType(source, R.id.enter_content_edit_text, "field 'contentEditText'", EditText.class);
		target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
		target.postHomeworkTitle = Utils.findRequiredViewAsType(source, R.id.post_homework_title, "field 'postHomeworkTitle'", TextView.class);
		target.titleEditText = Utils.findRequiredViewAsType(source, R.id.enter_title_edit_text, "field 'titleEditText'", EditText.class);
		target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", AutoFrameLayout.class);
		target.chosenTopic = Utils.findRequiredViewAsType(source, R.id.chosen_topic, "field 'chosenTopic'", TextView.class);
		target.chooseTopicView = Utils.findRequiredViewAsType(source, R.id.choose_topic_view, "field 'chooseTopicView'", AutoFrameLayout.class);
		target.addAttachView = Utils.findRequiredViewAsType(source, R.id.add_attach_view, "field 'addAttachView'", AutoFrameLayout.class);
		target.gradeAndSubject = Utils.findRequiredViewAsType(source, R.id.grade_and_subject, "field 'gradeAndSubject'", TextView.class);
		target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
		target.postHomeworkButton = Utils.findRequiredViewAsType(source, R.id.post_homework_button, "field 'postHomeworkButton'", TextView.class);
		target.attachRecyclerView = Utils.findRequiredViewAsType(source, R.id.attach_recycler_view, "field 'attachRecyclerView'", RecyclerView.class);
		target.classRecyclerView = Utils.findRequiredViewAsType(source, R.id.class_recycler_view, "field 'classRecyclerView'", RecyclerView.class);
		target.studentRecyclerView = Utils.findRequiredViewAsType(source, R.id.student_recycler_view, "field 'studentRecyclerView'", RecyclerView.class);
	}

	/**
	 * Subclasses that override this must call the super version, or these fields stay set.
	 */
	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws here rather than silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Dropping the view references lets the fragment outlive its view hierarchy without
		// holding on to it.
		target.toolArcMenu = null;
		target.contentEditText = null;
		target.backArrow = null;
		target.postHomeworkTitle = null;
		target.titleEditText = null;
		target.contentView = null;
		target.chosenTopic = null;
		target.chooseTopicView = null;
		target.addAttachView = null;
		target.gradeAndSubject = null;
		target.endDate = null;
		target.postHomeworkButton = null;
		target.attachRecyclerView = null;
		target.classRecyclerView = null;
		target.studentRecyclerView = null;

		// Cleared last, so the guard above trips on any later call.
		this.target = null;
	}
}
