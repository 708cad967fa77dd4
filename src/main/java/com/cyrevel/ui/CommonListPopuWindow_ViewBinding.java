/*
 * Connects the popup's pullRefushRecyclerView field to the view with that id in the inflated
 * layout, and fails at construction if that view is missing or of another type. unbind() clears
 * the field and the target, and a second unbind() throws IllegalStateException.
 */
package com.cyrevel.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class CommonListPopuWindow_ViewBinding<T extends CommonListPopuWindow> implements Unbinder {
  protected T target;

  @UiThread
  public CommonListPopuWindow_ViewBinding(T target, View source) {
    this.target = target;

    target.pullRefushRecyclerView = Utils.findRequiredViewAsType(source, R.id.pullRefushRecyclerView, "field 'pullRefushRecyclerView'", PullRefushRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pullRefushRecyclerView = null;

    this.target = null;
  }
}
