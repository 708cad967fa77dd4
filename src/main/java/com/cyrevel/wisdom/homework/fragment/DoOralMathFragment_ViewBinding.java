/*
 * Connects DoOralMathFragment's annotated fields to views looked up by id in the inflated layout,
 * and clears them on unbind. The constructor takes the fragment and the layout's root view and
 * runs on the UI thread. Each lookup is a required one, so a missing id or the wrong view type
 * fails at bind time with the field name in the message. unbind sets every field and the target to
 * null, and a second call throws IllegalStateException.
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

public class DoOralMathFragment_ViewBinding<T extends DoOralMathFragment> implements Unbinder {
  /**
   * Null after unbind; this is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public DoOralMathFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    // spaceView and keyboardView are plain View lookups with no type check.
    target.spaceView = Utils.findRequiredView(source, R.id.space_view, "field 'spaceView'");
    target.hideKeyboard = Utils.findRequiredViewAsType(source, R.id.hide_keyboard, "field 'hideKeyboard'", ImageView.class);
    target.mathsKeyboardView = Utils.findRequiredViewAsType(source, R.id.maths_keyboard_view, "field 'mathsKeyboardView'", AutoFrameLayout.class);
    target.correctAnswer = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswer'", TextView.class);
    target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", TextView.class);
    target.completionBlank = Utils.findRequiredViewAsType(source, R.id.completionBlank, "field 'completionBlank'", DraweeTextView.class);
    target.completionEditViewGroup = Utils.findRequiredViewAsType(source, R.id.editBlankArray, "field 'completionEditViewGroup'", CEditViewGroup.class);
    target.keyboardView = Utils.findRequiredView(source, R.id.arithmetic_keyboard_view, "field 'keyboardView'");
    target.wrongNumStatView = Utils.findRequiredViewAsType(source, R.id.wrong_num_statistic_view, "field 'wrongNumStatView'", AutoRelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.spaceView = null;
    target.hideKeyboard = null;
    target.mathsKeyboardView = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.completionBlank = null;
    target.completionEditViewGroup = null;
    target.keyboardView = null;
    target.wrongNumStatView = null;

    this.target = null;
  }
}
