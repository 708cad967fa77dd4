/*
 * Looks up the edit fragment's six views in its layout, and clears them on unbind.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jph.takephoto.R;

public class ScheduleEditFragment_ViewBinding<T extends ScheduleEditFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ScheduleEditFragment_ViewBinding(T target, View source) {
    this.target = target;

    // R here is the takephoto library's class, so only title uses it, and the other ids use the
    // app's fully qualified R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.timeChosen = Utils.findRequiredViewAsType(source, com.cyrevel.wisdom.minxue.R.id.time_chosen, "field 'timeChosen'", TextView.class);
    target.courseName = Utils.findRequiredViewAsType(source, com.cyrevel.wisdom.minxue.R.id.course_name, "field 'courseName'", EditText.class);
    target.colorGroup = Utils.findRequiredViewAsType(source, com.cyrevel.wisdom.minxue.R.id.color_group, "field 'colorGroup'", RadioGroup.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, com.cyrevel.wisdom.minxue.R.id.cancel_button, "field 'cancelButton'", Button.class);
    target.saveButton = Utils.findRequiredViewAsType(source, com.cyrevel.wisdom.minxue.R.id.save_button, "field 'saveButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.timeChosen = null;
    target.courseName = null;
    target.colorGroup = null;
    target.cancelButton = null;
    target.saveButton = null;

    this.target = null;
  }
}
