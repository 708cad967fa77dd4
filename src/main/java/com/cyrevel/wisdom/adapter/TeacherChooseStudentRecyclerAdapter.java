/*
 * Shows a grid of student buttons, with an extra first cell that checks or unchecks every student
 * at once. Position 0 is that toggle, and position n maps to studentBeanList index n-1. Both kinds
 * of click flip the checked flag directly on the HKStudentBean objects in the list the caller
 * passed in. Each click then notifies SelectStudentListener and rebinds the whole grid, so the
 * toggle label and the cell colours always reflect the beans' current flags.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherChooseStudentRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<HKStudentBean> studentBeanList = new ArrayList<>();
    private SelectStudentListener listener;
    /**
     * Text colours taken from the layout's button. They restore the layout's own colours on the
     * toggle cell, because student cells overwrite the colour with black or white and holders get
     * recycled between the two roles.
     */
    private ColorStateList defaultTextColors;

    public TeacherChooseStudentRecyclerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public interface SelectStudentListener {
        void onStudentSelected();
    }

    public void setListener(SelectStudentListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<HKStudentBean> studentBeanList) {
        this.studentBeanList = studentBeanList;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.adapter_hk_choose_student_grid_item, parent, false);
        RecycleCommonViewHolder holder = new RecycleCommonViewHolder(context, rootView);
        // Only the first created holder is sampled; every holder inflates the same layout.
        if (defaultTextColors == null) {
            defaultTextColors = holder.getTextView(R.id.class_student_button).getTextColors();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        if (position == 0) {
            // Computed once per bind and captured by the click listener. It stays current because
            // every click calls notifyDataSetChanged, which rebinds this cell with a fresh value.
            final boolean isAllSelect = isAllSelect();
            holder.getTextView(R.id.class_student_button).setTextColor(defaultTextColors);
            // Both branches use the same orange background; only the label text differs.
            if (isAllSelect) {
                holder.getTextView(R.id.class_student_button).setBackgroundResource(R.drawable.button_orange_bg);
                holder.getTextView(R.id.class_student_button).setText(CommonUtils.nullToString("取消全选"));
            } else {
                holder.getTextView(R.id.class_student_button).setBackgroundResource(R.drawable.button_orange_bg);
                holder.getTextView(R.id.class_student_button).setText(CommonUtils.nullToString("全选"));
            }

            holder.getTextView(R.id.class_student_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // If every student was checked, all are unchecked. Otherwise, including when
                    // only some are checked, all are checked.
                    if (isAllSelect) {
                        setALLSelect(false);
                    } else {
                        setALLSelect(true);
                    }

                    if (listener != null) {
                        listener.onStudentSelected();
                    }

                    notifyDataSetChanged();
                }
            });

        } else {
            holder.getTextView(R.id.class_student_button).setVisibility(View.VISIBLE);
            // Offset by one because position 0 is the toggle cell, so position 1 shows the first
            // student.
            final HKStudentBean studentBean = studentBeanList.get(position - 1);
            holder.getTextView(R.id.class_student_button).setText(CommonUtils.nullToString(studentBean.getUserName()));
            if (studentBean.isChecked()) {
                holder.getTextView(R.id.class_student_button).setBackgroundResource(R.drawable.blue_rectangle_bg);
                holder.getTextView(R.id.class_student_button).setTextColor(Color.parseColor("#ffffff"));
            } else {

                holder.getTextView(R.id.class_student_button).setBackgroundResource(R.drawable.white_rectangle_with_grey_board_bg);
                holder.getTextView(R.id.class_student_button).setTextColor(Color.parseColor("#000000"));
            }

            holder.getTextView(R.id.class_student_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Flips the bean's own flag; this adapter keeps no separate selection state.
                    studentBean.setChecked(!studentBean.isChecked());

                    if (listener != null) {
                        listener.onStudentSelected();
                    }

                    notifyDataSetChanged();
                }
            });
        }


    }

    /**
     * Returns true for an empty list, since no student is unchecked. The toggle is never shown in
     * that case, because getItemCount returns 0. The loop scans the whole list rather than
     * stopping at the first unchecked student.
     */
    private boolean isAllSelect() {
        boolean isAllSelect = true;
        for (HKStudentBean hkStudentBean : studentBeanList) {
            if (!hkStudentBean.isChecked()) {
                isAllSelect = false;
            }
        }
        return isAllSelect;
    }

    private void setALLSelect(boolean isChecked) {
        for (HKStudentBean hkStudentBean : studentBeanList) {
            hkStudentBean.setChecked(isChecked);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 students give 6 cells, while 0 students give 0 cells, so no toggle cell
        // appears alone.
        return studentBeanList.size() > 0 ? studentBeanList.size() + 1 : 0;
    }
}
