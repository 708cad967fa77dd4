/*
 * Connects OralHomeworkDetailActivity's view fields to its layout. The constructor looks up each
 * required view by id and type and assigns it to the target. unbind clears both fields and the
 * target reference, and a second unbind throws IllegalStateException.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class OralHomeworkDetailActivity_ViewBinding<T extends OralHomeworkDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OralHomeworkDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.homeworkDetailContainer = Utils.findRequiredViewAsType(source, R.id.homework_detail_container, "field 'homeworkDetailContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.homeworkDetailContainer = null;

    this.target = null;
  }
}
