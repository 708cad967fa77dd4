/*
 * Binds a list of discipline entries as rows that are toggled independently: each row shows a
 * selection mark when the entry's checked flag is set, plus the entry's name. Tapping a row flips
 * that flag on the bean itself, passes the bean to the optional listener, then redraws the whole
 * list so the mark follows the new state.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.DisciplineBean;
import com.cyrevel.wisdom.minxue.R;

public class CMDisciplineChooseRecyclerAdapter extends RecycleCommonAdapter<DisciplineBean> {

    private ChooseDisciplineListener listener;

    public CMDisciplineChooseRecyclerAdapter(Context context, ChooseDisciplineListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, DisciplineBean data) {
        // INVISIBLE keeps the mark's space in the layout, so the row does not shift when the flag
        // changes.
        if (data.isChecked()) {
            holder.getView(R.id.selected_sign).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.selected_sign).setVisibility(View.INVISIBLE);
        }
        holder.getTextView(R.id.discipline_name).setText(data.getDisciplineName());

        holder.getRelativeLayout(R.id.discipline_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this bean changes, so any number of disciplines can be checked at once.
                if (data.isChecked()) {
                    data.setChecked(false);
                } else {
                    data.setChecked(true);
                }
                if (listener != null) {
                    listener.onClickDisciplineItem(data);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_discipline_list_choose_item;
    }

    public interface ChooseDisciplineListener {
        void onClickDisciplineItem(DisciplineBean disciplineBean);
    }
}
