/*
 * Assigns a LocalFileActivity its RecyclerView and back arrow, both looked up in a root view. The
 * single allowed unbind sets both fields and the kept target to null.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LocalFileActivity_ViewBinding<T extends LocalFileActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LocalFileActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The list is found under local_file_recycler_view, not a shared recycler_view id. A missing
    // id or a view that is not a RecyclerView throws IllegalStateException.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.local_file_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.backArrow = null;

    this.target = null;
  }
}
