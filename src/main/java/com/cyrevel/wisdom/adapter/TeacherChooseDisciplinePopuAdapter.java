/*
 * Lists classes as grade name plus discipline name in a popup-style list. Taps are forwarded as
 * positions to the inherited onItemClickListener, and the divider under the last row is hidden.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.List;

public class TeacherChooseDisciplinePopuAdapter extends RecycleCommonAdapter<ClassInfoBean> {

    public TeacherChooseDisciplinePopuAdapter(Context context,List<ClassInfoBean> list) {
        super(context,list);

    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, final ClassInfoBean data) {

        // The two names are concatenated with no separator between them.
        holder.getTextView(R.id.homework_condition_adapter_text).setText(data.getGradeName()+data.getDisciplineName());

        holder.getTextView(R.id.homework_condition_adapter_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });

        // commonDataList is the inherited list filled from the constructor argument. The else
        // branch restores the divider on a holder recycled from the last position.
        if (position==commonDataList.size()-1){
            holder.getView(R.id.bottom_line).setVisibility(View.INVISIBLE);
        }else{
            holder.getView(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_popu_screen_bottom_list_item;
    }
}
