/*
 * Connects a RegisterFragment to the views of its layout. The constructor finds each required view
 * by id under the given root and stores it in the fragment's matching field, and unbind later
 * clears those same fields. Both must run on the UI thread, in that order, and unbind may run only
 * once, because it drops the target reference.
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

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if source lacks the id or the view
    // is not of the requested class, so the layout must hold all nine views.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.accountEditText = Utils.findRequiredViewAsType(source, R.id.account_edit_text, "field 'accountEditText'", EditText.class);
    target.identifyCodeEditText = Utils.findRequiredViewAsType(source, R.id.identify_code_edit_text, "field 'identifyCodeEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'passwordEditText'", EditText.class);
    target.nicknameEditText = Utils.findRequiredViewAsType(source, R.id.nickname_edit_text, "field 'nicknameEditText'", EditText.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", TextView.class);
    target.sendIdentifyCode = Utils.findRequiredViewAsType(source, R.id.send_identify_code, "field 'sendIdentifyCode'", TextView.class);
    target.chooseStudent = Utils.findRequiredViewAsType(source, R.id.choose_student, "field 'chooseStudent'", TextView.class);
    target.chooseTeacher = Utils.findRequiredViewAsType(source, R.id.choose_teacher, "field 'chooseTeacher'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.accountEditText = null;
    target.identifyCodeEditText = null;
    target.passwordEditText = null;
    target.nicknameEditText = null;
    target.confirmButton = null;
    target.sendIdentifyCode = null;
    target.chooseStudent = null;
    target.chooseTeacher = null;

    this.target = null;
  }
}
