/*
 * Binds activity center rows. Each row loads the resource's banner URL into an image view and
 * forwards taps on that image, with the bound position, to the item click listener when one is
 * set.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.R;

public class ActiveCenterListRecyclerAdapter extends RecycleCommonAdapter<ResourceBean> {

    public ActiveCenterListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, ResourceBean data) {
        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.active_image), data.getBannerUrl());

        // The position is captured at bind time, so a click reports the row's position as of its
        // last bind.
        holder.getSimpleDraweeView(R.id.active_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_active_center_item;
    }

}
