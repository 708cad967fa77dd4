/*
 * Looks up the fifteen view fields of the mine fragment in its inflated layout and clears them
 * again on unbind. The constructor fetches each view by id, checks its type and stores it straight
 * into the fragment's package-visible field, so it must run after inflation and before the
 * fragment touches any of them. unbind nulls every field and the stored target, so a second call
 * throws. After that, fragment code that reaches a field gets null.
 */
package com.cyrevel.wisdom.student.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.StudentHeadLogoView;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class StudentMineFragment_ViewBinding<T extends StudentMineFragment> implements Unbinder {
  /**
   * Kept until unbind; nulling it is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public StudentMineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup takes the id, the field text used in the error message, and the expected class.
    // It throws right here if the layout lacks the id or holds another view type, rather than
    // failing later on use.
    target.studentHeadView = Utils.findRequiredViewAsType(source, R.id.student_head_view, "field 'studentHeadView'", StudentHeadLogoView.class);
    target.classInfoText = Utils.findRequiredViewAsType(source, R.id.class_info_text, "field 'classInfoText'", TextView.class);
    target.classInfoView = Utils.findRequiredViewAsType(source, R.id.class_info_view, "field 'classInfoView'", AutoRelativeLayout.class);
    target.wrongCollectionView = Utils.findRequiredViewAsType(source, R.id.wrong_collection_view, "field 'wrongCollectionView'", AutoRelativeLayout.class);
    target.studyRecordView = Utils.findRequiredViewAsType(source, R.id.study_record_view, "field 'studyRecordView'", AutoRelativeLayout.class);
    target.growthWorldView = Utils.findRequiredViewAsType(source, R.id.growth_world_view, "field 'growthWorldView'", AutoRelativeLayout.class);
    target.localResourceView = Utils.findRequiredViewAsType(source, R.id.local_resource_view, "field 'localResourceView'", AutoRelativeLayout.class);
    target.historyBrowseView = Utils.findRequiredViewAsType(source, R.id.history_browse_view, "field 'historyBrowseView'", AutoRelativeLayout.class);
    target.scheduleView = Utils.findRequiredViewAsType(source, R.id.schedule_view, "field 'scheduleView'", AutoRelativeLayout.class);
    // The id member_center_view lands in the field memberView, so the id and the field name differ
    // for this row.
    target.memberView = Utils.findRequiredViewAsType(source, R.id.member_center_view, "field 'memberView'", AutoRelativeLayout.class);
    target.endTimeText = Utils.findRequiredViewAsType(source, R.id.end_time_text, "field 'endTimeText'", TextView.class);
    target.endDateView = Utils.findRequiredViewAsType(source, R.id.end_date_view, "field 'endDateView'", AutoRelativeLayout.class);
    target.settingView = Utils.findRequiredViewAsType(source, R.id.setting_view, "field 'settingView'", AutoRelativeLayout.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.share_view, "field 'shareView'", AutoRelativeLayout.class);
    target.cardHolderView = Utils.findRequiredViewAsType(source, R.id.card_holder_view, "field 'cardHolderView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Read into a local first so the check and the clearing below use the same reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the same order they were bound.
    target.studentHeadView = null;
    target.classInfoText = null;
    target.classInfoView = null;
    target.wrongCollectionView = null;
    target.studyRecordView = null;
    target.growthWorldView = null;
    target.localResourceView = null;
    target.historyBrowseView = null;
    target.scheduleView = null;
    target.memberView = null;
    target.endTimeText = null;
    target.endDateView = null;
    target.settingView = null;
    target.shareView = null;
    target.cardHolderView = null;

    // Cleared last, after every field, so any later call hits the check above.
    this.target = null;
  }
}
