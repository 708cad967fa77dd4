/*
 * Looks up four views by id in the given root view and stores them in fields of the target
 * fragment: a back arrow, a confirm button, a title and a text input. unbind later sets those
 * fields and the kept target to null.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class UserInfoEditFragment_ViewBinding<T extends UserInfoEditFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UserInfoEditFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent from
    // source or the view is not of the given class, so the layout must hold all four ids.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", TextView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.modifyInfoEditText = Utils.findRequiredViewAsType(source, R.id.modify_info_edit_text, "field 'modifyInfoEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one ends by clearing the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.confirmButton = null;
    target.titleName = null;
    target.modifyInfoEditText = null;

    this.target = null;
  }
}
