/*
 * Fills DoOralFragment's @BindView fields from an inflated view and clears them again, as
 * ButterKnife's generated binder. The constructor looks up each of the seven ids in source and
 * casts the view to the field's type; a missing or mismatched view makes the lookup throw, with
 * the quoted field name in the message. unbind nulls every field and drops the target.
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

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class DoOralFragment_ViewBinding<T extends DoOralFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DoOralFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.recordVoice = Utils.findRequiredViewAsType(source, R.id.record_voice, "field 'recordVoice'", ImageView.class);
    target.studentScore = Utils.findRequiredViewAsType(source, R.id.student_score, "field 'studentScore'", TextView.class);
    target.playRecordVoice = Utils.findRequiredViewAsType(source, R.id.play_record_voice, "field 'playRecordVoice'", ImageView.class);
    target.playRecordVoiceView = Utils.findRequiredViewAsType(source, R.id.play_record_voice_view, "field 'playRecordVoiceView'", AutoRelativeLayout.class);
    target.evaluationText = Utils.findRequiredViewAsType(source, R.id.evaluation_text, "field 'evaluationText'", TextView.class);
    target.analyseText = Utils.findRequiredViewAsType(source, R.id.analyse_text, "field 'analyseText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.recordVoice = null;
    target.studentScore = null;
    target.playRecordVoice = null;
    target.playRecordVoiceView = null;
    target.evaluationText = null;
    target.analyseText = null;

    // Clearing target is what makes the check above reject a repeated unbind.
    this.target = null;
  }
}
