/*
 * Looks up TeacherHomeActivity's pager and three tab buttons by id and stores them in the
 * activity's fields, then clears them on unbind. findRequiredViewAsType fails if any id is missing
 * from the layout or the view has another type, so activity_teacher_home must contain all four.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TeacherHomeActivity_ViewBinding<T extends TeacherHomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.teacher_home_viewPager, "field 'homeViewPager'", ViewPager.class);
    target.homeButtonView = Utils.findRequiredViewAsType(source, R.id.home_button_view, "field 'homeButtonView'", RelativeLayout.class);
    target.classButtonView = Utils.findRequiredViewAsType(source, R.id.class_button_view, "field 'classButtonView'", RelativeLayout.class);
    target.mineButtonView = Utils.findRequiredViewAsType(source, R.id.mine_button_view, "field 'mineButtonView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeViewPager = null;
    target.homeButtonView = null;
    target.classButtonView = null;
    target.mineButtonView = null;

    this.target = null;
  }
}
