/*
 * Binds an ActivePopupActivity to its picture and close button by id in the constructor, and
 * clears both fields again in unbind, which may run only once.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ActivePopupActivity_ViewBinding<T extends ActivePopupActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ActivePopupActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The picture must be a SimpleDraweeView and the close control an ImageView, or the lookup
    // throws.
    target.activePic = Utils.findRequiredViewAsType(source, R.id.active_pic, "field 'activePic'", SimpleDraweeView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Nulling target at the end makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activePic = null;
    target.closeButton = null;

    this.target = null;
  }
}
