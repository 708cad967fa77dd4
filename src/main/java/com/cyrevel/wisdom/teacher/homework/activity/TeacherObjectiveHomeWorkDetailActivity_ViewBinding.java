/*
 * Binds the detail activity's four view fields to views looked up by id in a source view, and
 * nulls them again on unbind. Each lookup is required, so a layout lacking any of the ids fails
 * inside the constructor. The binder keeps the target only until unbind clears it.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.CircleProgressBar;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherObjectiveHomeWorkDetailActivity_ViewBinding<T extends TeacherObjectiveHomeWorkDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherObjectiveHomeWorkDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.homework_detail_list_recyclerview, "field 'recycleView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.homework_complete_progress, "field 'circleProgressBar'", CircleProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.recycleView = null;
    target.emptyView = null;
    target.circleProgressBar = null;

    // Dropping the reference lets the activity be collected and marks the binding as cleared.
    this.target = null;
  }
}
