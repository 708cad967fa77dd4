/*
 * Lists the modules of an objective homework preview, one row per module showing its name and,
 * when rateVisible is set, its correct rate as a whole percentage. A tap on a row forwards the
 * view and position to onItemClickListener, which this class does not declare, so it comes from
 * RecycleCommonAdapter.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.minxue.R;

public class ObjectiveHomeworkPreviewListAdapter extends RecycleCommonAdapter<TopicModelBean> {
    private boolean rateVisible = false;

    public ObjectiveHomeworkPreviewListAdapter(Context context, boolean rateVisible) {
        super(context);
        this.rateVisible = rateVisible;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, TopicModelBean data) {
        holder.getTextView(R.id.module_name_text).setText(data.getModelName());
        if (rateVisible) {
            // The rate is scaled by 100 and truncated by the int cast, so 0.856 becomes 85.6 and
            // then shows as 85% after the label.
            holder.getTextView(R.id.correct_rate).setText("正确率：" + (int) (data.getCorrectRate() * 100.0) + "%");
        } else {
            // INVISIBLE keeps the rate's space in the layout, so module names stay aligned whether
            // or not rates are shown.
            holder.getTextView(R.id.correct_rate).setVisibility(View.INVISIBLE);
        }

        holder.getView(R.id.homework_detail_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so an item click listener must be set before any row is
                // tapped.
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_objective_homework_preview_item;
    }
}
