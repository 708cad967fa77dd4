/*
 * Shows collected resource packages with a name, an icon loaded from a URL and a VIP badge, and
 * forwards taps to the item click listener. The user module is read once when the adapter is
 * built. The item layout depends on whether that user is a teacher.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

public class ResourceCollectionListRecyclerAdapter extends RecycleCommonAdapter<ResourceBean> {

    /**
     * This is captured when the field is initialised, so a user-type change made after
     * construction does not reach this adapter.
     */
    private UserModule userModule = WisDomApplication.getInstance().getUserModule();

    public ResourceCollectionListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, ResourceBean data) {
        // Only the value 1 counts as VIP. The icon is set to GONE in every other case so a
        // recycled row does not keep a badge from an earlier item.
        if (data.getIsVip() == 1) {
            holder.getImageView(R.id.vip_icon).setVisibility(View.VISIBLE);
        } else {
            holder.getImageView(R.id.vip_icon).setVisibility(View.GONE);
        }
        holder.getTextView(R.id.resource_package_name).setText(data.getProductName());
        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.resource_package_icon), data.getProductIcon());
        holder.getView(R.id.resource_package_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener has been set.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Any user type other than exactly "teacher" gets the student layout. Both layouts must
        // contain the view ids that bindData uses.
        return userModule.getUserType().equals("teacher") ? R.layout.adapter_teacher_resource_package_content_item : R.layout.adapter_student_resource_content_item;
    }
}
