/*
 * Connects DoClassifyFragment's six view fields to an inflated layout and clears them on unbind.
 * Each field is found by id in source and cast to its declared type, and any id missing from the
 * layout fails the lookup. unbind nulls the same fields and then the target.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.wisdom.minxue.R;

public class DoClassifyFragment_ViewBinding<T extends DoClassifyFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DoClassifyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    // classifyView is declared as a plain View, so it is looked up without a type cast.
    target.classifyView = Utils.findRequiredView(source, R.id.classify_view, "field 'classifyView'");
    target.parentScrollView = Utils.findRequiredViewAsType(source, R.id.parent_scrollview, "field 'parentScrollView'", ScrollView.class);
    target.correctAnswer = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswer'", DraweeTextView.class);
    target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", TextView.class);
    target.wrongNumStatView = Utils.findRequiredViewAsType(source, R.id.wrong_num_statistic_view, "field 'wrongNumStatView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.classifyView = null;
    target.parentScrollView = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.wrongNumStatView = null;

    // Clearing target last makes any later unbind hit the check above.
    this.target = null;
  }
}
