/*
 * Connects DoSortFragment's annotated fields to views in its inflated layout. The constructor
 * finds each view by id, checks its type and assigns it to the fragment. unbind nulls those fields
 * and drops the target, so a binding can be cleared only once.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.DragGridView;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.wisdom.minxue.R;

public class DoSortFragment_ViewBinding<T extends DoSortFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DoSortFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is of another type, and the field name given here
    // goes into the error message.
    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.dragGridView = Utils.findRequiredViewAsType(source, R.id.do_sort_grid_view, "field 'dragGridView'", DragGridView.class);
    target.correctAnswer = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswer'", DraweeTextView.class);
    target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", TextView.class);
    target.wrongNumStatView = Utils.findRequiredViewAsType(source, R.id.wrong_num_statistic_view, "field 'wrongNumStatView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.dragGridView = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.wrongNumStatView = null;

    // Clearing target marks this binding as spent.
    this.target = null;
  }
}
