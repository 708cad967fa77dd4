/*
 * Lists classes as tappable labels and paints the one at index selectedNum blue with white text,
 * and the rest white with grey borders. A tap only reports the class through the listener. The
 * highlight moves only when the caller passes the new index to setSelectedNum, which redraws every
 * row.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.minxue.R;

public class TeacherStudyRecordChooseClassRecyclerAdapter extends RecycleCommonAdapter<ClassInfoBean> {

    /**
     * Index of the highlighted row; it starts at the first class, and a value outside the list
     * highlights none.
     */
    private int selectedNum = 0;

    private StudyRecordSelectClassListener listener;


    public TeacherStudyRecordChooseClassRecyclerAdapter(Context context) {
        super(context);
    }

    public void setListener(StudyRecordSelectClassListener listener) {
        this.listener = listener;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
        notifyDataSetChanged();
    }

    /**
     * Every bind first resets the label to the unselected style, because recycled rows may still
     * carry the blue style.
     */
    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, final ClassInfoBean data) {
        holder.getTextView(R.id.homework_class_name).setTextColor(Color.parseColor("#000000"));
        holder.getTextView(R.id.homework_class_name).setBackgroundResource(R.drawable.white_rectangle_with_grey_board_bg);
        holder.getTextView(R.id.homework_class_name).setText(data.getClassName());
        if (selectedNum == position) {
            holder.getTextView(R.id.homework_class_name).setTextColor(Color.parseColor("#ffffff"));
            holder.getTextView(R.id.homework_class_name).setBackgroundResource(R.drawable.blue_rectangle_bg);
        }
        holder.getTextView(R.id.homework_class_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClassSelected(data);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.homework_class_notifi_layout;
    }

    public interface StudyRecordSelectClassListener {
        void onClassSelected(ClassInfoBean classInfoBean);
    }
}
