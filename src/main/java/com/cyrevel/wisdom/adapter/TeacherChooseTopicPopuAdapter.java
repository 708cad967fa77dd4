/*
 * Text list shared by several pickers, each setter mapping its bean type to one display string per
 * bean. The adapter keeps only strings, never the beans, and reports taps as positions. The caller
 * maps a position back onto the bean list it last passed in. The divider under the last row is
 * hidden.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.bean.STGradeDisciplineBean;
import com.cyrevel.wisdom.bean.WCBookBean;
import com.cyrevel.wisdom.bean.WCSourceBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherChooseTopicPopuAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Every setter clears this list before filling it, so content from different pickers never
     * mixes. Position i therefore matches index i of the list last given to a setter.
     */
    private List<String> dataList = new ArrayList<>();
    private ChooseTopicPopuListener listener;

    public TeacherChooseTopicPopuAdapter(Context context, ChooseTopicPopuListener listener) {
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
        // The position indexes dataList directly; there is no header row.
        String name = dataList.get(position);

        holder.getTextView(R.id.homework_condition_adapter_text).setText(name);

        holder.getTextView(R.id.homework_condition_adapter_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is captured at bind time. Every content change goes through
                    // notifyDataSetChanged, which rebinds and recaptures it.
                    listener.onItemClick(position);
                }
            }
        });
        // Hides the divider under the last row. The else branch restores it on holders recycled
        // from that position.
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

    public interface ChooseTopicPopuListener {
        void onItemClick(int position);
    }

    /**
     * Order is preserved: three packages give three rows of product names in list order.
     */
    public void setResourcePackageBeanList(List<ResourcePackageBean> resourcePackageBeanList) {
        dataList.clear();
        for (ResourcePackageBean resourcePackageBean : resourcePackageBeanList) {
            dataList.add(resourcePackageBean.getProductName());
        }
        notifyDataSetChanged();
    }


    public void setCatalogBeanList(List<ResourceCatalogBean> catalogBeanList) {
        dataList.clear();
        for (ResourceCatalogBean catalogBean : catalogBeanList) {
            dataList.add(catalogBean.getCatalogName());
        }
        notifyDataSetChanged();
    }

    public void setSTGradeAndDisciplineList(List<STGradeDisciplineBean> stGradeDisciplineBeanList) {
        dataList.clear();
        for (STGradeDisciplineBean stGradeDisciplineBean : stGradeDisciplineBeanList) {
            // Grade and discipline names are joined with no separator, the same text
            // TeacherChooseDisciplinePopuAdapter shows.
            dataList.add(stGradeDisciplineBean.getGradeName() + stGradeDisciplineBean.getDisciplineName());
        }
        notifyDataSetChanged();
    }

    public void setSourceBeanList(List<WCSourceBean> sourceBeanList) {
        dataList.clear();
        for (WCSourceBean sourceBean : sourceBeanList) {
            dataList.add(sourceBean.getSourceName());
        }
        notifyDataSetChanged();
    }

    public void setBookBeanList(List<WCBookBean> bookBeanList) {
        dataList.clear();
        for (WCBookBean bookBean : bookBeanList) {
            dataList.add(bookBean.getBookName());
        }
        notifyDataSetChanged();
    }


    /**
     * Empties the list so getItemCount returns 0 and the popup shows no rows.
     */
    public void clearDataList() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
