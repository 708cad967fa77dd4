/*
 * Binds the five annotated view fields of OralHomeworkDoFragment to views found by id in the
 * inflated layout, and clears them again on unbind.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capricorn.ArcMenu;
import com.cyrevel.wisdom.minxue.R;

public class OralHomeworkDoFragment_ViewBinding<T extends OralHomeworkDoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OralHomeworkDoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and typed. It fails with the quoted field name if the id is missing
    // or the view has the wrong type.
    target.enterContentEditText = Utils.findRequiredViewAsType(source, R.id.enter_content_edit_text, "field 'enterContentEditText'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.attachRecyclerView = Utils.findRequiredViewAsType(source, R.id.attach_recycler_view, "field 'attachRecyclerView'", RecyclerView.class);
    target.toolArcMenu = Utils.findRequiredViewAsType(source, R.id.tool_arc_menu, "field 'toolArcMenu'", ArcMenu.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.enterContentEditText = null;
    target.title = null;
    target.remark = null;
    target.attachRecyclerView = null;
    target.toolArcMenu = null;

    this.target = null;
  }
}
