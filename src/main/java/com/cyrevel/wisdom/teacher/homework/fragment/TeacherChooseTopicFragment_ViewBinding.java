/*
 * Fills the topic-picking fragment's four view fields from the inflated layout by resource id and
 * sets them to null on unbind. The fields must be filled before the fragment's own setup code
 * reads them. Unbind works only once and throws if the target was already cleared.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class TeacherChooseTopicFragment_ViewBinding<T extends TeacherChooseTopicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherChooseTopicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    // The view with id submit_button is stored in the field completeButton; the fragment code
    // reads the field name, not the id.
    target.completeButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'completeButton'", TextView.class);
    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.allSelect = Utils.findRequiredViewAsType(source, R.id.all_topic_check_state, "field 'allSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.completeButton = null;
    target.topicRecyclerView = null;
    target.allSelect = null;

    this.target = null;
  }
}
