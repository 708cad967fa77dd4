/*
 * Lays out topic statistics as a grid of categories. Each category is a title row followed by one
 * cell per topic, showing the topic's ordinal and its correct rate as circular progress. Flat
 * adapter positions are mapped onto categories by walking dataList and subtracting each category's
 * getItemCount. A category's first item is therefore always its title, and the rest are topics.
 * onAttachedToRecyclerView needs a GridLayoutManager and makes title rows span 3 columns. Taps
 * report the category index and the topic's zero-based index within it to TaskStatisticListener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TaskStatisticRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<TopicModelBean> dataList=new ArrayList<>();

    /**
     * These view type values are also returned as the literals 0 and 1 in getItemViewType and
     * checked as 0 in the span lookup, so they must change together.
     */
    private final int Type_Title=0;
    private final int Type_Number=1;

    private TaskStatisticListener listener;

    public TaskStatisticRecyclerAdapter(Context context,TaskStatisticListener listener) {
        this.context=context;
        this.listener=listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setData(List<TopicModelBean> dataList) {
        // Stores the caller's list reference. A null list is allowed: getItemCount then returns 0.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
            case Type_Title:
                rootView = inflater.inflate(R.layout.adapter_cm_title_item,parent,false);
                break;
            case Type_Number:
                rootView = inflater.inflate(R.layout.adapter_task_statistic_grid_item,parent,false);
                break;
        }
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, final int position) {
        int currentType = getItemViewType(position);
        switch (currentType) {
            case Type_Title:
                // A title row's item is the category's item 0, which must be a String for this
                // cast to succeed.
                String itemValue = (String) getItem(position);
                holder.getTextView(R.id.title_name).setText(itemValue);
                break;
            case Type_Number:
                final TopicBean topicBean = (TopicBean) getItem(position);
                // getCategoryPosition counts the title as index 0, so the first topic shows "第1题".
                // For example, in a category of title plus 3 topics, flat position 2 shows "第2题".
                holder.getTextView(R.id.topic_number).setText("第"+getCategoryPosition(position)+"题");

                // The correct rate is treated as a fraction and scaled to a percentage, then
                // truncated: 0.756 gives 75.6, which shows as 75.
                double pos= 100.0*topicBean.getCorrectRate();
                holder.getCircleProgressBar(R.id.topic_correct_progress).setProgress((int) pos);

                holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Subtracting 1 removes the title slot, so the first topic of a
                            // category is reported as position 0.
                            listener.onTopicClick(getCategoryNumber(position),getCategoryPosition(position)-1);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Each category's getItemCount includes its title row, so the total is titles plus topics.
        int count = 0;
        if (dataList != null) {
            for (TopicModelBean category : dataList) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    /**
     * For example, with categories of sizes 4 and 3, position 5 fails 5 < 4, so the walk moves the
     * start to 4. Then 5 - 4 = 1 < 3 returns item 1 of the second category. A position past the
     * last category returns null.
     */
    public Object getItem(int position) {
        Object o = null;
        if (dataList != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            for (TopicModelBean category : dataList) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    return category.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
        }
        return o;
    }

    /**
     * Uses the same walk but returns the index inside the category, where 0 is the title.
     * Out-of-range positions also return 0.
     */
    public int getCategoryPosition(int position) {
        if (dataList != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            for (TopicModelBean category : dataList) {
                int size = category.getItemCount();
                int i = position - categroyFirstIndex;
                if (i >= size) {
                    categroyFirstIndex += size;
                } else {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the zero-based category index: with sizes 4 and 3, position 5 gives 1. A position
     * beyond every category returns the category count.
     */
    public int getCategoryNumber(int position) {
        if (dataList != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            int categoryNumber = 0;
            for (TopicModelBean category : dataList) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex >= size) {
                    categroyFirstIndex += size;
                    categoryNumber++;
                } else {
                    return categoryNumber;
                }
            }
            return categoryNumber;
        }
        return 0;
    }

    /**
     * Only a position equal to a category's start index is a title. With sizes 4 and 3, positions
     * 0 and 4 return 0 and all others return 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            for (TopicModelBean category : dataList) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex == 0) {
                    return 0;
                }
                categroyFirstIndex += size;
            }
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // A title takes 3 spans and each topic takes 1, so titles fill a row only when the
                // grid has 3 columns.
                return getItemViewType(position) == 0 ? 3 : 1;
            }

        });
    }

    public interface TaskStatisticListener {
        void onTopicClick(int num, int position);
    }

}
