/*
 * Implements ButterKnife's Unbinder for DoWrongCollectionActivity. The constructor finds seven
 * views in source and stores them in the activity's fields, and unbind nulls the same fields. The
 * bound fields and their types must match the activity's @BindView declarations; otherwise
 * findRequiredViewAsType fails when the activity is created.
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

public class DoWrongCollectionActivity_ViewBinding<T extends DoWrongCollectionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DoWrongCollectionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.doHomeworkViewPager = Utils.findRequiredViewAsType(source, R.id.do_homework_viewPager, "field 'doHomeworkViewPager'", NoScrollViewPager.class);
    target.previousArrow = Utils.findRequiredViewAsType(source, R.id.previous_arrow_image, "field 'previousArrow'", ImageView.class);
    target.topicPositionText = Utils.findRequiredViewAsType(source, R.id.topic_position, "field 'topicPositionText'", TextView.class);
    target.nextArrow = Utils.findRequiredViewAsType(source, R.id.next_arrow_image, "field 'nextArrow'", ImageView.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submit'", TextView.class);
    // The delete button is bound as a TextView, which matches its field type in the activity.
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once: after it, target is null and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.doHomeworkViewPager = null;
    target.previousArrow = null;
    target.topicPositionText = null;
    target.nextArrow = null;
    target.backArrow = null;
    target.submit = null;
    target.deleteButton = null;

    this.target = null;
  }
}
