/*
 * Links StudentSelfTestingMainFragment's view fields to a layout. The constructor looks up each of
 * the ten views by id and type in the given root and stores it in the target. unbind clears those
 * fields and forgets the target, so the fragment no longer holds views once it is done with them.
 * A second unbind throws instead of doing nothing.
 */
package com.cyrevel.wisdom.student.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class StudentSelfTestingMainFragment_ViewBinding<T extends StudentSelfTestingMainFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup is a required one: if an id is missing or its view has the wrong type, ButterKnife
   * throws, and the field name in the message identifies which binding failed.
   */
  @UiThread
  public StudentSelfTestingMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.basicPracticeImage = Utils.findRequiredViewAsType(source, R.id.basic_practice_image, "field 'basicPracticeImage'", ImageView.class);
    target.basicPracticeText = Utils.findRequiredViewAsType(source, R.id.basic_practice_text, "field 'basicPracticeText'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.englishOralPracticeText = Utils.findRequiredViewAsType(source, R.id.english_oral_practice_text, "field 'englishOralPracticeText'", TextView.class);
    target.examText = Utils.findRequiredViewAsType(source, R.id.exam_text, "field 'examText'", TextView.class);
    target.chineseOralPracticeText = Utils.findRequiredViewAsType(source, R.id.chinese_oral_practice_text, "field 'chineseOralPracticeText'", TextView.class);
    target.englishOralPracticeImage = Utils.findRequiredViewAsType(source, R.id.english_oral_practice_image, "field 'englishOralPracticeImage'", ImageView.class);
    target.examImage = Utils.findRequiredViewAsType(source, R.id.exam_image, "field 'examImage'", ImageView.class);
    target.chineseOralPracticeImage = Utils.findRequiredViewAsType(source, R.id.chinese_oral_practice_image, "field 'chineseOralPracticeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target being null means unbind has already run; this check is what makes a second call
    // fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.basicPracticeImage = null;
    target.basicPracticeText = null;
    target.scrollView = null;
    target.englishOralPracticeText = null;
    target.examText = null;
    target.chineseOralPracticeText = null;
    target.englishOralPracticeImage = null;
    target.examImage = null;
    target.chineseOralPracticeImage = null;

    this.target = null;
  }
}
