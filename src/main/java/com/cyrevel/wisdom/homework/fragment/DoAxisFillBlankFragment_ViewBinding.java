/*
 * Binds DoAxisFillBlankFragment's six annotated view fields to views in an inflated layout, and
 * clears them again. The constructor runs on the UI thread once the layout exists, and unbind
 * reverses it and may be called only once.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class DoAxisFillBlankFragment_ViewBinding<T extends DoAxisFillBlankFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an exception naming the quoted field when the id is missing or the view
   * has another type, so the layout must contain all six ids.
   */
  @UiThread
  public DoAxisFillBlankFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topicImage = Utils.findRequiredViewAsType(source, R.id.topic_image, "field 'topicImage'", SimpleDraweeView.class);
    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.edit_text_container, "field 'container'", AutoFrameLayout.class);
    target.correctAnswer = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswer'", TextView.class);
    target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", TextView.class);
    target.wrongNumStatView = Utils.findRequiredViewAsType(source, R.id.wrong_num_statistic_view, "field 'wrongNumStatView'", AutoRelativeLayout.class);
  }

  /**
   * Nulls the fields and then the target, so a second call finds target null and throws
   * IllegalStateException. Overrides must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicImage = null;
    target.topicRecyclerView = null;
    target.container = null;
    target.correctAnswer = null;
    target.answerResult = null;
    target.wrongNumStatView = null;

    this.target = null;
  }
}
