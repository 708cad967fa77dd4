/*
 * Connects a DoXSOralFragment to the views of its inflated layout. The constructor looks up
 * fifteen views by resource id in the source view and stores each one, cast to its expected type,
 * into a field of the fragment. unbind later clears those same fields. The two must run in that
 * order, and unbind only once per binding, because the stored target is what unbind clears and it
 * is dropped at the end.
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

import com.cyrevel.ui.autolayout.AutoLinearLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class DoXSOralFragment_ViewBinding<T extends DoXSOralFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled. It is set in the constructor and reset to null by unbind,
   * which treats that null as the sign of an already cleared binding.
   */
  protected T target;

  @UiThread
  public DoXSOralFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is missing
    // from source or the view has another type. A layout that drops one of these ids therefore
    // fails here rather than later with a null field.
    target.topicRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'topicRecyclerView'", RecyclerView.class);
    target.recordVoice = Utils.findRequiredViewAsType(source, R.id.record_voice, "field 'recordVoice'", ImageView.class);
    target.studentScore = Utils.findRequiredViewAsType(source, R.id.student_score, "field 'studentScore'", TextView.class);
    target.studentScoreView = Utils.findRequiredViewAsType(source, R.id.student_score_view, "field 'studentScoreView'", AutoRelativeLayout.class);
    target.clickButton = Utils.findRequiredViewAsType(source, R.id.click_button, "field 'clickButton'", TextView.class);
    target.playRecordVoice = Utils.findRequiredViewAsType(source, R.id.play_record_voice, "field 'playRecordVoice'", ImageView.class);
    target.playRecordVoiceView = Utils.findRequiredViewAsType(source, R.id.play_record_voice_view, "field 'playRecordVoiceView'", AutoRelativeLayout.class);
    target.evaluationText = Utils.findRequiredViewAsType(source, R.id.evaluation_text, "field 'evaluationText'", TextView.class);
    target.analyseText = Utils.findRequiredViewAsType(source, R.id.analyse_text, "field 'analyseText'", TextView.class);
    target.chineseText1 = Utils.findRequiredViewAsType(source, R.id.chinese_text1, "field 'chineseText1'", TextView.class);
    target.chineseText2 = Utils.findRequiredViewAsType(source, R.id.chinese_text2, "field 'chineseText2'", TextView.class);
    target.chineseText3 = Utils.findRequiredViewAsType(source, R.id.chinese_text3, "field 'chineseText3'", TextView.class);
    target.chineseText4 = Utils.findRequiredViewAsType(source, R.id.chinese_text4, "field 'chineseText4'", TextView.class);
    target.chineseEvaluationView = Utils.findRequiredViewAsType(source, R.id.chinese_evaluation_view, "field 'chineseEvaluationView'", AutoLinearLayout.class);
    // The field name and the id differ here: translateButton is bound to R.id.translate.
    target.translateButton = Utils.findRequiredViewAsType(source, R.id.translate, "field 'translateButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call stops here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicRecyclerView = null;
    target.recordVoice = null;
    target.studentScore = null;
    target.studentScoreView = null;
    target.clickButton = null;
    target.playRecordVoice = null;
    target.playRecordVoiceView = null;
    target.evaluationText = null;
    target.analyseText = null;
    target.chineseText1 = null;
    target.chineseText2 = null;
    target.chineseText3 = null;
    target.chineseText4 = null;
    target.chineseEvaluationView = null;
    target.translateButton = null;

    this.target = null;
  }
}
