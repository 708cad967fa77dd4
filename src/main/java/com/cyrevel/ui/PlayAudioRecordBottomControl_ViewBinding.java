/*
 * Fills the three view fields of a PlayAudioRecordBottomControl from a source view and clears them
 * again on unbind.
 */
package com.cyrevel.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class PlayAudioRecordBottomControl_ViewBinding<T extends PlayAudioRecordBottomControl> implements Unbinder {
  protected T target;

  @UiThread
  public PlayAudioRecordBottomControl_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class, failing with the quoted
    // field name if no such view is found.
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circle_progress_bar, "field 'circleProgressBar'", CircleProgressBar.class);
    target.moonImage = Utils.findRequiredViewAsType(source, R.id.moon_image, "field 'moonImage'", ImageView.class);
    target.mAudioPlay = Utils.findRequiredViewAsType(source, R.id.play_bt_image, "field 'mAudioPlay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind call throw instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circleProgressBar = null;
    target.moonImage = null;
    target.mAudioPlay = null;

    this.target = null;
  }
}
