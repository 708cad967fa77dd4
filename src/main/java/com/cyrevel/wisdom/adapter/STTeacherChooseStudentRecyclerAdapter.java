/*
 * Shows students with a name and an avatar, using a default head image when no logo URL is
 * present. In self-test mode each row is dimmed unless the student's status is 1. Tapping the
 * avatar reports the whole item view and its position to the click listener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.minxue.R;

public class STTeacherChooseStudentRecyclerAdapter extends RecycleCommonAdapter<HKStudentBean> {
    /**
     * Only bindData reads this flag, so a change takes effect the next time rows are bound.
     */
    private boolean isSelfTest = false;

    public STTeacherChooseStudentRecyclerAdapter(Context context) {
        super(context);
    }

    public void setSelfTest(boolean selfTest) {
        isSelfTest = selfTest;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, HKStudentBean data) {

        holder.getTextView(R.id.number_name).setText(data.getUserName());
        // A null or empty URL falls back to the bundled default head drawable.
        if (data.getLogoUrl() != null && !TextUtils.isEmpty(data.getLogoUrl())) {
            ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.number_photo), data.getLogoUrl());
        } else {
            ImageLoader.loadDrawable(holder.getSimpleDraweeView(R.id.number_photo), R.drawable.default_head_logo);
        }
        if (isSelfTest) {
            // Status 1 gives full opacity and any other status gives 30%. Alpha is written only in
            // self-test mode.
            if (data.getStatus() == 1) {
                holder.getView(R.id.item_view).setAlpha(1.0f);
            } else {
                holder.getView(R.id.item_view).setAlpha(0.3f);
            }
        }

        holder.getSimpleDraweeView(R.id.number_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The item view is passed instead of the tapped photo, so the listener gets
                    // the row container.
                    onItemClickListener.onItemClick(holder.getView(R.id.item_view), position);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_cm_number_item;
    }
}
