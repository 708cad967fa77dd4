/*
 * Connects TeacherCourseMircoVideoActivity's view fields to the views of its inflated layout and
 * releases them again. The constructor looks up each field's view by id inside source, checks its
 * class and stores it on target; unbind clears the same fields and then target itself. Because
 * every lookup is required, both the teacher and the student layout must contain every id used
 * here, or binding fails with an exception.
 */
package com.cyrevel.wisdom.course.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

/**
 * target is held from construction until unbind, and a null target marks the binding as already
 * cleared.
 */
public class TeacherCourseMircoVideoActivity_ViewBinding<T extends TeacherCourseMircoVideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherCourseMircoVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is missing under source or the view is not
    // of the given class, and the quoted field name appears in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.resource_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.resourceDetailView = Utils.findRequiredViewAsType(source, R.id.resource_detail_view, "field 'resourceDetailView'", AutoFrameLayout.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.download_button, "field 'downloadButton'", ImageView.class);
    target.resourceName = Utils.findRequiredViewAsType(source, R.id.resource_name, "field 'resourceName'", TextView.class);
    target.collectView = Utils.findRequiredViewAsType(source, R.id.collect_view, "field 'collectView'", AutoRelativeLayout.class);
    target.collectImage = Utils.findRequiredViewAsType(source, R.id.collect_image, "field 'collectImage'", ImageView.class);
    target.resourceStar1 = Utils.findRequiredViewAsType(source, R.id.resource_star1, "field 'resourceStar1'", ImageView.class);
    target.resourceStar2 = Utils.findRequiredViewAsType(source, R.id.resource_star2, "field 'resourceStar2'", ImageView.class);
    target.resourceStar3 = Utils.findRequiredViewAsType(source, R.id.resource_star3, "field 'resourceStar3'", ImageView.class);
    target.resourceStar4 = Utils.findRequiredViewAsType(source, R.id.resource_star4, "field 'resourceStar4'", ImageView.class);
    target.resourceStar5 = Utils.findRequiredViewAsType(source, R.id.resource_star5, "field 'resourceStar5'", ImageView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.share_view, "field 'shareView'", AutoRelativeLayout.class);
    target.microPicture = Utils.findRequiredViewAsType(source, R.id.micro_picture, "field 'microPicture'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.resourceDetailView = null;
    target.backArrow = null;
    target.downloadButton = null;
    target.resourceName = null;
    target.collectView = null;
    target.collectImage = null;
    target.resourceStar1 = null;
    target.resourceStar2 = null;
    target.resourceStar3 = null;
    target.resourceStar4 = null;
    target.resourceStar5 = null;
    target.shareView = null;
    target.microPicture = null;

    // target is cleared last, so the null check above catches any repeated call.
    this.target = null;
  }
}
