/*
 * Shows regions grouped under first-letter headers in one flat RecyclerView list. The groups' item
 * counts add up to the row count, and each group's first row is its header. getItemViewType and
 * getItem walk the groups with a running offset to map a flat position to either a header or a
 * RegionAreaBean within its group. getPositionForSection turns a letter into its header's flat
 * position, and a tap on a region name goes to the listener given at construction.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.wisdom.bean.RegionAreaBean;
import com.cyrevel.wisdom.bean.RegionAreaFirstLetterBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.Iterator;
import java.util.List;

public class RegionAreaCategoryRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Null until setDataList is called. While it is null, the count is 0 and lookups return
     * TYPE_ITEM, null or -1.
     */
    private List<RegionAreaFirstLetterBean> dataList = null;
    private LayoutInflater inflater;
    private Context context;

    public RegionAreaCategoryRecyclerAdapter(Context mContext, RegionAreaCategoryListener listener) {
        context = mContext;
        this.listener = listener;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataList(List<RegionAreaFirstLetterBean> datalist) {
        dataList = datalist;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                rootView = inflater.inflate(R.layout.adapter_region_first_letter_item, parent, false);
                break;
            case TYPE_ITEM:
                rootView = inflater.inflate(R.layout.adapter_region_area_item, parent, false);
                break;
        }
        RecycleCommonViewHolder commonViewHolder = new RecycleCommonViewHolder(context, rootView);
        return commonViewHolder;
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        int currentType = getItemViewType(position);
        switch (currentType) {
            case TYPE_CATEGORY_ITEM:
                // Offset 0 inside a group is the header, and its item is read as the letter
                // string.
                String itemValue = (String) getItem(position);
                holder.getTextView(R.id.letter_catalog).setText(itemValue);
                break;
            case TYPE_ITEM:
                final RegionAreaBean regionAreaBean = (RegionAreaBean) getItem(position);
                holder.getTextView(R.id.region_name).setText(regionAreaBean.getRegionName());
                holder.getTextView(R.id.region_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onItemClick(regionAreaBean);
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
        // Adds up each group's count, header row included, so groups of 3 and 2 give 5 rows.
        int count = 0;
        if (dataList != null) {
            for (RegionAreaFirstLetterBean data : dataList) {
                count += data.getItemCount();
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList == null || position < 0 || position > getItemCount()) {
            return TYPE_ITEM;
        }
        // tc is the flat position where the current group starts. With groups of 3 and 2, position
        // 3 gives ct 0 in the second group, which is a header. Position 4 gives ct 1 there, which
        // is an item.
        int tc = 0;
        for (RegionAreaFirstLetterBean data : dataList) {
            int count = data.getItemCount();
            int ct = position - tc;
            if (ct == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            tc += count;
        }
        return TYPE_ITEM;
    }

    public Object getItem(int position) {
        if (dataList == null || position < 0 || position > getItemCount()) {
            return null;
        }
        int tc = 0;
        for (RegionAreaFirstLetterBean data : dataList) {
            int count = data.getItemCount();
            int ct = position - tc;

            // ct < count means the position falls inside this group. ct is then the offset passed
            // to data.getItem, with 0 as the header.
            if (ct < count) {
                return data.getItem(ct);
            }
            tc += count;
        }
        return null;
    }

    public int getPositionForSection(int letterPos) {
        if (dataList != null) {
            for (RegionAreaFirstLetterBean data : dataList) {
                // letterPos is compared as a character code against the lowercased first letter,
                // so callers pass a lowercase letter such as 'b'.
                if (data.getFirstLetter().toLowerCase().charAt(0) == letterPos) {
                    int pos = dataList.indexOf(data);
                    return getCatalogIndexInList(pos);
                }
            }
        }
        return -1;
    }

    /**
     * count is a group index, and the result is the sum of the counts of the groups before it.
     * With groups of 3 and 2, index 1 gives 3, the flat position of the second header.
     */
    public int getCatalogIndexInList(int count) {
        if (dataList == null) {
            return -1;
        }
        int tc = 0;
        for (int i = 0; i < count; i++) {
            int c = dataList.get(i).getItemCount();
            tc += c;
        }
        return tc;
    }

    private RegionAreaCategoryListener listener;

    public interface RegionAreaCategoryListener{
        void onItemClick(RegionAreaBean regionAreaBean);
    }
}
