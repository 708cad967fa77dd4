/*
 * Copies eighteen views from a layout into a ClassifyViewPresenter's fields, and clears them again
 * later. The constructor looks up each view in the source view by id and writes it straight into
 * the matching field on the target. unbind sets the same fields to null and then drops its own
 * reference to the target. Construction must come before unbind, and unbind can run only once.
 */
package com.cyrevel.wisdom.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.InnerScrollView;
import com.cyrevel.ui.flowlayout.TagFlowLayout;
import com.cyrevel.wisdom.minxue.R;

/**
 * T is limited to ClassifyViewPresenter or a subtype, so the constructor can assign that class's
 * package-visible view fields directly.
 */
public class ClassifyViewPresenter_ViewBinding<T extends ClassifyViewPresenter> implements Unbinder {
  /**
   * Holds the target only between construction and the first unbind; a null value means the
   * bindings are already cleared.
   */
  protected T target;

  @UiThread
  public ClassifyViewPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType finds the id under source and casts it to the given
    // class. It throws, naming the quoted field, when the view is missing or of another type, so a
    // layout that lacks any of these ids fails here rather than later with a null field.
    target.secondLineView = Utils.findRequiredViewAsType(source, R.id.second_line_view, "field 'secondLineView'", LinearLayout.class);
    target.categoryView1 = Utils.findRequiredViewAsType(source, R.id.category_view1, "field 'categoryView1'", LinearLayout.class);
    target.categoryView2 = Utils.findRequiredViewAsType(source, R.id.category_view2, "field 'categoryView2'", LinearLayout.class);
    target.categoryView3 = Utils.findRequiredViewAsType(source, R.id.category_view3, "field 'categoryView3'", LinearLayout.class);
    target.categoryView4 = Utils.findRequiredViewAsType(source, R.id.category_view4, "field 'categoryView4'", LinearLayout.class);
    target.categoryText1 = Utils.findRequiredViewAsType(source, R.id.category_text1, "field 'categoryText1'", TextView.class);
    target.categoryText2 = Utils.findRequiredViewAsType(source, R.id.category_text2, "field 'categoryText2'", TextView.class);
    target.categoryText3 = Utils.findRequiredViewAsType(source, R.id.category_text3, "field 'categoryText3'", TextView.class);
    target.categoryText4 = Utils.findRequiredViewAsType(source, R.id.category_text4, "field 'categoryText4'", TextView.class);
    target.flowLayout1 = Utils.findRequiredViewAsType(source, R.id.category_flow_layout1, "field 'flowLayout1'", TagFlowLayout.class);
    target.flowLayout2 = Utils.findRequiredViewAsType(source, R.id.category_flow_layout2, "field 'flowLayout2'", TagFlowLayout.class);
    target.flowLayout3 = Utils.findRequiredViewAsType(source, R.id.category_flow_layout3, "field 'flowLayout3'", TagFlowLayout.class);
    target.flowLayout4 = Utils.findRequiredViewAsType(source, R.id.category_flow_layout4, "field 'flowLayout4'", TagFlowLayout.class);
    target.optionFlowLayout = Utils.findRequiredViewAsType(source, R.id.option_flow_layout, "field 'optionFlowLayout'", TagFlowLayout.class);
    target.scrollview1 = Utils.findRequiredViewAsType(source, R.id.scrollview1, "field 'scrollview1'", InnerScrollView.class);
    target.scrollview2 = Utils.findRequiredViewAsType(source, R.id.scrollview2, "field 'scrollview2'", InnerScrollView.class);
    target.scrollview3 = Utils.findRequiredViewAsType(source, R.id.scrollview3, "field 'scrollview3'", InnerScrollView.class);
    target.scrollview4 = Utils.findRequiredViewAsType(source, R.id.scrollview4, "field 'scrollview4'", InnerScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds this.target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null releases the presenter's references to the views, so the view
    // tree is not kept alive through the presenter.
    target.secondLineView = null;
    target.categoryView1 = null;
    target.categoryView2 = null;
    target.categoryView3 = null;
    target.categoryView4 = null;
    target.categoryText1 = null;
    target.categoryText2 = null;
    target.categoryText3 = null;
    target.categoryText4 = null;
    target.flowLayout1 = null;
    target.flowLayout2 = null;
    target.flowLayout3 = null;
    target.flowLayout4 = null;
    target.optionFlowLayout = null;
    target.scrollview1 = null;
    target.scrollview2 = null;
    target.scrollview3 = null;
    target.scrollview4 = null;

    // Cleared last, so the guard above catches any later unbind call.
    this.target = null;
  }
}
