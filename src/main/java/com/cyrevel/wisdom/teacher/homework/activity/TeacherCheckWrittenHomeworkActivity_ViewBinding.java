/*
 * Butter Knife binding for the written-homework grading activity. The constructor looks up each
 * annotated view in source by ID, casts it to the field's type and assigns it to the target,
 * failing at once if a view is missing or of the wrong type. unbind clears those fields and drops
 * the target, so a second call throws.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class TeacherCheckWrittenHomeworkActivity_ViewBinding<T extends TeacherCheckWrittenHomeworkActivity> implements Unbinder {
  /**
   * Becomes null after unbind; this is how repeated calls are detected.
   */
  protected T target;

  @UiThread
  public TeacherCheckWrittenHomeworkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    // Unlike the other IDs, this one is taken from the takephoto library's R class.
    target.studentName = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'studentName'", TextView.class);
    target.studentHomeworkContainer = Utils.findRequiredViewAsType(source, R.id.student_homework_container, "field 'studentHomeworkContainer'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.scoreEditText = Utils.findRequiredViewAsType(source, R.id.score_edit_text, "field 'scoreEditText'", EditText.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.pass, "field 'pass'", TextView.class);
    target.correctView = Utils.findRequiredViewAsType(source, R.id.correct_view, "field 'correctView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here rather than silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.studentName = null;
    target.studentHomeworkContainer = null;
    target.emptyView = null;
    target.scoreEditText = null;
    target.pass = null;
    target.correctView = null;

    // Dropping the reference lets the activity be garbage-collected and marks this binding as
    // cleared.
    this.target = null;
  }
}
