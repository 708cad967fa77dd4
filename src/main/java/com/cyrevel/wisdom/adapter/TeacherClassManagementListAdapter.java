/*
 * Lists each class as its name followed by a fixed label and its active code. Taps anywhere on the
 * row are forwarded, with the row position, to the inherited onItemClickListener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.minxue.R;

public class TeacherClassManagementListAdapter extends RecycleCommonAdapter<ClassActiveCodeBean> {

    public TeacherClassManagementListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, ClassActiveCodeBean data) {

        holder.getTextView(R.id.class_name).setText(data.getClassName() + " 邀请码：" + data.getActiveCode());
        holder.getView(R.id.class_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited listener is invoked directly, so it has to be set before any row
                // is tapped.
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_class_management_class_item;
    }
}
