/*
 * Shows each resource catalog with its name and its stat count followed by the "题" unit. A tap on
 * a row passes the bound position to the onItemClickListener inherited from RecycleCommonAdapter.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.minxue.R;

public class StudentWrongCollectionCatalogRecyclerAdapter extends RecycleCommonAdapter<ResourceCatalogBean> {

    public StudentWrongCollectionCatalogRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, final ResourceCatalogBean data) {
        holder.getTextView(R.id.catalog_name_text).setText(data.getCatalogName());
        // Concatenating the count into a String makes setText treat it as text rather than as an
        // int resource id.
        holder.getTextView(R.id.stat_num).setText(data.getStatNum() + "题");

        holder.getView(R.id.catalog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view,position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_student_wrong_collection_catalog_item;
    }
}
