/*
 * Binds one row per homework task module, showing its name, a question count and a done or to-do
 * label, and forwards row clicks to the inherited item click listener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.minxue.R;

public class HomeworkTaskDetailListAdapter extends RecycleCommonAdapter<TopicModelBean> {
    public HomeworkTaskDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, TopicModelBean data) {
        holder.getTextView(R.id.homework_title_text).setText(data.getModelName());
        holder.getTextView(R.id.homework_number_text).setText("共" + data.getItemlist().size() + "题");
        int completeNum = data.getCurrentCompleteNum();
        // A module counts as finished only when the completed count equals its item list size,
        // e.g. 5 of 5. Binding then also writes do-state 3 into the bean, and 0 otherwise.
        if (data.getItemlist().size() == completeNum) {
            holder.getTextView(R.id.homework_state_text).setText("已完成");
            data.setDoState(3);
        } else {
            holder.getTextView(R.id.homework_state_text).setText("待做");
            data.setDoState(0);
        }
        holder.getView(R.id.homework_detail_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_homework_task_detail_list_item;
    }
}
