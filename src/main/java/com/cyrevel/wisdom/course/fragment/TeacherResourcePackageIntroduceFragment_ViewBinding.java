/*
 * ButterKnife binding for the package detail fragment. The constructor looks up six view ids in
 * the inflated view and assigns each one, type-checked, to the matching fragment field. unbind
 * clears the same fields and its own reference to the fragment. It must be created after inflation
 * on the UI thread, and unbound only once.
 */
package com.cyrevel.wisdom.course.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherResourcePackageIntroduceFragment_ViewBinding<T extends TeacherResourcePackageIntroduceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherResourcePackageIntroduceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.expandTextView = Utils.findRequiredViewAsType(source, R.id.expand_text_view, "field 'expandTextView'", ExpandableTextView.class);
    target.resourcePackageIcon = Utils.findRequiredViewAsType(source, R.id.resource_package_icon, "field 'resourcePackageIcon'", SimpleDraweeView.class);
    target.resourcePackageName = Utils.findRequiredViewAsType(source, R.id.resource_package_name, "field 'resourcePackageName'", TextView.class);
    target.timingPlayButton = Utils.findRequiredViewAsType(source, R.id.timing_play, "field 'timingPlayButton'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.resource_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.expandTextView = null;
    target.resourcePackageIcon = null;
    target.resourcePackageName = null;
    target.timingPlayButton = null;
    target.recyclerView = null;

    this.target = null;
  }
}
