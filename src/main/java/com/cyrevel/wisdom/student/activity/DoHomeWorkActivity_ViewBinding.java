/*
 * Copies views from an inflated layout into the fields of a DoHomeWorkActivity and later clears
 * them. The constructor looks up each required view by id and casts it to its field's type; unbind
 * nulls the same fields and drops the target so the views are no longer held. unbind may run only
 * once per binding, because a second call finds the target already null.
 */
package com.cyrevel.wisdom.student.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.NoScrollViewPager;
import com.cyrevel.wisdom.minxue.R;

public class DoHomeWorkActivity_ViewBinding<T extends DoHomeWorkActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DoHomeWorkActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.doHomeworkViewPager = Utils.findRequiredViewAsType(source, R.id.do_homework_viewPager, "field 'doHomeworkViewPager'", NoScrollViewPager.class);
        target.previousArrow = Utils.findRequiredViewAsType(source, R.id.previous_arrow_image, "field 'previousArrow'", ImageView.class);
        target.topicPositionText = Utils.findRequiredViewAsType(source, R.id.topic_position, "field 'topicPositionText'", TextView.class);
        target.nextArrow = Utils.findRequiredViewAsType(source, R.id.next_arrow_image, "field 'nextArrow'", ImageView.class);
        target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submit'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is read into a local so the check and the clearing use one value; a repeated
        // unbind throws instead of quietly doing nothing.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.doHomeworkViewPager = null;
        target.previousArrow = null;
        target.topicPositionText = null;
        target.nextArrow = null;
        target.backArrow = null;
        target.submit = null;
        target.title = null;

        this.target = null;
    }
}
