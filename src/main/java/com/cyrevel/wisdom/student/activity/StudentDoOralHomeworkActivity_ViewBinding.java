/*
 * ButterKnife.bind in StudentDoOralHomeworkActivity builds this binder. The constructor looks up
 * six views by id in source: the back arrow, the submit button, the three fragment containers and
 * the empty view. It assigns each one to the matching activity field. findRequiredViewAsType
 * throws when an id is missing from the layout or has the wrong view type, so every bound view
 * must exist in the layout. unbind sets all six fields to null and then drops the target.
 */
package com.cyrevel.wisdom.student.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class StudentDoOralHomeworkActivity_ViewBinding<T extends StudentDoOralHomeworkActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StudentDoOralHomeworkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitButton'", TextView.class);
    target.homeworkContentContainer = Utils.findRequiredViewAsType(source, R.id.homework_content_container, "field 'homeworkContentContainer'", FrameLayout.class);
    target.homeworkTeacherCorrectContainer = Utils.findRequiredViewAsType(source, R.id.homework_teacher_correct_container, "field 'homeworkTeacherCorrectContainer'", FrameLayout.class);
    target.studentHomeworkContainer = Utils.findRequiredViewAsType(source, R.id.student_homework_container, "field 'studentHomeworkContainer'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.submitButton = null;
    target.homeworkContentContainer = null;
    target.homeworkTeacherCorrectContainer = null;
    target.studentHomeworkContainer = null;
    target.emptyView = null;

    this.target = null;
  }
}
