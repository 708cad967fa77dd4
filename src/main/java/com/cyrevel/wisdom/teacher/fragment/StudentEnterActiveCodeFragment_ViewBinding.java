/*
 * Fills the student invite-code fragment's three @BindView fields from its inflated view, and
 * clears them again on unbind.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class StudentEnterActiveCodeFragment_ViewBinding<T extends StudentEnterActiveCodeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StudentEnterActiveCodeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field when the id is absent or the view
    // has a different type.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.enterActiveCode = Utils.findRequiredViewAsType(source, R.id.enter_active_code, "field 'enterActiveCode'", EditText.class);
    target.nextStep = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'nextStep'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is dropped after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.enterActiveCode = null;
    target.nextStep = null;

    this.target = null;
  }
}
