package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

/**
 * Binds the three annotated views of STRecordsClassStatisticFragment from the inflated layout and
 * clears them again. The constructor fills backArrow, recyclerView and emptyView through
 * Utils.findRequiredViewAsType, which throws when a view with that id is missing or has another
 * type. unbind nulls those fields and the stored target, so a second call throws
 * IllegalStateException.
 */
public class STRecordsClassStatisticFragment_ViewBinding<T extends STRecordsClassStatisticFragment> implements Unbinder {
  protected T target;

  @UiThread
  public STRecordsClassStatisticFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.recyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
