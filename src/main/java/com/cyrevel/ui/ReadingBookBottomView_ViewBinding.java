/*
 * Resolves the three TextViews of ReadingBookBottomView by id in the inflated layout, assigns them
 * to its package-private fields, and clears those fields again on unbind.
 */
package com.cyrevel.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class ReadingBookBottomView_ViewBinding<T extends ReadingBookBottomView> implements Unbinder {
    protected T target;

    @UiThread
    public ReadingBookBottomView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another type; the quoted field
        // name goes into that error message.
        target.continuityText = Utils.findRequiredViewAsType(source, R.id.continuity_text, "field 'continuityText'", TextView.class);
        target.repetitionText = Utils.findRequiredViewAsType(source, R.id.repetition_text, "field 'repetitionText'", TextView.class);
        target.functionText = Utils.findRequiredViewAsType(source, R.id.function_text, "field 'functionText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding works once: target is nulled at the end, so a second call fails with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.continuityText = null;
        target.repetitionText = null;
        target.functionText = null;

        this.target = null;
    }
}
