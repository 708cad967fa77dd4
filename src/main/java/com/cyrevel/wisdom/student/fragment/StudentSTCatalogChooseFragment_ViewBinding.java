/*
 * Binds the fragment's view fields to the views of an inflated layout and clears them again. The
 * constructor looks up each id in source and stores the view in the matching field of target;
 * unbind nulls the same seven fields and then drops target.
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

public class StudentSTCatalogChooseFragment_ViewBinding<T extends StudentSTCatalogChooseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StudentSTCatalogChooseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field when its id is missing
    // from source.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.chooseGradeAndDisciplineText = Utils.findRequiredViewAsType(source, R.id.choose_grade_and_discipline_text, "field 'chooseGradeAndDisciplineText'", TextView.class);
    target.chooseGradeAndDisciplineView = Utils.findRequiredViewAsType(source, R.id.choose_grade_and_discipline_view, "field 'chooseGradeAndDisciplineView'", AutoRelativeLayout.class);
    target.chooseBookText = Utils.findRequiredViewAsType(source, R.id.choose_book_text, "field 'chooseBookText'", TextView.class);
    target.chooseBookView = Utils.findRequiredViewAsType(source, R.id.choose_book_view, "field 'chooseBookView'", AutoRelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field the constructor set, so the fragment keeps no reference to the bound
    // views.
    target.backArrow = null;
    target.title = null;
    target.chooseGradeAndDisciplineText = null;
    target.chooseGradeAndDisciplineView = null;
    target.chooseBookText = null;
    target.chooseBookView = null;
    target.recyclerView = null;

    this.target = null;
  }
}
