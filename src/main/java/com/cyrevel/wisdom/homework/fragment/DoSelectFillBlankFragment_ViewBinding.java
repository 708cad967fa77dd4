/*
 * Binds the fragment's annotated view fields to views found by id in the inflated layout, and
 * clears them again. The constructor assigns each typed view straight into the target's
 * package-visible fields; a required lookup that finds nothing makes ButterKnife throw. unbind
 * nulls all ten fields and then the target reference, so it can succeed only once.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.ui.completion.CEditViewGroup;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.ui.flowlayout.TagFlowLayout;
import com.cyrevel.wisdom.minxue.R;

/**
 * Generic over the fragment type so subclasses of DoSelectFillBlankFragment can reuse these
 * bindings.
 */
public class DoSelectFillBlankFragment_ViewBinding<T extends DoSelectFillBlankFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DoSelectFillBlankFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.completionBlank = Utils.findRequiredViewAsType(source, R.id.completionBlank, "field 'completionBlank'", DraweeTextView.class);
    target.completionEditViewGroup = Utils.findRequiredViewAsType(source, R.id.editBlankArray, "field 'completionEditViewGroup'", CEditViewGroup.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.select_fill_blank_keyboard_view, "field 'keyboardView'", AutoFrameLayout.class);
    target.hideKeyboard = Utils.findRequiredViewAsType(source, R.id.hide_keyboard, "field 'hideKeyboard'", ImageView.class);
    target.optionFlowLayout = Utils.findRequiredViewAsType(source, R.id.option_flow_layout, "field 'optionFlowLayout'", TagFlowLayout.class);
    // Uses the untyped lookup because spaceView is declared as a plain View.
    target.spaceView = Utils.findRequiredView(source, R.id.space_view, "field 'spaceView'");
    target.correctAnswer = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswer'", TextView.class);
    target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", TextView.class);
    target.wrongNumStatView = Utils.findRequiredViewAsType(source, R.id.wrong_num_statistic_view, "field 'wrongNumStatView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.completionBlank = null;
    target.completionEditViewGroup = null;
    target.keyboardView = null;
    target.hideKeyboard = null;
    target.optionFlowLayout = null;
    target.spaceView = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.wrongNumStatView = null;

    // Dropping the fragment reference is what makes a repeated unbind fail the guard above.
    this.target = null;
  }
}
