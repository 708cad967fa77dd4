/*
 * Binds grade rows in which tapping keeps a single grade checked. Each row shows the selection
 * mark, the grade name and, when any of its classes has a checked discipline, the number of such
 * classes. Tapping an unchecked grade clears every grade's flag, checks the tapped one and passes
 * it to the optional listener. Tapping the grade that is already checked only redraws the list.
 * The class count is recomputed from the discipline flags on every bind, so it reflects those
 * beans as they stand at the last redraw.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.ClassBean;
import com.cyrevel.wisdom.bean.DisciplineBean;
import com.cyrevel.wisdom.bean.GradeBean;
import com.cyrevel.wisdom.minxue.R;

public class CMGradeChooseRecyclerAdapter extends RecycleCommonAdapter<GradeBean> {

    private ChooseGradeListener listener;

    public CMGradeChooseRecyclerAdapter(Context context, ChooseGradeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, GradeBean data) {
        if (data.isChecked()) {
            holder.getView(R.id.selected_sign).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.selected_sign).setVisibility(View.INVISIBLE);
        }
        int selectNum = getSelectClassNumber(data);
        // With no selected classes the label is GONE, so it takes no space in the row.
        if (selectNum != 0) {
            holder.getTextView(R.id.choose_number).setText("已选" + selectNum + "班");
            holder.getTextView(R.id.choose_number).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.choose_number).setVisibility(View.GONE);
        }
        holder.getTextView(R.id.grade_name).setText(data.getGradeName());

        holder.getRelativeLayout(R.id.grade_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!data.isChecked()) {
                    // Clearing every flag first leaves the tapped grade as the only checked entry
                    // in commonDataList.
                    resetGradeBeanListCheckState();
                    data.setChecked(true);
                    if (listener != null) {
                        listener.onClickGradeItem(data);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_grade_class_list_choose_item;
    }

    public void resetGradeBeanListCheckState() {
        for (GradeBean beanTemp : commonDataList) {
            if (beanTemp.isChecked()) {
                beanTemp.setChecked(false);
            }
        }
    }

    /**
     * Counts classes, not disciplines: a grade whose first class has two checked disciplines and
     * whose second class has none gives 1.
     */
    public int getSelectClassNumber(GradeBean gradeBean) {
        int selectNum = 0;
        for (ClassBean classBean : gradeBean.getClassBeanList()) {
            boolean classSelect = false;
            for (DisciplineBean disciplineBean : classBean.getDisciplineBeanList()) {
                if (disciplineBean.isChecked()) {
                    classSelect = true;
                }
            }
            if (classSelect) {
                selectNum++;
            }
        }
        return selectNum;
    }

    public interface ChooseGradeListener {
        void onClickGradeItem(GradeBean gradeBean);
    }
}
