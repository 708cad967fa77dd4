/*
 * Binds resource catalog entries to list rows. Each row is styled by the logged-in user's type and
 * shows up to three star icons for the entry's star count. The user module is read once from the
 * application singleton when the adapter is built, and every bind reuses it. A tap on a row passes
 * the position captured at bind time to the onItemClickListener inherited from
 * RecycleCommonAdapter.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class StudentSelfTestingCatalogRecyclerAdapter extends RecycleCommonAdapter<ResourceCatalogBean> {

    private List<ResourceCatalogBean> catalogBeanList = new ArrayList<>();
    private UserModule userModule;

    public StudentSelfTestingCatalogRecyclerAdapter(Context context) {
        super(context);
        // bindData reads the user type from this module on every row, so it must be available when
        // the adapter is constructed.
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, final ResourceCatalogBean data) {

        // The match is exact and case-sensitive: any type other than "teacher" gets the student
        // background and white text.
        if (userModule.getUserType().equals("teacher")) {
            holder.getView(R.id.catalog_view).setBackgroundResource(R.drawable.white_rectangle_with_grey_board_bg);
            holder.getTextView(R.id.catalog_name_text).setTextColor(Color.parseColor("#000000"));
        }else {
            holder.getView(R.id.catalog_view).setBackgroundResource(R.drawable.student_self_testing_catalog_bg);
            holder.getTextView(R.id.catalog_name_text).setTextColor(Color.parseColor("#ffffff"));
        }

        holder.getTextView(R.id.catalog_name_text).setText(data.getCatalogName());
        // All three stars are reset to fully transparent first because holders are recycled.
        // Without this, a row rebound with fewer stars would keep stars from its previous item.
        // Using alpha rather than visibility keeps the icons' layout space.
        holder.getImageView(R.id.catalog_star1).setAlpha(0f);
        holder.getImageView(R.id.catalog_star2).setAlpha(0f);
        holder.getImageView(R.id.catalog_star3).setAlpha(0f);

        // Only values 1 to 3 light stars, counting up from star1; for example 2 lights star1 and
        // star2. Values such as 0 or 4 leave all three hidden.
        if (data.getStar() == 1) {
            holder.getImageView(R.id.catalog_star1).setAlpha(1f);
        }else if (data.getStar() == 2){
            holder.getImageView(R.id.catalog_star1).setAlpha(1f);
            holder.getImageView(R.id.catalog_star2).setAlpha(1f);
        }else if (data.getStar() == 3) {
            holder.getImageView(R.id.catalog_star1).setAlpha(1f);
            holder.getImageView(R.id.catalog_star2).setAlpha(1f);
            holder.getImageView(R.id.catalog_star3).setAlpha(1f);
        }

        holder.getView(R.id.catalog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view,position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_student_self_testing_catalog_item;
    }
}
