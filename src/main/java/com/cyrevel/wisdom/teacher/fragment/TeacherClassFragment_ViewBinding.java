/*
 * Fills the teacher class fragment's two tab header fields from its inflated view, and clears them
 * again on unbind.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class TeacherClassFragment_ViewBinding<T extends TeacherClassFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherClassFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws with the quoted field name if either header id is missing or is not a TextView.
    target.classDynamic = Utils.findRequiredViewAsType(source, R.id.class_dynamic, "field 'classDynamic'", TextView.class);
    target.classManagement = Utils.findRequiredViewAsType(source, R.id.class_management, "field 'classManagement'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once cleared, a further unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.classDynamic = null;
    target.classManagement = null;

    this.target = null;
  }
}
