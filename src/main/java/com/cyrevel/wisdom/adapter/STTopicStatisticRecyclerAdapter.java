/*
 * Shows per-question answer statistics: the question number from position + 1, the correct rate,
 * the wrong count and the number of people who answered.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;

import com.cyrevel.wisdom.bean.TopicStatisticBean;
import com.cyrevel.wisdom.minxue.R;

public class STTopicStatisticRecyclerAdapter extends RecycleCommonAdapter<TopicStatisticBean> {
    public STTopicStatisticRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, TopicStatisticBean data) {
        holder.getTextView(R.id.topic_number).setText("第" + (position + 1) + "题");
        // Integer percentage rounded down, with 0 when nobody answered so there is no division by
        // zero. For example, 7 correct out of 9 gives 700 / 9 = 77.
        int correctRate = data.getUserNum() == 0 ? 0 : data.getCorrectNum() * 100 / data.getUserNum();
        holder.getTextView(R.id.correct_rate).setText("正确率\n" + correctRate + "%");
        // The wrong count is everyone who answered minus those who were correct, so 9 − 7 = 2.
        holder.getTextView(R.id.wrong_number).setText("答错" + (data.getUserNum() - data.getCorrectNum()) + "人");
        holder.getTextView(R.id.total_number).setText("共" + data.getUserNum() + "人答题");
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_st_topic_statistic_item;
    }
}
