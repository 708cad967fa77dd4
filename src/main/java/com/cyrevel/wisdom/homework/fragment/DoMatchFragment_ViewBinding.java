/*
 * Fills the five @BindView fields of DoMatchFragment from the inflated layout, and unbind clears
 * them. Each lookup by id throws when the view is absent, naming the field from its description
 * string. matchView is typed as a plain View, so it is fetched without a type check.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class DoMatchFragment_ViewBinding<T extends DoMatchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DoMatchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.matchView = Utils.findRequiredView(source, R.id.match_view, "field 'matchView'");
    target.correctAnswer = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswer'", TextView.class);
    target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", TextView.class);
    target.wrongNumStatView = Utils.findRequiredViewAsType(source, R.id.wrong_num_statistic_view, "field 'wrongNumStatView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because target is nulled at the end, a second unbind fails here with IllegalStateException.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.matchView = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.wrongNumStatView = null;

    this.target = null;
  }
}
