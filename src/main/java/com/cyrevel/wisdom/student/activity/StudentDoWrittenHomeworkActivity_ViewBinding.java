/*
 * Fills the activity's six view fields from a source view, and sets them back to null on unbind.
 */
package com.cyrevel.wisdom.student.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.wisdom.minxue.R;

public class StudentDoWrittenHomeworkActivity_ViewBinding<T extends StudentDoWrittenHomeworkActivity> implements Unbinder {
    protected T target;

    @UiThread
    public StudentDoWrittenHomeworkActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type; the quoted field name is used in that error.
        target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitButton'", TextView.class);
        target.homeworkContentContainer = Utils.findRequiredViewAsType(source, R.id.homework_content_container, "field 'homeworkContentContainer'", FrameLayout.class);
        target.homeworkTeacherCorrectContainer = Utils.findRequiredViewAsType(source, R.id.homework_teacher_correct_container, "field 'homeworkTeacherCorrectContainer'", FrameLayout.class);
        target.studentHomeworkContainer = Utils.findRequiredViewAsType(source, R.id.student_homework_container, "field 'studentHomeworkContainer'", FrameLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.recycler_empty_view, "field 'emptyView'", RecycleEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is set to null at the end, so a second unbind throws. After unbinding, the
        // activity's view fields are null and must not be used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backArrow = null;
        target.submitButton = null;
        target.homeworkContentContainer = null;
        target.homeworkTeacherCorrectContainer = null;
        target.studentHomeworkContainer = null;
        target.emptyView = null;

        this.target = null;
    }
}
