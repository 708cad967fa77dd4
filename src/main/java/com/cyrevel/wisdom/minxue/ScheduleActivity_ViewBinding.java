/*
 * Binds a back arrow, a schedule view and a fragment container from a root view into a
 * ScheduleActivity, and nulls them again in unbind.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ScheduleActivity_ViewBinding<T extends ScheduleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ScheduleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    // Uses the untyped lookup. The view must exist under schedule_view, but any View class is
    // accepted, and no class check is made here.
    target.scheduleView = Utils.findRequiredView(source, R.id.schedule_view, "field 'scheduleView'");
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran, since the target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.scheduleView = null;
    target.fragmentContainer = null;

    this.target = null;
  }
}
