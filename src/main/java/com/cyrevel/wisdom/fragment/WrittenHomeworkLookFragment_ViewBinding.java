/*
 * Stores a title TextView, a teacher-correction TextView and a RecyclerView, all found in a root
 * view, into a WrittenHomeworkLookFragment, and nulls them again in unbind.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class WrittenHomeworkLookFragment_ViewBinding<T extends WrittenHomeworkLookFragment> implements Unbinder {
  protected T target;

  @UiThread
  public WrittenHomeworkLookFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with IllegalStateException if the view is missing or is not a TextView. The field
    // named titleText is filled from the id title.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.teacherCorrect = Utils.findRequiredViewAsType(source, R.id.teacher_correct, "field 'teacherCorrect'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the target is non-null only between construction and
    // the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.teacherCorrect = null;
    target.recyclerView = null;

    this.target = null;
  }
}
