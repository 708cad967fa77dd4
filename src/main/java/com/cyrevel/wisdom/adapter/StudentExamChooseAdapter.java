/*
 * Shows resource packages as list rows, each with a name, an icon and a subject-coloured
 * background. Tapping a row hands its package to StudentExamChooseListener. When a holder is
 * created, it saves the layout's own background and name colours as view tags, so a recycled row
 * can get them back when its new package has another subject.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class StudentExamChooseAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {
    /**
     * setData replaces the list reference; rows read it directly by position.
     */
    private List<ResourcePackageBean> dataList=new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private StudentExamChooseListener listener;

    public StudentExamChooseAdapter(Context context, StudentExamChooseListener listener) {
        this.context = context;
        this.listener=listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<ResourcePackageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.adapter_student_exam_choose_item, parent, false);
        View packageView = rootView.findViewById(R.id.resource_package_view);
        packageView.setTag(R.id.resource_package_view, packageView.getBackground());
        TextView nameView = (TextView) rootView.findViewById(R.id.resource_package_name);
        nameView.setTag(R.id.resource_package_name, nameView.getTextColors());
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, final int position) {
        // The bean is final so the click listener set below reports the package bound now, not one
        // bound later.
        final ResourcePackageBean resourcePackageBean=dataList.get(position);
        holder.getTextView(R.id.resource_package_name).setText(resourcePackageBean.getProductName());
        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.resource_package_icon),resourcePackageBean.getProductIcon());

        // Only "Chinese", "Math" and "English" set a background and name colour. Any other code
        // restores the layout's own background and name colour, saved when the holder was created.
        // English uses white text; the other two use dark grey.
        if (resourcePackageBean.getDisciplineCode().equals("Chinese")){
            holder.getView(R.id.resource_package_view).setBackgroundResource(R.drawable.exam_chinese_bg);
            holder.getTextView(R.id.resource_package_name).setTextColor(Color.parseColor("#333333"));
        }else if (resourcePackageBean.getDisciplineCode().equals("Math")){
            holder.getView(R.id.resource_package_view).setBackgroundResource(R.drawable.exam_maths_bg);
            holder.getTextView(R.id.resource_package_name).setTextColor(Color.parseColor("#333333"));
        }else if (resourcePackageBean.getDisciplineCode().equals("English")){
            holder.getView(R.id.resource_package_view).setBackgroundResource(R.drawable.exam_english_bg);
            holder.getTextView(R.id.resource_package_name).setTextColor(Color.parseColor("#ffffff"));
        }else {
            View packageView = holder.getView(R.id.resource_package_view);
            packageView.setBackgroundDrawable((Drawable) packageView.getTag(R.id.resource_package_view));
            TextView nameView = holder.getTextView(R.id.resource_package_name);
            nameView.setTextColor((ColorStateList) nameView.getTag(R.id.resource_package_name));
        }

        // The listener is set again on every bind, replacing the one from the holder's previous
        // package.
        holder.getView(R.id.resource_package_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClickExam(resourcePackageBean);
                }
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface StudentExamChooseListener{
        void onClickExam(ResourcePackageBean resourcePackageBean);
    }
}
