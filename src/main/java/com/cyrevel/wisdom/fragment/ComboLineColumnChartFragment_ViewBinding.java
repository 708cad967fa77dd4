/*
 * Assigns ComboLineColumnChartFragment's comboChart from the view with id combo_chart, checked
 * against the ComboLineColumnChartView type. unbind clears that field and the stored target.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

import lecho.lib.hellocharts.view.ComboLineColumnChartView;

public class ComboLineColumnChartFragment_ViewBinding<T extends ComboLineColumnChartFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ComboLineColumnChartFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.comboChart = Utils.findRequiredViewAsType(source, R.id.combo_chart, "field 'comboChart'", ComboLineColumnChartView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once the target is cleared, another unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.comboChart = null;

    this.target = null;
  }
}
