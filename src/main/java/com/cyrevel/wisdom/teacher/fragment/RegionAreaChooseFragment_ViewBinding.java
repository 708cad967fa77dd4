/*
 * Assigns the fragment's back arrow, region list and letter bar from the inflated root by id and
 * type, throwing with the field name when one is missing or of the wrong type. unbind nulls all
 * three fields and then the target, so calling it twice throws.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.SlideBar;
import com.cyrevel.wisdom.minxue.R;

public class RegionAreaChooseFragment_ViewBinding<T extends RegionAreaChooseFragment> implements Unbinder {
    protected T target;

    /**
     * Created by ButterKnife.bind in onCreateView, before initViews configures these views.
     */
    @UiThread
    public RegionAreaChooseFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.region_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.areaSlideBar = Utils.findRequiredViewAsType(source, R.id.slide_bar, "field 'areaSlideBar'", SlideBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backArrow = null;
        target.recyclerView = null;
        target.areaSlideBar = null;

        this.target = null;
    }
}
