/*
 * Wraps one inflated row and finds its child views by id, remembering each lookup in a SparseArray
 * so that rebinding a recycled row does no new tree search. The typed getters only cast what
 * getView returns, and setText and setClickListener are shortcuts over the same cache.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.ui.CircleProgressBar;
import com.cyrevel.ui.autolayout.AutoCardView;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.ui.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row holder shared by the list adapters. Child views are looked up by id once and then kept.
 */
public class RecycleCommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keys are view ids; each value stays tied to this holder's itemView for the holder's whole
     * life.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public RecycleCommonViewHolder(Context context, View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id absent from the row makes findViewById return null, which is stored but reads back
        // as a miss, so that search repeats on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public TextView getTextView(int viewId) {
        // An id whose view is of another type fails here with ClassCastException; an absent id
        // gives null, so the caller fails on first use.
        return (TextView) getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public SimpleDraweeView getSimpleDraweeView(int viewId) {
        return (SimpleDraweeView) getView(viewId);
    }

    public RecyclerView getRecyclerView(int viewId) {
        return (RecyclerView) getView(viewId);
    }

    public EditText getEditText(int viewId) {
        return (EditText) getView(viewId);
    }

    public DraweeTextView getDraweeTextView(int viewId) {
        return (DraweeTextView) getView(viewId);
    }

    public TagFlowLayout getTagFlowLayout(int viewId) {
        return (TagFlowLayout) getView(viewId);
    }

    public RelativeLayout getRelativeLayout(int viewId) {
        return (RelativeLayout) getView(viewId);
    }

    public ProgressBar getProgressBar(int viewId) {
        return (ProgressBar) getView(viewId);
    }

    public ListView getMyListView(int viewId) {
        return (ListView) getView(viewId);
    }

    public CircleProgressBar getCircleProgressBar(int viewId) {
        return (CircleProgressBar) getView(viewId);
    }

    public AutoCardView getAutoCardView(int viewId) {
        return (AutoCardView) getView(viewId);
    }

    public AutoFrameLayout getAutoFrameLayout(int viewId) {
        return (AutoFrameLayout) getView(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        // With an id the row lacks, getView returns null and setText or setClickListener throws
        // NullPointerException.
        getTextView(viewId).setText(text);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
