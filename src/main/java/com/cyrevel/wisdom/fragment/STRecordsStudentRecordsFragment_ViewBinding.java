package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

/**
 * Binds the four annotated views of STRecordsStudentRecordsFragment from the inflated layout and
 * clears them again. The constructor fills backArrow, emptyView, the pull-to-refresh recyclerView
 * and title through Utils.findRequiredViewAsType, which throws when a view with that id is missing
 * or has another type. unbind nulls all four fields and the stored target, so a second call throws
 * IllegalStateException.
 */
public class STRecordsStudentRecordsFragment_ViewBinding<T extends STRecordsStudentRecordsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public STRecordsStudentRecordsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.record_recycler_view, "field 'recyclerView'", PullToRefreshRecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.title = null;

    this.target = null;
  }
}
