/*
 * Binds nine views of a ClassDynamicActivity by id from one root view: a back arrow, a title, a
 * list with its swipe-refresh wrapper, a comment input with a reply button, an empty-list view and
 * a fragment container. unbind clears all of them. Every lookup is required, so the layout must
 * hold all nine ids with matching classes or construction throws.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.autolayout.AutoLinearLayout;

public class ClassDynamicActivity_ViewBinding<T extends ClassDynamicActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ClassDynamicActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.classDynamicTitle = Utils.findRequiredViewAsType(source, R.id.class_dynamic_title, "field 'classDynamicTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The commentSpace field is filled from the id comment_empty_view and must be an
    // AutoLinearLayout. The separate emptyView below uses recycler_empty_view.
    target.commentSpace = Utils.findRequiredViewAsType(source, R.id.comment_empty_view, "field 'commentSpace'", AutoLinearLayout.class);
    target.replyButton = Utils.findRequiredViewAsType(source, R.id.reply_button, "field 'replyButton'", TextView.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.comment_edit_text, "field 'commentEditText'", EditText.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    // fragmentContainer must be a FrameLayout, because a view of another class under this id makes
    // the typed lookup fail.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only the first unbind passes this check; it then nulls the nine fields in the same order
    // they were bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.classDynamicTitle = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.commentSpace = null;
    target.replyButton = null;
    target.commentEditText = null;
    target.emptyView = null;
    target.fragmentContainer = null;

    // Clearing the target last is what makes a repeated unbind throw instead of touching the
    // activity again.
    this.target = null;
  }
}
