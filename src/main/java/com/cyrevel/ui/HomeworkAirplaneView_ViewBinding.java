/*
 * Finds each of the five child views by id under the source view, checks its type and stores it in
 * the matching field of the target HomeworkAirplaneView. unbind clears those fields and the held
 * target, so a second unbind call fails.
 */
package com.cyrevel.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.wisdom.minxue.R;

public class HomeworkAirplaneView_ViewBinding<T extends HomeworkAirplaneView> implements Unbinder {
  protected T target;

  @UiThread
  public HomeworkAirplaneView_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view is not of the
    // given class. The quoted field name is used in that error message.
    target.fireImage = Utils.findRequiredViewAsType(source, R.id.homework_airplane_fire_image, "field 'fireImage'", ImageView.class);
    target.stateText = Utils.findRequiredViewAsType(source, R.id.homework_state_text, "field 'stateText'", TextView.class);
    target.rateText = Utils.findRequiredViewAsType(source, R.id.homework_complete_rate_text, "field 'rateText'", TextView.class);
    target.airplaneView = Utils.findRequiredViewAsType(source, R.id.homework_airplane_view, "field 'airplaneView'", AutoFrameLayout.class);
    target.cloudImage = Utils.findRequiredViewAsType(source, R.id.homework_airplane_cloud_image, "field 'cloudImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a repeat call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fireImage = null;
    target.stateText = null;
    target.rateText = null;
    target.airplaneView = null;
    target.cloudImage = null;

    // Clearing the target is the marker that the check above tests on any later call.
    this.target = null;
  }
}
