/*
 * ButterKnife binder for TestActivity. The constructor finds reading_function_button in the source
 * view, checks its type and stores it in the activity's field. unbind clears that field and the
 * target.
 */
package com.cyrevel.wisdom.minxue;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.ReadingBookBottomView;

public class TestActivity_ViewBinding<T extends TestActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TestActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.readingFunctionButton = Utils.findRequiredViewAsType(source, R.id.reading_function_button, "field 'readingFunctionButton'", ReadingBookBottomView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.readingFunctionButton = null;

    this.target = null;
  }
}
