/*
 * Connects the four @BindView fields of TeacherClassManagementFragment to views in its inflated
 * layout; ButterKnife.bind(this, view) builds this object. The constructor looks up each id, and
 * unbind later sets the same fields back to null.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherClassManagementFragment_ViewBinding<T extends TeacherClassManagementFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherClassManagementFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, naming
    // the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.class_management_recycler_view, "field 'recyclerView'", PullToRefreshRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycle_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.joinClassButton = Utils.findRequiredViewAsType(source, R.id.join_class_button, "field 'joinClassButton'", TextView.class);
    target.createClassButton = Utils.findRequiredViewAsType(source, R.id.create_class_button, "field 'createClassButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyView = null;
    target.joinClassButton = null;
    target.createClassButton = null;

    this.target = null;
  }
}
