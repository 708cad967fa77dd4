/*
 * Butter Knife binding for the fragment: the constructor finds each annotated view id in the
 * inflated layout and assigns it to the matching field of the target. unbind clears those fields
 * and drops the target, so a second unbind throws IllegalStateException.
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
import com.cyrevel.wisdom.minxue.R;

public class DoFillBlankFragment_ViewBinding<T extends DoFillBlankFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DoFillBlankFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with a message that names the field when the id is absent or the view has
    // another type.
    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.completionBlank = Utils.findRequiredViewAsType(source, R.id.completionBlank, "field 'completionBlank'", DraweeTextView.class);
    target.completionEditViewGroup = Utils.findRequiredViewAsType(source, R.id.editBlankArray, "field 'completionEditViewGroup'", CEditViewGroup.class);
    target.correctAnswer = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswer'", TextView.class);
    target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", TextView.class);
    target.hideKeyboard = Utils.findRequiredViewAsType(source, R.id.hide_keyboard, "field 'hideKeyboard'", ImageView.class);
    target.mathsKeyboardView = Utils.findRequiredViewAsType(source, R.id.maths_keyboard_view, "field 'mathsKeyboardView'", AutoFrameLayout.class);
    // spaceView is declared as a plain View, so no type check is needed.
    target.spaceView = Utils.findRequiredView(source, R.id.space_view, "field 'spaceView'");
    target.wrongNumStatView = Utils.findRequiredViewAsType(source, R.id.wrong_num_statistic_view, "field 'wrongNumStatView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.completionBlank = null;
    target.completionEditViewGroup = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.hideKeyboard = null;
    target.mathsKeyboardView = null;
    target.spaceView = null;
    target.wrongNumStatView = null;

    // Clearing the target is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
