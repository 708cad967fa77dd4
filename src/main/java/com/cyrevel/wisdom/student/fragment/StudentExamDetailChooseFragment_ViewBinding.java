/*
 * Connects StudentExamDetailChooseFragment's four view fields to the views of its layout by id,
 * and unbind nulls those fields and the target.
 */
package com.cyrevel.wisdom.student.fragment;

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

public class StudentExamDetailChooseFragment_ViewBinding<T extends StudentExamDetailChooseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StudentExamDetailChooseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if its id is missing from the layout.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.resource_detail_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.title = null;
    target.recyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
