/*
 * Connects the four @BindView fields of RegionChooseFragment to views in an inflated layout, and
 * clears them again. The constructor looks up each id under the source view and casts it;
 * ButterKnife's findRequiredViewAsType throws when a view is absent or of another type. unbind
 * nulls the fields and the stored target, so a second call throws IllegalStateException.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.SlideBar;
import com.cyrevel.wisdom.minxue.R;

public class RegionChooseFragment_ViewBinding<T extends RegionChooseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RegionChooseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when this lookup fails.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.searchRegionEdit = Utils.findRequiredViewAsType(source, R.id.search_region_edit, "field 'searchRegionEdit'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.region_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.slideBar = Utils.findRequiredViewAsType(source, R.id.slide_bar, "field 'slideBar'", SlideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.searchRegionEdit = null;
    target.recyclerView = null;
    target.slideBar = null;

    this.target = null;
  }
}
