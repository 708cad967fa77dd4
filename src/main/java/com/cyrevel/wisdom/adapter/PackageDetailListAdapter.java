/*
 * Shows the resources of a package as grid tiles, styled by user type: teachers get a white
 * grey-bordered tile with grey-blue text, students a blue tile with white text. Each tile also
 * shows a VIP badge driven by isVip, a type icon chosen from the product type, and the product
 * name. A tap on a tile forwards its position to onItemClickListener, which comes from
 * RecycleCommonAdapter.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

public class PackageDetailListAdapter extends RecycleCommonAdapter<ResourceBean> {
    private UserModule userModule;

    public PackageDetailListAdapter(Context context) {
        super(context);
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, ResourceBean data) {

        if ("teacher".equals(userModule.getUserType())) {
            holder.getView(R.id.resource_view).setBackgroundResource(R.drawable.white_rectangle_with_grey_board_bg);
            holder.getTextView(R.id.resource_name).setTextColor(Color.parseColor("#626d88"));
            // The VIP check below sets this icon again for every row, so the badge ends up
            // depending only on isVip for teachers and students alike.
            holder.getImageView(R.id.vip_icon).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.resource_view).setBackgroundResource(R.drawable.student_resource_blue_rectangle_bg);
            holder.getTextView(R.id.resource_name).setTextColor(Color.parseColor("#ffffff"));
        }
        // Only the value 1 shows the badge; 0 or any other value hides it.
        if (data.getIsVip() == 1) {
            holder.getImageView(R.id.vip_icon).setVisibility(View.VISIBLE);
        } else {
            holder.getImageView(R.id.vip_icon).setVisibility(View.GONE);
        }

        // Six product types map to icons. An unrecognised or null type sets no image, so the icon
        // view keeps whatever drawable it already had, including one left from a recycled tile.
        if ("reading".equals(data.getProductType())) {
            holder.getImageView(R.id.resource_type_icon).setImageResource(R.drawable.resource_reading);
        } else if ("microclass".equals(data.getProductType())) {
            holder.getImageView(R.id.resource_type_icon).setImageResource(R.drawable.resource_micro_video);
        } else if ("sound".equals(data.getProductType())) {
            holder.getImageView(R.id.resource_type_icon).setImageResource(R.drawable.resource_sound_book);
        } else if ("ebook".equals(data.getProductType())) {
            holder.getImageView(R.id.resource_type_icon).setImageResource(R.drawable.resource_ebook);
        } else if ("apk".equals(data.getProductType())) {
            holder.getImageView(R.id.resource_type_icon).setImageResource(R.drawable.resource_app);
        } else if ("link".equals(data.getProductType())) {
            holder.getImageView(R.id.resource_type_icon).setImageResource(R.drawable.resource_link);
        }
        holder.getTextView(R.id.resource_name).setText(data.getProductName());
        holder.getView(R.id.resource_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so an item click listener must be set before a tile
                // is tapped.
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_package_detail_resource_grid_item;
    }
}
