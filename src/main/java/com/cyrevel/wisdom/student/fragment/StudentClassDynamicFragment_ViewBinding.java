package com.cyrevel.wisdom.student.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class StudentClassDynamicFragment_ViewBinding<T extends StudentClassDynamicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StudentClassDynamicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notification_recycler_view, "field 'recyclerView'", PullToRefreshRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    target.topicTip = Utils.findRequiredViewAsType(source, R.id.topic_tip, "field 'topicTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyView = null;
    target.topicTip = null;

    this.target = null;
  }
}
