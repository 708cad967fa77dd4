/*
 * Butter Knife view binding for TeacherCheckTaskStatisticFragment. The constructor looks up the
 * four required views in the inflated layout and assigns them to the fragment's fields. unbind
 * sets those fields and the stored target to null.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.CircleProgressBar;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherCheckTaskStatisticFragment_ViewBinding<T extends TeacherCheckTaskStatisticFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherCheckTaskStatisticFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type. The quoted field name appears in that error message.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.correctProgress = Utils.findRequiredViewAsType(source, R.id.correct_progress, "field 'correctProgress'", CircleProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.topic_correct_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.correctProgress = null;
    target.recyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
