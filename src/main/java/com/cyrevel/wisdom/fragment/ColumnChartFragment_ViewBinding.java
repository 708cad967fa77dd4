/*
 * Assigns ColumnChartFragment's columnChart from the view with id column_chart, checked against
 * the ColumnChartView type. unbind clears that field and the stored target.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

import lecho.lib.hellocharts.view.ColumnChartView;

public class ColumnChartFragment_ViewBinding<T extends ColumnChartFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ColumnChartFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.columnChart = Utils.findRequiredViewAsType(source, R.id.column_chart, "field 'columnChart'", ColumnChartView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks bindings already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.columnChart = null;

    this.target = null;
  }
}
