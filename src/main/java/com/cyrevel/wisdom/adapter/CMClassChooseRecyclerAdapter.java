/*
 * Shows classes for single selection. A sign marks the checked class and a label counts its
 * checked disciplines. Tapping an unchecked class unchecks all the others, checks it, tells the
 * ChooseClassListener and redraws the list. getCheckedClass later reads the choice back from the
 * same checked flags.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.ClassBean;
import com.cyrevel.wisdom.bean.DisciplineBean;
import com.cyrevel.wisdom.minxue.R;

public class CMClassChooseRecyclerAdapter extends RecycleCommonAdapter<ClassBean> {
    private ChooseClassListener listener;

    public CMClassChooseRecyclerAdapter(Context context, ChooseClassListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, final ClassBean data) {

        if (data.isChecked()) {
            holder.getView(R.id.selected_sign).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.selected_sign).setVisibility(View.INVISIBLE);
        }
        // The label shows only for a non-zero count; two checked disciplines give "已选2科".
        int selectNum = getSelectDisciplineNumber(data);
        if (selectNum != 0) {
            holder.getTextView(R.id.choose_number).setText("已选" + selectNum + "科");
            holder.getTextView(R.id.choose_number).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.choose_number).setVisibility(View.GONE);
        }

        holder.getTextView(R.id.grade_name).setText(data.getClassName());

        holder.getRelativeLayout(R.id.grade_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the class that is already checked does nothing, so taps leave at most
                // one class checked and the listener is not called again for the same choice.
                if (!data.isChecked()) {
                    resetClassBeanListCheckState();
                    data.setChecked(true);
                    if (listener != null) {
                        listener.onClickClassItem(data);
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_grade_class_list_choose_item;
    }

    /**
     * Unchecks every class in the base adapter's list without redrawing; the caller redraws
     * afterward, as the click handler does.
     */
    public void resetClassBeanListCheckState() {
        for (ClassBean bean : commonDataList) {
            if (bean.isChecked()) {
                bean.setChecked(false);
            }
        }
    }

    public int getSelectDisciplineNumber(ClassBean classBean) {
        int selectNum = 0;
        // The class must have a non-null discipline list; an empty one gives 0.
        for (DisciplineBean disciplineBean : classBean.getDisciplineBeanList()) {
            if (disciplineBean.isChecked()) {
                selectNum++;
            }
        }
        return selectNum;
    }

    /**
     * Returns the first checked class in list order, or null when none is checked.
     */
    public ClassBean getCheckedClass() {
        ClassBean classBean = null;
        for (ClassBean bean : commonDataList) {
            if (bean.isChecked()) {
                classBean = bean;
                break;
            }
        }
        return classBean;
    }


    public interface ChooseClassListener {
        void onClickClassItem(ClassBean classBean);
    }
}
