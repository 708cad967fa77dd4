/*
 * Connects LoginActivity's view fields to the views in a layout and clears them again. The
 * constructor looks up each required view by id and casts it to the field's type. unbind sets the
 * same fields to null and drops the target.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the error message
    // names the field.
    target.loginAccount = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'loginAccount'", EditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.login_register, "field 'registerButton'", TextView.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_login, "field 'loginButton'", TextView.class);
    target.loginQQButton = Utils.findRequiredViewAsType(source, R.id.login_qq_button, "field 'loginQQButton'", ImageView.class);
    target.forgetPasswordButton = Utils.findRequiredViewAsType(source, R.id.forget_password, "field 'forgetPasswordButton'", TextView.class);
    target.floatingPerson = Utils.findRequiredViewAsType(source, R.id.floating_person, "field 'floatingPerson'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginAccount = null;
    target.loginPassword = null;
    target.registerButton = null;
    target.loginButton = null;
    target.loginQQButton = null;
    target.forgetPasswordButton = null;
    target.floatingPerson = null;

    this.target = null;
  }
}
