/*
 * Connects each annotated view field of HomeLearnFragment to its view in the inflated layout, and
 * clears those fields again on unbind. The constructor looks up every id with
 * findRequiredViewAsType, which checks that the view exists and has the expected type, naming the
 * field in its error message. unbind nulls the same fields and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.HomeBezierView;
import com.cyrevel.wisdom.minxue.R;

public class HomeLearnFragment_ViewBinding<T extends HomeLearnFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomeLearnFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.homeHomeworkImage = Utils.findRequiredViewAsType(source, R.id.home_homework_image, "field 'homeHomeworkImage'", ImageView.class);
    target.homeSelfstudyImage = Utils.findRequiredViewAsType(source, R.id.home_selfstudy_image, "field 'homeSelfstudyImage'", ImageView.class);
    target.homeTestImage = Utils.findRequiredViewAsType(source, R.id.home_test_image, "field 'homeTestImage'", ImageView.class);
    target.homeCloudImage = Utils.findRequiredViewAsType(source, R.id.home_cloud_image, "field 'homeCloudImage'", ImageView.class);
    target.homeActivityImage = Utils.findRequiredViewAsType(source, R.id.home_activity_image, "field 'homeActivityImage'", ImageView.class);
    target.activeTip = Utils.findRequiredViewAsType(source, R.id.new_active_tip, "field 'activeTip'", TextView.class);
    target.bezierView = Utils.findRequiredViewAsType(source, R.id.bezierView, "field 'bezierView'", HomeBezierView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copies the field into a local so the null check and the clearing below work on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeHomeworkImage = null;
    target.homeSelfstudyImage = null;
    target.homeTestImage = null;
    target.homeCloudImage = null;
    target.homeActivityImage = null;
    target.activeTip = null;
    target.bezierView = null;

    // Clearing the target is what makes a later unbind call fail the check above.
    this.target = null;
  }
}
