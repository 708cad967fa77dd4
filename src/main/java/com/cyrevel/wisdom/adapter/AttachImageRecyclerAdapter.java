/*
 * Binds attachment grid cells that show a picture for image attachments and pass taps to the item
 * click listener with the cell's position.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.minxue.R;

public class AttachImageRecyclerAdapter extends RecycleCommonAdapter<AttachBean> {
    private Context context;

    public AttachImageRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, AttachBean data) {
        // Nothing is loaded when the URL is null or empty. A non-empty URL whose type is not
        // "image" loads an empty address, while an "image" URL loads the picture itself.
        if (data.getUrl() != null && !TextUtils.isEmpty(data.getUrl())) {
            if (data.getFileType().equals("image")) {
                ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.attach_image), data.getUrl());
            } else {
                ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.attach_image), "");
            }
        }

        // The listener field is read on each tap, so a listener set after binding still receives
        // clicks.
        holder.getSimpleDraweeView(R.id.attach_image).setOnClickListener(new View.OnClickListener() {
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
        return R.layout.adapter_attach_image_grid_item;
    }
}
