/*
 * Fills each view field of ResourceSearchFragment from an inflated layout, and clears those fields
 * again when unbinding. The constructor looks up every id in source and assigns the view to the
 * matching field, casting where a concrete type is declared. The description string names the
 * field in the error raised when a view is absent. unbind sets all those fields and the stored
 * target to null, so the fragment keeps no view references afterwards, and a second call throws
 * IllegalStateException.
 */
package com.cyrevel.wisdom.course.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.flowlayout.TagFlowLayout;
import com.cyrevel.wisdom.minxue.R;

/**
 * Generic over T so that a subclass of ResourceSearchFragment can be bound too. The target is held
 * only from construction until unbind.
 */
public class ResourceSearchFragment_ViewBinding<T extends ResourceSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ResourceSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.resource_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.allTab = Utils.findRequiredViewAsType(source, R.id.all_tab, "field 'allTab'", TextView.class);
    // The underline views and the search bar are bound as plain View, so these lookups apply no
    // cast.
    target.allTabLine = Utils.findRequiredView(source, R.id.all_tab_line, "field 'allTabLine'");
    target.chineseTab = Utils.findRequiredViewAsType(source, R.id.chinese_tab, "field 'chineseTab'", TextView.class);
    target.chineseTabLine = Utils.findRequiredView(source, R.id.chinese_tab_line, "field 'chineseTabLine'");
    target.mathsTab = Utils.findRequiredViewAsType(source, R.id.maths_tab, "field 'mathsTab'", TextView.class);
    target.mathsTabLine = Utils.findRequiredView(source, R.id.maths_tab_line, "field 'mathsTabLine'");
    target.englishTab = Utils.findRequiredViewAsType(source, R.id.english_tab, "field 'englishTab'", TextView.class);
    target.englishTabLine = Utils.findRequiredView(source, R.id.english_tab_line, "field 'englishTabLine'");
    target.otherTab = Utils.findRequiredViewAsType(source, R.id.other_tab, "field 'otherTab'", TextView.class);
    target.otherTabLine = Utils.findRequiredView(source, R.id.other_tab_line, "field 'otherTabLine'");
    target.historyFlowLayout = Utils.findRequiredViewAsType(source, R.id.history_flow_layout, "field 'historyFlowLayout'", TagFlowLayout.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_view_edit, "field 'searchEdit'", EditText.class);
    target.searchView = Utils.findRequiredView(source, R.id.search_view_bar, "field 'searchView'");
    target.searchHistoryView = Utils.findRequiredViewAsType(source, R.id.search_history_view, "field 'searchHistoryView'", ScrollView.class);
    target.productListView = Utils.findRequiredViewAsType(source, R.id.product_list_view, "field 'productListView'", FrameLayout.class);
    target.deleteHistory = Utils.findRequiredViewAsType(source, R.id.delete_history_search, "field 'deleteHistory'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.swipeRefreshLayout = null;
    target.allTab = null;
    target.allTabLine = null;
    target.chineseTab = null;
    target.chineseTabLine = null;
    target.mathsTab = null;
    target.mathsTabLine = null;
    target.englishTab = null;
    target.englishTabLine = null;
    target.otherTab = null;
    target.otherTabLine = null;
    target.historyFlowLayout = null;
    target.searchEdit = null;
    target.searchView = null;
    target.searchHistoryView = null;
    target.productListView = null;
    target.deleteHistory = null;

    // Clearing target last ends this binding's reference to the fragment.
    this.target = null;
  }
}
