/*
 * Fills the fragment's annotated view fields from views found by id in the inflated layout, and
 * clears them again on unbind. The constructor must get the view that holds every id. Each lookup
 * is a required, type-checked find, and the quoted field name labels it. unbind runs once: it
 * nulls every field and drops the target, and a second call throws IllegalStateException.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capricorn.ArcMenu;
import com.cyrevel.wisdom.minxue.R;

/**
 * Generic over the fragment type, so a subclass of PostClassDynamicFragment can reuse these
 * bindings.
 */
public class PostClassDynamicFragment_ViewBinding<T extends PostClassDynamicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PostClassDynamicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.enterContentEditText = Utils.findRequiredViewAsType(source, R.id.enter_content_edit_text, "field 'enterContentEditText'", EditText.class);
    target.postButton = Utils.findRequiredViewAsType(source, R.id.post_button, "field 'postButton'", TextView.class);
    target.attachRecyclerView = Utils.findRequiredViewAsType(source, R.id.attach_recycler_view, "field 'attachRecyclerView'", RecyclerView.class);
    target.toolArcMenu = Utils.findRequiredViewAsType(source, R.id.tool_arc_menu, "field 'toolArcMenu'", ArcMenu.class);
    // Uses the takephoto library's id, matching the @BindView on the field.
    target.title = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'title'", TextView.class);
    target.selectClassText = Utils.findRequiredViewAsType(source, R.id.select_class_text, "field 'selectClassText'", TextView.class);
    target.enterTitleEditText = Utils.findRequiredViewAsType(source, R.id.enter_title_edit_text, "field 'enterTitleEditText'", EditText.class);
    target.toolPositive = Utils.findRequiredViewAsType(source, R.id.tool_positive, "field 'toolPositive'", Space.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.enterContentEditText = null;
    target.postButton = null;
    target.attachRecyclerView = null;
    target.toolArcMenu = null;
    target.title = null;
    target.selectClassText = null;
    target.enterTitleEditText = null;
    target.toolPositive = null;

    this.target = null;
  }
}
