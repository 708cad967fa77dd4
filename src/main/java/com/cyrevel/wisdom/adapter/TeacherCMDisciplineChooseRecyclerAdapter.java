/*
 * Lists disciplines with a selected or unselected mark and flips the tapped bean's checked flag.
 * Each tap changes only that bean, so several disciplines can be checked at once. The selection
 * lives in the beans themselves, so the caller reads it back from the list it supplied.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.DisciplineBean;
import com.cyrevel.wisdom.minxue.R;

public class TeacherCMDisciplineChooseRecyclerAdapter extends RecycleCommonAdapter<DisciplineBean> {

    public TeacherCMDisciplineChooseRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, final DisciplineBean data) {

        holder.getTextView(R.id.discipline_name).setText(data.getDisciplineName());

        if (data.isChecked()) {
            holder.getImageView(R.id.selected_sign).setImageResource(R.drawable.database_topic_selected);
        }else {
            holder.getImageView(R.id.selected_sign).setImageResource(R.drawable.database_topic_unselect);
        }

        holder.getView(R.id.discipline_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped directly on the bound bean, which the base adapter's data
                // list refers to.
                if (data.isChecked()) {
                    data.setChecked(false);
                }else {
                    data.setChecked(true);
                }
                // A full refresh redraws every mark; the adapter does not notify for the single
                // changed item.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_teacher_cm_discipline_list_choose_item;
    }
}
