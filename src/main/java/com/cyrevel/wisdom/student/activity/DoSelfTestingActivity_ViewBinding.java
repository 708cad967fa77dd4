/*
 * Implements ButterKnife's Unbinder for DoSelfTestingActivity. The constructor looks up six views
 * in source by id and stores them in the activity's fields, and unbind sets those same fields back
 * to null. Each lookup goes through findRequiredViewAsType, which fails when a view is missing or
 * has the wrong type.
 */
package com.cyrevel.wisdom.student.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.NoScrollViewPager;
import com.cyrevel.wisdom.minxue.R;

public class DoSelfTestingActivity_ViewBinding<T extends DoSelfTestingActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; once it is null, the bindings count as released.
   */
  protected T target;

  @UiThread
  public DoSelfTestingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.doHomeworkViewPager = Utils.findRequiredViewAsType(source, R.id.do_homework_viewPager, "field 'doHomeworkViewPager'", NoScrollViewPager.class);
    target.previousArrow = Utils.findRequiredViewAsType(source, R.id.previous_arrow_image, "field 'previousArrow'", ImageView.class);
    target.topicPositionText = Utils.findRequiredViewAsType(source, R.id.topic_position, "field 'topicPositionText'", TextView.class);
    target.nextArrow = Utils.findRequiredViewAsType(source, R.id.next_arrow_image, "field 'nextArrow'", ImageView.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.doHomeworkViewPager = null;
    target.previousArrow = null;
    target.topicPositionText = null;
    target.nextArrow = null;
    target.backArrow = null;
    target.submit = null;

    this.target = null;
  }
}
