/*
 * Binds the views of a BindingMobileFragment's layout into that fragment's fields, and later
 * clears them. The constructor looks up each required view by id in the given root view and casts
 * it to the field's type. unbind nulls all six fields and drops the target, so it can run only
 * once.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class BindingMobileFragment_ViewBinding<T extends BindingMobileFragment> implements Unbinder {
	protected T target;

	@UiThread
	public BindingMobileFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
		target.identifyCodeEditText = Utils.findRequiredViewAsType(source, R.id.identify_code_edit_text, "field 'identifyCodeEditText'", EditText.class);
		target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", TextView.class);
		target.sendIdentifyCode = Utils.findRequiredViewAsType(source, R.id.send_identify_code, "field 'sendIdentifyCode'", TextView.class);
		// The title view's id comes from the takephoto library's R class, not from the app's own
		// R.
		target.title = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'title'", TextView.class);
		target.mobileEditText = Utils.findRequiredViewAsType(source, R.id.mobile_edit_text, "field 'mobileEditText'", EditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds the target already null and throws instead of clearing the fields
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.backArrow = null;
		target.identifyCodeEditText = null;
		target.confirmButton = null;
		target.sendIdentifyCode = null;
		target.title = null;
		target.mobileEditText = null;

		this.target = null;
	}
}
