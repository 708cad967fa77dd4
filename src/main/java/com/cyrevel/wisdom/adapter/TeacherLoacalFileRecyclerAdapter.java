/*
 * Shows resource packages as rows with a name and an icon loaded through ImageLoader, and keeps
 * the VIP badge hidden on every row. Click and long click are forwarded with the row position to
 * the listeners from RecycleCommonAdapter. The layout is picked by user type, so both layouts must
 * contain every view bound here.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

public class TeacherLoacalFileRecyclerAdapter extends RecycleCommonAdapter<ResourceBean> {
    private UserModule userModule;

    public TeacherLoacalFileRecyclerAdapter(Context context) {
        super(context);
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, ResourceBean data) {
        // The badge is hidden on every bind, so no row shows it, recycled ones included.
        holder.getImageView(R.id.vip_icon).setVisibility(View.GONE);
        holder.getTextView(R.id.resource_package_name).setText(data.getProductName());
        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.resource_package_icon), data.getProductIcon());

        // The listener is set again on each bind, so a recycled view reports its current position.
        holder.getView(R.id.resource_package_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.getView(R.id.resource_package_view).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                }
                // The long press is consumed when a long-click listener handled it, so the click
                // listener does not also fire on release.
                return onItemLongClickListener != null;
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Only the exact string teacher picks the teacher layout, and viewType plays no part.
        return userModule.getUserType().equals("teacher") ? R.layout.adapter_teacher_resource_package_content_item : R.layout.adapter_student_resource_content_item;

    }

}
