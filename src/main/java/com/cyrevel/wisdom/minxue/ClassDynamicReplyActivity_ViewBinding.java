/*
 * Connects the six views of the reply screen to the activity's injected fields, looking each one
 * up by id and checking its type. unbind clears them again and can run only once per binding.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;

public class ClassDynamicReplyActivity_ViewBinding<T extends ClassDynamicReplyActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ClassDynamicReplyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing from the inflated layout or has
        // another type; the quoted field name is used in that error message. Both reply layouts
        // must therefore contain all six ids.
        target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        target.classDynamicTitle = Utils.findRequiredViewAsType(source, R.id.class_dynamic_title, "field 'classDynamicTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.commentEditText = Utils.findRequiredViewAsType(source, R.id.comment_edit_text, "field 'commentEditText'", EditText.class);
        target.commentView = Utils.findRequiredViewAsType(source, R.id.comment_edit_view, "field 'commentView'", AutoRelativeLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view,"field 'emptyView'", RecycleEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backArrow = null;
        target.classDynamicTitle = null;
        target.recyclerView = null;
        target.commentEditText = null;
        target.commentView = null;
        target.emptyView=null;
        this.target = null;
    }
}
