/*
 * Connects the fragment's nine bound view fields to the views of an inflated layout, and later
 * releases them. The constructor looks up each view by id in source and casts it to its field's
 * type. A missing id or a wrong type makes the ButterKnife lookup throw, and the error names the
 * field. unbind clears every field and then the stored target.
 */
package com.cyrevel.wisdom.course.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.wisdom.minxue.R;

public class StudentCourseDisciplineChooseFragment_ViewBinding<T extends StudentCourseDisciplineChooseFragment> implements Unbinder {
    protected T target;

    @UiThread
    public StudentCourseDisciplineChooseFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field description appears only in the error thrown when the view is missing
        // or of another type.
        target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        target.chineseView = Utils.findRequiredViewAsType(source, R.id.chinese_image, "field 'chineseView'", ImageView.class);
        target.mathsView = Utils.findRequiredViewAsType(source, R.id.maths_image, "field 'mathsView'", ImageView.class);
        target.englishView = Utils.findRequiredViewAsType(source, R.id.english_image, "field 'englishView'", ImageView.class);
        target.extraView = Utils.findRequiredViewAsType(source, R.id.more_image, "field 'extraView'", ImageView.class);
        target.gradeText = Utils.findRequiredViewAsType(source, R.id.grade_choose, "field 'gradeText'", TextView.class);
        // This id comes from another library's R class, yet it must still be present in the layout
        // passed as source.
        target.searchButton = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.search_button, "field 'searchButton'", ImageView.class);
        target.collectButton = Utils.findRequiredViewAsType(source, R.id.collect_button, "field 'collectButton'", ImageView.class);
        target.toolsButton = Utils.findRequiredViewAsType(source, R.id.tools_button, "field 'toolsButton'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backArrow = null;
        target.chineseView = null;
        target.mathsView = null;
        target.englishView = null;
        target.extraView = null;
        target.gradeText = null;
        target.searchButton = null;
        target.collectButton = null;
        target.toolsButton = null;

        // Dropping the target reference marks this binding as used up and lets go of the fragment.
        this.target = null;
    }
}
