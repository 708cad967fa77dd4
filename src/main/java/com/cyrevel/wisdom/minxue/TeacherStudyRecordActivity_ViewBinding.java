/*
 * Looks up five views in a root view and stores them in a TeacherStudyRecordActivity: a back
 * arrow, three TextViews and a RecyclerView. unbind clears them and the target, and works only
 * once.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TeacherStudyRecordActivity_ViewBinding<T extends TeacherStudyRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherStudyRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // All five lookups are required, so a missing id or a wrong class throws IllegalStateException
    // naming the quoted field.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.checkStudent = Utils.findRequiredViewAsType(source, R.id.check_student, "field 'checkStudent'", TextView.class);
    target.selectDate = Utils.findRequiredViewAsType(source, R.id.select_date_button, "field 'selectDate'", TextView.class);
    // The list comes from class_recycler_view, and selectDate is the TextView found under
    // select_date_button.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.class_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Second and later unbind calls throw, because target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.title = null;
    target.checkStudent = null;
    target.selectDate = null;
    target.recyclerView = null;

    this.target = null;
  }
}
