/*
 * Fills each @BindView field of DoJudgementFragment from the inflated layout and clears them
 * again. The constructor looks each view up by id in source, with findRequiredViewAsType also
 * checking the view's type, and the description string names the field in the error raised when a
 * view is missing. unbind nulls the same ten fields and drops the target.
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
import com.cyrevel.wisdom.minxue.R;

public class DoJudgementFragment_ViewBinding<T extends DoJudgementFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DoJudgementFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.judgementRecyclerView = Utils.findRequiredViewAsType(source, R.id.judgement_option_recycler_view, "field 'judgementRecyclerView'", RecyclerView.class);
    // spaceView is declared as a plain View, so findRequiredView is used without a type check.
    target.spaceView = Utils.findRequiredView(source, R.id.space_view, "field 'spaceView'");
    target.tKey = Utils.findRequiredViewAsType(source, R.id.t_key, "field 'tKey'", TextView.class);
    target.fKey = Utils.findRequiredViewAsType(source, R.id.f_key, "field 'fKey'", TextView.class);
    target.hideKeyboard = Utils.findRequiredViewAsType(source, R.id.hide_keyboard, "field 'hideKeyboard'", ImageView.class);
    target.judgementKeyboardView = Utils.findRequiredViewAsType(source, R.id.judgement_keyboard_view, "field 'judgementKeyboardView'", AutoFrameLayout.class);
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
    target.judgementRecyclerView = null;
    target.spaceView = null;
    target.tKey = null;
    target.fKey = null;
    target.hideKeyboard = null;
    target.judgementKeyboardView = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.wrongNumStatView = null;

    this.target = null;
  }
}
