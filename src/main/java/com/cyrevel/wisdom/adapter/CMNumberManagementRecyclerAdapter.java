/*
 * Shows class members in a grid, with section title rows in the same list. Each ClassNumberBean's
 * isTitle flag selects the view type, which in turn picks the layout in onCreateViewHolder, the
 * binding branch in onBindViewHolder and the span width in the grid. In edit state, every member
 * except the signed-in user gets a delete icon; tapping it passes that bean to the listener. The
 * adapter removes nothing itself, so the caller must pass an updated list to setData. Both setters
 * redraw every row.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ClassNumberBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class CMNumberManagementRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    /**
     * These values must match in getItemViewType, onCreateViewHolder, onBindViewHolder and the
     * span lookup.
     */
    private final int Type_Title = 0;
    private final int Type_Number = 1;

    private List<ClassNumberBean> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private UserModule userModule;
    private Context context;
    private CMNumberAdapterListener listener;

    /**
     * Read only when binding member rows, to decide whether the delete icon shows.
     */
    private boolean isEditState = false;

    public interface CMNumberAdapterListener {
        void onDeleteNumber(ClassNumberBean classNumberBean);
    }

    public CMNumberManagementRecyclerAdapter(Context context, CMNumberAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    public void setData(List<ClassNumberBean> list) {
        // Keeps the caller's list by reference, so later changes the caller makes appear after the
        // next redraw.
        this.dataList = list;
        notifyDataSetChanged();
    }

    public void setEditState(boolean isEdit) {
        this.isEditState = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
            case Type_Title:
                rootView = inflater.inflate(R.layout.adapter_cm_title_item, parent, false);
                break;
            case Type_Number:
                rootView = inflater.inflate(R.layout.adapter_cm_number_item, parent, false);
                break;
        }
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        // Final so that the delete click handler below captures this row's bean.
        final ClassNumberBean classNumberBean = dataList.get(position);
        int currentType = getItemViewType(position);
        switch (currentType) {
            case Type_Title:
                holder.getTextView(R.id.title_name).setText(classNumberBean.getTitleName());
                break;
            case Type_Number:
                holder.getTextView(R.id.number_name).setText(classNumberBean.getUserName());
                ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.number_photo), classNumberBean.getLogoUrl());

                if (isEditState) {
                    // The signed-in user's own row never gets a delete icon, so from here only
                    // other members can be deleted.
                    if (classNumberBean.getUserId() == userModule.getUserId()) {
                        holder.getImageView(R.id.number_delete).setVisibility(View.GONE);
                    } else {
                        holder.getImageView(R.id.number_delete).setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.getImageView(R.id.number_delete).setVisibility(View.GONE);
                }
                // The handler is attached even when the icon is GONE, but a GONE view receives no
                // taps, so deletion is reachable only in edit state.
                holder.getImageView(R.id.number_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteNumber(classNumberBean);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes whenever the rows before it change.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Called for binding as well as by the span lookup below, so the bean's isTitle flag
        // drives both.
        ClassNumberBean classNumberBean = dataList.get(position);
        return classNumberBean.isTitle() ? Type_Title : Type_Number;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The cast requires the RecyclerView to use a GridLayoutManager; any other manager throws
        // ClassCastException here.
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows span the full three-column row
                return getItemViewType(position) == Type_Title ? 3 : 1;
            }
        });
    }
}
