/*
 * ButterKnife view binding: the constructor finds five views in the inflated layout and assigns
 * them to the fragment's fields, and unbind nulls those fields again.
 */
package com.cyrevel.wisdom.student.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

/**
 * Generic in T so the same binding also serves subclasses of the fragment.
 */
public class ActiveHomeworkCatalogChooseFragment_ViewBinding<T extends ActiveHomeworkCatalogChooseFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ActiveHomeworkCatalogChooseFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field description if the id is missing or the view has
        // another type; the title id comes from a different library's R class.
        target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'title'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.chooseBookText = Utils.findRequiredViewAsType(source, R.id.choose_book_text, "field 'chooseBookText'", TextView.class);
        target.chooseBookView = Utils.findRequiredViewAsType(source, R.id.choose_book_view, "field 'chooseBookView'", AutoRelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is cleared at the end, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.backArrow = null;
        target.title = null;
        target.recyclerView = null;
        target.chooseBookText = null;
        target.chooseBookView = null;

        this.target = null;
    }
}
