/*
 * Connects TeacherCheckOralHomeworkActivity's eight view fields to its layout. The constructor
 * finds each required view by id and type and stores it on the target. unbind clears every field
 * and the target reference, so a second unbind throws IllegalStateException.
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
import com.cyrevel.wisdom.minxue.R;

public class TeacherCheckOralHomeworkActivity_ViewBinding<T extends TeacherCheckOralHomeworkActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherCheckOralHomeworkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    // studentName is looked up by the title id from com.jph.takephoto.R, matching the @BindView on
    // the activity field.
    target.studentName = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'studentName'", TextView.class);
    target.studentHomeworkContainer = Utils.findRequiredViewAsType(source, R.id.student_homework_container, "field 'studentHomeworkContainer'", FrameLayout.class);
    target.teacherCorrectContainer = Utils.findRequiredViewAsType(source, R.id.teacher_correct_container, "field 'teacherCorrectContainer'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.scoreEditText = Utils.findRequiredViewAsType(source, R.id.score_edit_text, "field 'scoreEditText'", EditText.class);
    target.revise = Utils.findRequiredViewAsType(source, R.id.revise, "field 'revise'", TextView.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.pass, "field 'pass'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.studentName = null;
    target.studentHomeworkContainer = null;
    target.teacherCorrectContainer = null;
    target.emptyView = null;
    target.scoreEditText = null;
    target.revise = null;
    target.pass = null;

    this.target = null;
  }
}
