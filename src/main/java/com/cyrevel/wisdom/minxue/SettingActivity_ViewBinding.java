/*
 * Binds SettingActivity's view fields. The constructor looks up each ID in the source view and
 * stores it in the matching field, and unbind sets those fields back to null.
 * findRequiredViewAsType throws an exception naming the field when a view is missing or of the
 * wrong type, so every layout SettingActivity uses must contain all eight IDs.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already released.
   */
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.modifyPasswordView = Utils.findRequiredViewAsType(source, R.id.modify_password_view, "field 'modifyPasswordView'", AutoRelativeLayout.class);
    target.clearCacheView = Utils.findRequiredViewAsType(source, R.id.clear_cache_view, "field 'clearCacheView'", AutoRelativeLayout.class);
    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedback_view, "field 'feedbackView'", AutoRelativeLayout.class);
    target.aboutUsView = Utils.findRequiredViewAsType(source, R.id.about_us_view, "field 'aboutUsView'", AutoRelativeLayout.class);
    target.checkUpdateView = Utils.findRequiredViewAsType(source, R.id.check_update_view, "field 'checkUpdateView'", AutoRelativeLayout.class);
    target.logOutButton = Utils.findRequiredViewAsType(source, R.id.log_out_button, "field 'logOutButton'", TextView.class);
    target.clearCacheText = Utils.findRequiredViewAsType(source, R.id.clear_cache_text, "field 'clearCacheText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.modifyPasswordView = null;
    target.clearCacheView = null;
    target.feedbackView = null;
    target.aboutUsView = null;
    target.checkUpdateView = null;
    target.logOutButton = null;
    target.clearCacheText = null;

    this.target = null;
  }
}
