/*
 * Binds the pie chart fragment's one chart field to the view with id pie_chart and clears it on
 * unbind. The lookup throws if the view is missing or is not a PieChartView, and a second unbind
 * throws because the target is already null.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

import lecho.lib.hellocharts.view.PieChartView;

public class PieChartFragment_ViewBinding<T extends PieChartFragment> implements Unbinder {
	protected T target;

	@UiThread
	public PieChartFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChartView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.pieChart = null;

		this.target = null;
	}
}
