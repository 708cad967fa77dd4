/*
 * Connects the four @BindView fields of TeacherEnterActiveCodeFragment to views in its inflated
 * layout; ButterKnife.bind(this, view) builds this object. unbind sets those fields and the held
 * target back to null.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class TeacherEnterActiveCodeFragment_ViewBinding<T extends TeacherEnterActiveCodeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherEnterActiveCodeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.enterActiveCode = Utils.findRequiredViewAsType(source, R.id.enter_active_code, "field 'enterActiveCode'", EditText.class);
    target.nextStep = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'nextStep'", TextView.class);
    // Each lookup throws if its id is missing or the view has a different type, and the message
    // names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.teacher_choose_discipline_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.enterActiveCode = null;
    target.nextStep = null;
    target.recyclerView = null;

    this.target = null;
  }
}
