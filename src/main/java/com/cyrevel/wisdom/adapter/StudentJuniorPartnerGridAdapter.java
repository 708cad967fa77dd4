/*
 * Binds one grid cell for each StudentBean, as a RecycleCommonAdapter subclass. It shows the
 * avatar, or a default head image when the logo URL is empty, and the student's name, and keeps
 * the crown image hidden. A tap on the avatar reports the cell's position to the inherited
 * onItemClickListener, if one is set.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.StudentBean;
import com.cyrevel.wisdom.minxue.R;

/**
 * 伴学
 */
public class StudentJuniorPartnerGridAdapter extends RecycleCommonAdapter<StudentBean> {

    public StudentJuniorPartnerGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, StudentBean data) {
        if(!TextUtils.isEmpty(data.getLogoUrl())){
            ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.user_photo),data.getLogoUrl());
        }else {
            ImageLoader.loadDrawable(holder.getSimpleDraweeView(R.id.user_photo), R.drawable.default_head_logo);
        }

        // INVISIBLE, not GONE, so the crown still takes up its space and cells keep the same
        // layout.
        holder.getSimpleDraweeView(R.id.crown_image).setVisibility(View.INVISIBLE);
        holder.getTextView(R.id.student_name).setText(data.getUserName());

        holder.getSimpleDraweeView(R.id.user_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps are dropped when no item listener has been set.
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_junior_partner_grid_item;
    }
}
