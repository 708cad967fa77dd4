/*
 * Shows a student's self-test records as title, correct rate and creation time, and passes a tap
 * on a record row with its position to the item click listener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.StudentSTRecordBean;
import com.cyrevel.wisdom.minxue.R;

public class SelfTestStudentRecordListAdapter extends RecycleCommonAdapter<StudentSTRecordBean> {

    public SelfTestStudentRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, StudentSTRecordBean data) {
        holder.getTextView(R.id.self_test_name).setText(data.getExamTitle());
        // The user score is shown as a percentage as given, with no scaling or rounding.
        holder.getTextView(R.id.correct_rate).setText("正确率：" + data.getUserScore() + "%");
        holder.getTextView(R.id.create_time).setText(data.getCreateTime());
        holder.getView(R.id.record_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it has to be set before any row
                // is tapped.
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_self_test_student_record_item;
    }
}
