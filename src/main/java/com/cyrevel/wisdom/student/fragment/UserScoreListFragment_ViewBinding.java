/*
 * Connects UserScoreListFragment's six @BindView fields to views looked up by id in the inflated
 * layout, and clears them again. The constructor fetches each view with
 * Utils.findRequiredViewAsType. That call fails when an id is absent or the view has another type,
 * and the quoted field description names the field in the failure. unbind nulls every field and
 * then the stored target, so the fragment must not touch these views afterwards.
 */
package com.cyrevel.wisdom.student.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class UserScoreListFragment_ViewBinding<T extends UserScoreListFragment> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it as the "still bound" flag.
   */
  protected T target;

  @UiThread
  public UserScoreListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.achievement_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.achievementLevel = Utils.findRequiredViewAsType(source, R.id.achievement_level, "field 'achievementLevel'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.achievement_level_seek_bar, "field 'progressBar'", ProgressBar.class);
    target.progressBarText = Utils.findRequiredViewAsType(source, R.id.progress_bar_text, "field 'progressBarText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.achievementLevel = null;
    target.progressBar = null;
    target.progressBarText = null;

    // Dropping the target reference makes any later unbind fail at the check above.
    this.target = null;
  }
}
