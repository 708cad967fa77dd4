/*
 * Fills the share, back and cardHolder ImageView fields of the activity from a view hierarchy, and
 * clears them again on unbind. The constructor looks up each id as a required view of type
 * ImageView, with the quoted field name used in its error text. unbind nulls every field and then
 * drops target, so a second unbind throws IllegalStateException.
 */
package com.cyrevel.wisdom.student.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class StudentShareForPresentsActivity_ViewBinding<T extends StudentShareForPresentsActivity> implements Unbinder {
	protected T target;

	@UiThread
	public StudentShareForPresentsActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
		target.shareToQq = Utils.findRequiredViewAsType(source, R.id.share_to_qq, "field 'shareToQq'", ImageView.class);
		target.shareToQqZone = Utils.findRequiredViewAsType(source, R.id.share_to_qq_zone, "field 'shareToQqZone'", ImageView.class);
		target.shareToWx = Utils.findRequiredViewAsType(source, R.id.share_to_wx, "field 'shareToWx'", ImageView.class);
		target.shareToWxCircle = Utils.findRequiredViewAsType(source, R.id.share_to_wx_circle, "field 'shareToWxCircle'", ImageView.class);
		target.cardHolder = Utils.findRequiredViewAsType(source, R.id.card_holder, "field 'cardHolder'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A null target means unbind has already run once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.backArrow = null;
		target.shareToQq = null;
		target.shareToQqZone = null;
		target.shareToWx = null;
		target.shareToWxCircle = null;
		target.cardHolder = null;

		this.target = null;
	}
}
