/*
 * Shows topic models as grid cells, each with its name and a badge holding the bean's selected
 * count. The tapped TopicModelBean is handed to the TopicContentsListener passed to the
 * constructor. The adapter never changes the count itself, so the badge reflects whatever the bean
 * held at the last bind.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.minxue.R;

public class TeacherChooseTopicListRecyclerAdapter extends RecycleCommonAdapter<TopicModelBean> {

    private TopicContentsListener listener;

    public TeacherChooseTopicListRecyclerAdapter(Context context, TopicContentsListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface TopicContentsListener {
        void onTopicContentsClick(TopicModelBean topicPatternBean);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, final TopicModelBean data) {

        holder.getTextView(R.id.topic_contents_name).setText(data.getModelName());

        // A count of 0 or below hides the badge. INVISIBLE keeps its space, and the cleared text
        // stops a recycled holder from showing a stale number.
        if (data.getSelectedNumber() > 0) {
            holder.getTextView(R.id.topic_selected_number).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.topic_selected_number).setText(data.getSelectedNumber()+"");
        } else {
            holder.getTextView(R.id.topic_selected_number).setVisibility(View.INVISIBLE);
            holder.getTextView(R.id.topic_selected_number).setText("");
        }

        // The click target is the whole item view, not just the name text.
        holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopicContentsClick(data);
                }
            }
        });

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_teacher_choose_topic_grid_item;
    }
}
