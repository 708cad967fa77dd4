/*
 * Connects DoChoiceFragment's six view fields to an inflated layout and clears them again. The
 * constructor looks each view up by id in source and casts it to the field's type; the lookup
 * fails on any id the layout lacks. unbind nulls the same fields and then the stored target.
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

public class DoChoiceFragment_ViewBinding<T extends DoChoiceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DoChoiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.choiceOptionRecyclerView = Utils.findRequiredViewAsType(source, R.id.choice_option_recycler_view, "field 'choiceOptionRecyclerView'", RecyclerView.class);
    target.correctAnswer = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswer'", TextView.class);
    target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", TextView.class);
    target.wrongNumStatView = Utils.findRequiredViewAsType(source, R.id.wrong_num_statistic_view, "field 'wrongNumStatView'", AutoRelativeLayout.class);
    target.studentChoiceState = Utils.findRequiredViewAsType(source, R.id.student_choice_state, "field 'studentChoiceState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.choiceOptionRecyclerView = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.wrongNumStatView = null;
    target.studentChoiceState = null;

    // Clearing target last makes any later unbind hit the check above.
    this.target = null;
  }
}
