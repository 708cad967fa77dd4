/*
 * Links a catalog-choosing fragment's four view fields to views found by id in the given root
 * view, and clears them again in unbind. findRequiredViewAsType throws when an id is missing or
 * its view has another type, and the quoted field text appears in the message. Each binding can be
 * unbound once.
 */
package com.cyrevel.wisdom.course.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class TimingPlayCatalogChooseFragment_ViewBinding<T extends TimingPlayCatalogChooseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TimingPlayCatalogChooseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    // This id comes from the com.jph.takephoto R class rather than the app's own, so the inflated
    // layout must hold a view under that id.
    target.title = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.title = null;

    this.target = null;
  }
}
