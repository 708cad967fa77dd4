/*
 * Fills the four view fields of TeacherSRChooseStudentFragment from the inflated layout by id, and
 * clears them in unbind. Utils.findRequiredViewAsType throws when an id is missing or a view has
 * another type, so the RecyclerView and RecycleEmptyView field types must match the layout. unbind
 * nulls each field and then the target, so calling it a second time throws IllegalStateException.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherSRChooseStudentFragment_ViewBinding<T extends TeacherSRChooseStudentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherSRChooseStudentFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.student_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.title = null;
    target.recyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
