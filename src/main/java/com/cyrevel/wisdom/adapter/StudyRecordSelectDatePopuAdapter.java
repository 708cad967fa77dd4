/*
 * Backs a popup list of display strings. The list is filled from package product names, from a
 * caller's string list, or from date records formatted by period. Tapping a row reports its index
 * to the StudyRecordPopuListener given at construction. The caller maps that index back to the
 * list it passed in, which works because every setter keeps the source order. The last row hides
 * its bottom divider.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.bean.StudyRecordDateBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordSelectDatePopuAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private Context context;
    /**
     * Holds display text only. After setStringList this field is the caller's own list, so the
     * clear() calls in the other setters also empty that list.
     */
    private List<String> dataList = new ArrayList<>();
    private LayoutInflater inflater;

    private StudyRecordPopuListener listener;

    public StudyRecordSelectDatePopuAdapter(Context context, StudyRecordPopuListener listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.adapter_popu_screen_bottom_list_item, parent, false);
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, final int position) {

        final String name = dataList.get(position);

        holder.getTextView(R.id.homework_condition_adapter_text).setText(name);
        holder.getTextView(R.id.homework_condition_adapter_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is the one captured when the row was bound; a null listener
                    // silently ignores taps.
                    listener.onItemClick(position);
                }
            }
        });


        // The divider under the last row is made INVISIBLE, so its space is kept. The else branch
        // is needed because a recycled holder may have been the last row before.
        if (position == dataList.size() - 1) {
            holder.getView(R.id.bottom_line).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Rebuilds the list in place with one product name per package, in the same order, so the
     * tapped index matches the package list.
     */
    public void setResourcePackageBeanList(List<ResourcePackageBean> resourcePackageBeanList) {
        dataList.clear();
        for (ResourcePackageBean resourcePackageBean : resourcePackageBeanList) {
            dataList.add(resourcePackageBean.getProductName());
        }
        notifyDataSetChanged();
    }

    public void setStringList(List<String> dateTypeList) {
        // Keeps a reference to the given list rather than copying it, so later changes by the
        // caller show after the next notify.
        this.dataList = dateTypeList;
        notifyDataSetChanged();
    }


    /**
     * popuState picks the label format. For example, in state 3 a record with season 2 becomes
     * "<year>年 第2季度". Any value other than 1 to 4 leaves the list empty but still refreshes.
     */
    public void setDataList(List<StudyRecordDateBean> dateTypeList, int popuState) {
        dataList.clear();
        // popuState: 4 year, 3 quarter, 2 month, 1 week
        if (popuState == 4) {

            for (StudyRecordDateBean temp : dateTypeList) {
                dataList.add(temp.getYear() + "年");
            }

        } else if (popuState == 3) {

            for (StudyRecordDateBean temp : dateTypeList) {
                dataList.add(temp.getYear() + "年 第" + temp.getSeason() + "季度");
            }

        } else if (popuState == 2) {

            for (StudyRecordDateBean temp : dateTypeList) {
                dataList.add(temp.getYear() + "年 " + temp.getMonth() + "月");
            }

        } else if (popuState == 1) {

            for (StudyRecordDateBean temp : dateTypeList) {
                // Week labels append the record's week description after a colon, for example
                // "<year>年 第12周: " followed by getWeekDes().
                dataList.add(temp.getYear() + "年 第" + temp.getWeek() + "周: " + temp.getWeekDes());
            }

        }


        notifyDataSetChanged();

    }

    public void clearDataList(){
        dataList.clear();
        notifyDataSetChanged();
    }

    public interface StudyRecordPopuListener {
        void onItemClick(int position);
    }


}
