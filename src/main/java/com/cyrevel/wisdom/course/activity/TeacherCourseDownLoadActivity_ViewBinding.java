/*
 * Binds the two views that TeacherCourseDownLoadActivity declares with BindView, looking them up
 * by id in a source view when ButterKnife.bind runs, and clears those fields on unbind.
 */
package com.cyrevel.wisdom.course.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class TeacherCourseDownLoadActivity_ViewBinding<T extends TeacherCourseDownLoadActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherCourseDownLoadActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if the id is missing from the layout; the
    // field name in the argument appears in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.download_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.spaceView = Utils.findRequiredView(source, R.id.space_view, "field 'spaceView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.spaceView = null;

    this.target = null;
  }
}
