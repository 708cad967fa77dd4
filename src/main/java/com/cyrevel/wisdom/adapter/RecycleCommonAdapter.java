/*
 * Keeps its own list of rows for a RecyclerView. Each row is inflated from the layout the subclass
 * picks for its view type, and the row's item is handed to the subclass's bindData. setData and
 * clearData replace or empty that list and redraw every row. The click listeners are only stored
 * here for subclasses to attach.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the one-layout list adapters: the subclass names the row layout and fills each row.
 * The rows are a copy of the list last given, so clearData never empties a caller's list.
 */
public abstract class RecycleCommonAdapter<T> extends RecyclerView.Adapter<RecycleCommonViewHolder> {
    private Context context;
    protected List<T> commonDataList = new ArrayList<>();
    /**
     * Nothing here invokes these; a subclass must hook them onto its rows in bindData for clicks
     * to reach them.
     */
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    private LayoutInflater inflater;

    public RecycleCommonAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public RecycleCommonAdapter(Context context, List<T> list) {
        this(context);
        // A null list throws NullPointerException here, as addAll does on null.
        commonDataList.addAll(list);
    }

    protected abstract int getItemLayoutId(int viewType);

    protected abstract void bindData(RecycleCommonViewHolder holder, int position, T data);

    public void setData(List<T> list) {
        commonDataList.clear();
        commonDataList.addAll(list);
        // notifyDataSetChanged rebinds every visible row without item animations, since no finer
        // change is reported.
        notifyDataSetChanged();
    }

    public void clearData() {
        commonDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's XML layout params apply while
        // RecyclerView attaches the view itself.
        View rootView = inflater.inflate(getItemLayoutId(viewType), parent, false);
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        bindData(holder, position, commonDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return commonDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int pos);
    }
}
