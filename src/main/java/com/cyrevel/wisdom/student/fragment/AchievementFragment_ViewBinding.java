/*
 * Attaches AchievementFragment's three bound views to their layout ids and detaches them again.
 * The constructor runs against the inflated root and writes backArrow, recyclerView and emptyView
 * into the target. unbind clears those fields and the target reference, so it can succeed only
 * once.
 */
package com.cyrevel.wisdom.student.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class AchievementFragment_ViewBinding<T extends AchievementFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AchievementFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and checks the view class, so binding fails here if the layout lacks
    // one of these ids or uses another view type for it.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.achievement_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.recyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
