/*
 * Fills each view field of TeacherMineFragment from the inflated layout by id, and clears the
 * fields in unbind. All eight lookups use Utils.findRequiredViewAsType, which throws when an id is
 * missing or the view is of another type, so field types such as SimpleDraweeView and
 * RelativeLayout must match the layout. After unbind the target is null, and a further unbind
 * throws IllegalStateException.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherMineFragment_ViewBinding<T extends TeacherMineFragment> implements Unbinder {
  /**
   * The fragment whose fields are written; set to null by unbind.
   */
  protected T target;

  @UiThread
  public TeacherMineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.userPhotoBg = Utils.findRequiredViewAsType(source, R.id.user_photo_bg, "field 'userPhotoBg'", SimpleDraweeView.class);
    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", SimpleDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userSchool = Utils.findRequiredViewAsType(source, R.id.user_school, "field 'userSchool'", TextView.class);
    target.selfTestRecordsView = Utils.findRequiredViewAsType(source, R.id.self_test_records_view, "field 'selfTestRecordsView'", RelativeLayout.class);
    target.localResourceView = Utils.findRequiredViewAsType(source, R.id.local_resource_view, "field 'localResourceView'", RelativeLayout.class);
    target.historyBrowseView = Utils.findRequiredViewAsType(source, R.id.history_browse_view, "field 'historyBrowseView'", RelativeLayout.class);
    target.settingView = Utils.findRequiredViewAsType(source, R.id.setting_view, "field 'settingView'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userPhotoBg = null;
    target.userPhoto = null;
    target.userName = null;
    target.userSchool = null;
    target.selfTestRecordsView = null;
    target.localResourceView = null;
    target.historyBrowseView = null;
    target.settingView = null;

    this.target = null;
  }
}
