/*
 * Binds one row for each ResourceBean, as a RecycleCommonAdapter subclass. Each row shows the
 * product name, the discipline name of a package set on it separately, and a correct rate for test
 * items only. A tap on the row goes to the inherited onItemClickListener with the row's position.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.minxue.R;

public class StudentExamDetailChooseAdapter extends RecycleCommonAdapter<ResourceBean> {

    private ResourcePackageBean resourcePackageBean;

    public StudentExamDetailChooseAdapter(Context context) {
        super(context);
    }

    /**
     * Does not notify the adapter, so rows already bound keep their discipline text until they are
     * bound again.
     */
    public void setResourcePackageBean(ResourcePackageBean resourcePackageBean) {
        this.resourcePackageBean = resourcePackageBean;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, ResourceBean data) {
        holder.getTextView(R.id.resource_name).setText(data.getProductName());

        // With no package or an empty discipline name, the discipline_name text is left as it was.
        if(resourcePackageBean!=null&&!TextUtils.isEmpty(resourcePackageBean.getDisciplineName())){
            holder.getTextView(R.id.discipline_name).setText(resourcePackageBean.getDisciplineName());
        }

        // Only getIsTest() equal to 1 shows the correct rate; any other value hides it.
        if(data.getIsTest()==1){
            holder.getTextView(R.id.correct_rate).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.correct_rate).setText(data.getCorrectRate());
        }else {
            holder.getTextView(R.id.correct_rate).setVisibility(View.GONE);
        }

        holder.getView(R.id.resource_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_student_exam_detail_choose_item;
    }
}
