/*
 * Renders each class as a selectable tab with a badge counting its checked students. The row whose
 * position equals selectedNum is drawn with white text on a blue background, and every other row
 * gets black text on a grey-bordered white background. Tapping a class does not move the
 * highlight. The tapped ClassInfoBean is handed to SelectClassListener, and the highlight moves
 * only when setSelectedNum is called, which rebinds every row.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.List;

public class TeacherChooseClassRecyclerAdapter extends RecycleCommonAdapter<ClassInfoBean> {

    private SelectClassListener listener;
    /**
     * Index of the highlighted row. It starts at 0, so the first class is highlighted before any
     * call, and a value outside the list range highlights no row.
     */
    private int selectedNum=0;

    public TeacherChooseClassRecyclerAdapter(Context context) {
        super(context);
    }

    public interface SelectClassListener {
        void onClassSelected(ClassInfoBean classInfoBean);
    }

    public void setListener(SelectClassListener listener) {
        this.listener = listener;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, final ClassInfoBean data) {
        // The default colours are applied on every bind, before the selection check, because a
        // recycled holder may still carry the highlighted style from another position.
        holder.getTextView(R.id.homework_class_name).setTextColor(Color.parseColor("#000000"));
        holder.getTextView(R.id.homework_class_name).setBackgroundResource(R.drawable.white_rectangle_with_grey_board_bg);
        holder.getTextView(R.id.homework_class_name).setText(data.getClassName());

        if (selectedNum==position){
            holder.getTextView(R.id.homework_class_name).setTextColor(Color.parseColor("#ffffff"));
            holder.getTextView(R.id.homework_class_name).setBackgroundResource(R.drawable.blue_rectangle_bg);
        }

        // Counts the checked students in this class: four students with two checked gives a badge
        // of 2. A null student list counts as 0 and hides the badge.
        int selectNumber=0;
        List<HKStudentBean> studentList=data.getStudentList();
        if(studentList!=null){
            for (HKStudentBean studentBean:studentList){
                if (studentBean.isChecked()){
                    selectNumber++;
                }
            }
        }


        if(selectNumber>0){
            holder.getTextView(R.id.homework_icon_num).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.homework_icon_num).setText(selectNumber+"");
        }else{
            holder.getTextView(R.id.homework_icon_num).setVisibility(View.INVISIBLE);
            holder.getTextView(R.id.homework_icon_num).setText("");
        }
        holder.getTextView(R.id.homework_class_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClassSelected(data);
                }
            }
        });

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.homework_class_notifi_layout;
    }
}
