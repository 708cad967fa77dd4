/*
 * Finds the FlexboxLayout with id lableViewGroup in the inflated view and stores it in
 * AgeFragment.flexboxLayout, failing at once if it is missing or of another type. unbind clears
 * the field and the target, and throws IllegalStateException on a second call.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.cyrevel.wisdom.minxue.R;

public class AgeFragment_ViewBinding<T extends AgeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AgeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.lableViewGroup, "field 'flexboxLayout'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flexboxLayout = null;

    this.target = null;
  }
}
