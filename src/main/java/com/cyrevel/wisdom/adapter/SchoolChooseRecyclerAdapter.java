/*
 * Lists school names and forwards a tap on a name, with its position, to the shared item click
 * listener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.SchoolBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolChooseRecyclerAdapter extends RecycleCommonAdapter<SchoolBean> {

    private List<SchoolBean> schoolBeanList = new ArrayList<>();

    public SchoolChooseRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, SchoolBean data) {
        holder.getTextView(R.id.school_name).setText(data.getSchoolName());
        holder.getTextView(R.id.school_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it has to be set before any name
                // is tapped.
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_school_list_choose_item;
    }
}
