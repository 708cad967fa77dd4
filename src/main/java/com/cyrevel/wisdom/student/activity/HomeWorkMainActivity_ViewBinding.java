/*
 * Wires HomeWorkMainActivity's four view fields to views found by id in a source view and clears
 * them again. The constructor looks up each id, casts it to the field's type and assigns it.
 * findRequiredViewAsType throws, naming the quoted field, if a view is missing or of the wrong
 * type. unbind nulls the fields and the stored target.
 */
package com.cyrevel.wisdom.student.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.HomeworkTopView;
import com.cyrevel.wisdom.minxue.R;

public class HomeWorkMainActivity_ViewBinding<T extends HomeWorkMainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeWorkMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.topview = Utils.findRequiredViewAsType(source, R.id.topview, "field 'topview'", HomeworkTopView.class);
    target.selectDate = Utils.findRequiredViewAsType(source, R.id.select_date, "field 'selectDate'", TextView.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    // The pull-to-refresh wrapper is bound here. The activity reaches the inner RecyclerView
    // through getRefreshableView.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.tasklist_recyclerview, "field 'recycleView'", PullToRefreshRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topview = null;
    target.selectDate = null;
    target.backArrow = null;
    target.recycleView = null;

    // Clearing the target marks this binding as used up.
    this.target = null;
  }
}
