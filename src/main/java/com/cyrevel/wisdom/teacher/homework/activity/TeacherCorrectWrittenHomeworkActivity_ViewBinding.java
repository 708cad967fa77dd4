/*
 * Connects a homework-correction activity to its layout. The constructor looks up nineteen views
 * by id in the given root view, checks that each has the expected type, and stores it in the
 * matching field of the target. unbind sets the same fields back to null.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.ui.DrawingBoardView;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.wisdom.minxue.R;

public class TeacherCorrectWrittenHomeworkActivity_ViewBinding<T extends TeacherCorrectWrittenHomeworkActivity> implements Unbinder {
  /**
   * Holds the activity until unbind runs. Its being null marks the binding as already released.
   */
  protected T target;

  /**
   * Must run on the UI thread. Each lookup fails with an exception if the id is missing from the
   * layout or the view has another type. The quoted field name is only used in that error message.
   */
  @UiThread
  public TeacherCorrectWrittenHomeworkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.attachImage = Utils.findRequiredViewAsType(source, R.id.attach_image, "field 'attachImage'", SimpleDraweeView.class);
    target.saveImage = Utils.findRequiredViewAsType(source, R.id.save_image, "field 'saveImage'", TextView.class);
    target.paintTool1 = Utils.findRequiredViewAsType(source, R.id.paint_tool1, "field 'paintTool1'", ImageView.class);
    target.paintTool2 = Utils.findRequiredViewAsType(source, R.id.paint_tool2, "field 'paintTool2'", ImageView.class);
    target.paintTool3 = Utils.findRequiredViewAsType(source, R.id.paint_tool3, "field 'paintTool3'", ImageView.class);
    target.paintTool4 = Utils.findRequiredViewAsType(source, R.id.paint_tool4, "field 'paintTool4'", ImageView.class);
    target.paintTool5 = Utils.findRequiredViewAsType(source, R.id.paint_tool5, "field 'paintTool5'", ImageView.class);
    target.paintTool6 = Utils.findRequiredViewAsType(source, R.id.paint_tool6, "field 'paintTool6'", ImageView.class);
    target.paintTool7 = Utils.findRequiredViewAsType(source, R.id.paint_tool7, "field 'paintTool7'", ImageView.class);
    target.paintTool8 = Utils.findRequiredViewAsType(source, R.id.paint_tool8, "field 'paintTool8'", ImageView.class);
    target.paintTool9 = Utils.findRequiredViewAsType(source, R.id.paint_tool9, "field 'paintTool9'", ImageView.class);
    target.paintTool10 = Utils.findRequiredViewAsType(source, R.id.paint_tool10, "field 'paintTool10'", ImageView.class);
    target.audioButton = Utils.findRequiredViewAsType(source, R.id.audio_button, "field 'audioButton'", ImageView.class);
    target.textButton = Utils.findRequiredViewAsType(source, R.id.text_button, "field 'textButton'", ImageView.class);
    // The drawing board is the one view typed to a custom class. The layout must declare exactly
    // that class under this id, or the lookup fails.
    target.mDrawingBoardView = Utils.findRequiredViewAsType(source, R.id.drawingBoardView, "field 'mDrawingBoardView'", DrawingBoardView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", AutoFrameLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", HorizontalScrollView.class);
  }

  /**
   * Releases the views in three steps: check, clear the fields, drop the target. Doing it in this
   * order makes a second call fail fast instead of touching a released activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.title = null;
    target.attachImage = null;
    target.saveImage = null;
    target.paintTool1 = null;
    target.paintTool2 = null;
    target.paintTool3 = null;
    target.paintTool4 = null;
    target.paintTool5 = null;
    target.paintTool6 = null;
    target.paintTool7 = null;
    target.paintTool8 = null;
    target.paintTool9 = null;
    target.paintTool10 = null;
    target.audioButton = null;
    target.textButton = null;
    target.mDrawingBoardView = null;
    target.container = null;
    target.toolBar = null;

    // Cleared last so the check above catches any later repeat call.
    this.target = null;
  }
}
