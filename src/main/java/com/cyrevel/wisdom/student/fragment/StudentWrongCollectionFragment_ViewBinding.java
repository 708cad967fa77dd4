/*
 * Links StudentWrongCollectionFragment's six view fields, the selectors, their labels, the back
 * arrow and the chapter list, to a layout. The constructor finds each view by id and expected type
 * and assigns it to the target. unbind sets them back to null and drops the target.
 */
package com.cyrevel.wisdom.student.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class StudentWrongCollectionFragment_ViewBinding<T extends StudentWrongCollectionFragment> implements Unbinder {
  protected T target;

  /**
   * A missing id or a view of another type makes the required lookup throw, naming the field
   * involved.
   */
  @UiThread
  public StudentWrongCollectionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.chooseModuleText = Utils.findRequiredViewAsType(source, R.id.choose_grade_and_discipline_text, "field 'chooseModuleText'", TextView.class);
    target.chooseModuleView = Utils.findRequiredViewAsType(source, R.id.choose_grade_and_discipline_view, "field 'chooseModuleView'", AutoRelativeLayout.class);
    target.chooseBookText = Utils.findRequiredViewAsType(source, R.id.choose_book_text, "field 'chooseBookText'", TextView.class);
    target.chooseBookView = Utils.findRequiredViewAsType(source, R.id.choose_book_view, "field 'chooseBookView'", AutoRelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.chooseModuleText = null;
    target.chooseModuleView = null;
    target.chooseBookText = null;
    target.chooseBookView = null;
    target.recyclerView = null;

    this.target = null;
  }
}
