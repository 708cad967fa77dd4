/*
 * Connects the homework list activity to its layout. The constructor finds four views by id in the
 * given root, checks their types and stores them in the target's fields. unbind sets those fields
 * and its own target reference back to null.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capricorn.RayMenu;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherHomeWorkMainActivity_ViewBinding<T extends TeacherHomeWorkMainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherHomeWorkMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.selectDate = Utils.findRequiredViewAsType(source, R.id.select_date, "field 'selectDate'", TextView.class);
    target.rayMenu = Utils.findRequiredViewAsType(source, R.id.ray_menu, "field 'rayMenu'", RayMenu.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.tasklist_recyclerview, "field 'recycleView'", PullToRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.selectDate = null;
    target.rayMenu = null;
    target.recycleView = null;

    this.target = null;
  }
}
