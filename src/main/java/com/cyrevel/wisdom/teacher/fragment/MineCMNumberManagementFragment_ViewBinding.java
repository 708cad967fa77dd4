/*
 * Fills each view field of the fragment with the view found by id under the given root, cast to
 * the field's declared type. findRequiredViewAsType throws an exception naming the field if a view
 * is missing or of the wrong type. unbind nulls every bound field and then drops the target.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class MineCMNumberManagementFragment_ViewBinding<T extends MineCMNumberManagementFragment> implements Unbinder {
    protected T target;

    /**
     * Created by ButterKnife.bind in onCreateView, before initView reads these fields.
     */
    @UiThread
    public MineCMNumberManagementFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        target.titleClassName = Utils.findRequiredViewAsType(source, R.id.title_class_name, "field 'titleClassName'", TextView.class);
        target.editButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'editButton'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.class_number_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.inviteButton = Utils.findRequiredViewAsType(source, R.id.invite_button, "field 'inviteButton'", TextView.class);
        target.allowSwitch = Utils.findRequiredViewAsType(source, R.id.allow_switch, "field 'allowSwitch'", Switch.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backArrow = null;
        target.titleClassName = null;
        target.editButton = null;
        target.recyclerView = null;
        target.inviteButton = null;
        target.allowSwitch = null;

        this.target = null;
    }
}
