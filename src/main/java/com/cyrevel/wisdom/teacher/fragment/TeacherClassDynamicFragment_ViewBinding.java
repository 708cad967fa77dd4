/*
 * Fills the class-events fragment's four @BindView fields (list, fan menu, empty view and topic
 * banner) from its inflated view, and sets them back to null on unbind.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capricorn.RayMenu;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherClassDynamicFragment_ViewBinding<T extends TeacherClassDynamicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherClassDynamicFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws, with the quoted field name in the message, if the id is missing
    // or the view is of another class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notification_recycler_view, "field 'recyclerView'", PullToRefreshRecyclerView.class);
    target.rayMenu = Utils.findRequiredViewAsType(source, R.id.notification_ray_menu, "field 'rayMenu'", RayMenu.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.topicTip = Utils.findRequiredViewAsType(source, R.id.topic_tip, "field 'topicTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice is rejected, because the target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.rayMenu = null;
    target.emptyView = null;
    target.topicTip = null;

    this.target = null;
  }
}
