/*
 * Looks up the four views of StudentHomeActivity by id and stores them in the activity's fields,
 * then clears them again on unbind. findRequiredViewAsType fails when a view is missing or has
 * another type, so the layout must contain all four ids.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StudentHomeActivity_ViewBinding<T extends StudentHomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StudentHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.home_viewPager, "field 'homeViewPager'", ViewPager.class);
    target.homeBottomLearn = Utils.findRequiredViewAsType(source, R.id.home_bottom_learn, "field 'homeBottomLearn'", ImageView.class);
    target.homeBottomMine = Utils.findRequiredViewAsType(source, R.id.home_bottom_mine, "field 'homeBottomMine'", ImageView.class);
    target.homeBottomClass = Utils.findRequiredViewAsType(source, R.id.home_bottom_class, "field 'homeBottomClass'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeViewPager = null;
    target.homeBottomLearn = null;
    target.homeBottomMine = null;
    target.homeBottomClass = null;

    // Dropping the target reference is what makes a repeat call fail the check above.
    this.target = null;
  }
}
