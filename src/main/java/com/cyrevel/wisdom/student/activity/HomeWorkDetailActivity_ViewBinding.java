/*
 * Wires HomeWorkDetailActivity's four view fields to views found by id in a source view and clears
 * them again. The constructor looks up each id, casts it to the field's type and assigns it.
 * findRequiredViewAsType throws, naming the quoted field, if a view is missing or of the wrong
 * type. unbind nulls the fields and the stored target.
 */
package com.cyrevel.wisdom.student.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.HomeworkAirplaneView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class HomeWorkDetailActivity_ViewBinding<T extends HomeWorkDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeWorkDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.airplaneView = Utils.findRequiredViewAsType(source, R.id.airplane_view, "field 'airplaneView'", HomeworkAirplaneView.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.homework_detail_list_recyclerview, "field 'recycleView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.airplaneView = null;
    target.backArrow = null;
    target.recycleView = null;
    target.emptyView = null;

    // Clearing the target marks this binding as used up.
    this.target = null;
  }
}
