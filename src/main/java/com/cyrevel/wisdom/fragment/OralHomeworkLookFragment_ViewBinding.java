/*
 * Connects the fragment's annotated view fields to views inside an inflated layout, and clears
 * them again. The constructor looks up each view by id in source and casts it to the field's type.
 * A missing id or a wrong view type throws an exception that names the field. unbind sets every
 * bound field and the stored target to null.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoLinearLayout;
import com.cyrevel.wisdom.minxue.R;

public class OralHomeworkLookFragment_ViewBinding<T extends OralHomeworkLookFragment> implements Unbinder {
    protected T target;

    @UiThread
    public OralHomeworkLookFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.attachRecyclerView = Utils.findRequiredViewAsType(source, R.id.attach_recycler_view, "field 'attachRecyclerView'", RecyclerView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
        target.contentText1 = Utils.findRequiredViewAsType(source, R.id.content1, "field 'contentText1'", TextView.class);
        target.contentText2 = Utils.findRequiredViewAsType(source, R.id.content2, "field 'contentText2'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", AutoLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws IllegalStateException, so unbind
        // must be called at most once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.attachRecyclerView = null;
        target.titleText = null;
        target.contentText1 = null;
        target.contentText2 = null;
        target.contentView = null;

        this.target = null;
    }
}
