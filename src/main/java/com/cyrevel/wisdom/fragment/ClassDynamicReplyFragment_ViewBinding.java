/*
 * Binds the five views of ClassDynamicReplyFragment and clears them on unbind. The constructor
 * looks up each field's view by id in the inflated root, checking its type, and assigns it to the
 * matching field. unbind nulls those fields and the target reference so that a second call fails.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capricorn.ArcMenu;
import com.cyrevel.wisdom.minxue.R;

public class ClassDynamicReplyFragment_ViewBinding<T extends ClassDynamicReplyFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ClassDynamicReplyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.enterContentEditText = Utils.findRequiredViewAsType(source, R.id.enter_content_edit_text, "field 'enterContentEditText'", EditText.class);
    target.replyButton = Utils.findRequiredViewAsType(source, R.id.reply_button, "field 'replyButton'", TextView.class);
    target.attachRecyclerView = Utils.findRequiredViewAsType(source, R.id.attach_recycler_view, "field 'attachRecyclerView'", RecyclerView.class);
    target.toolArcMenu = Utils.findRequiredViewAsType(source, R.id.tool_arc_menu, "field 'toolArcMenu'", ArcMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.enterContentEditText = null;
    target.replyButton = null;
    target.attachRecyclerView = null;
    target.toolArcMenu = null;

    // Cleared last, so that the check above rejects any repeated call.
    this.target = null;
  }
}
