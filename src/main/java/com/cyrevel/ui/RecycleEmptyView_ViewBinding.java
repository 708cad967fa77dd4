package com.cyrevel.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecycleEmptyView_ViewBinding<T extends RecycleEmptyView> implements Unbinder {
  protected T target;

  @UiThread
  public RecycleEmptyView_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'emptyImage'", SimpleDraweeView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyImage = null;
    target.emptyText = null;

    this.target = null;
  }
}
