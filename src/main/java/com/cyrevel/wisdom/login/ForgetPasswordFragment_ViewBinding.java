/*
 * Binds the six views a ForgetPasswordFragment uses. The constructor finds each one by id in the
 * inflated source view and assigns it, cast, to the matching fragment field. unbind sets all six
 * back to null and drops the target, so a second unbind throws.
 */
package com.cyrevel.wisdom.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class ForgetPasswordFragment_ViewBinding<T extends ForgetPasswordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ForgetPasswordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a wrong view class throws an IllegalStateException naming the quoted field.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.accountEditText = Utils.findRequiredViewAsType(source, R.id.account_edit_text, "field 'accountEditText'", EditText.class);
    target.identifyCodeEditText = Utils.findRequiredViewAsType(source, R.id.identify_code_edit_text, "field 'identifyCodeEditText'", EditText.class);
    // The field name differs from its id: passwordEditText is bound to R.id.new_password_text.
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_text, "field 'passwordEditText'", EditText.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", TextView.class);
    target.sendIdentifyCode = Utils.findRequiredViewAsType(source, R.id.send_identify_code, "field 'sendIdentifyCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.accountEditText = null;
    target.identifyCodeEditText = null;
    target.passwordEditText = null;
    target.confirmButton = null;
    target.sendIdentifyCode = null;

    // Clearing target is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
