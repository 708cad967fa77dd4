/*
 * Lists regions grouped by the first letter of their pinyin, showing a letter header above the
 * first region of each letter group. bindData finds the item's section, looks up the first
 * position holding that section, and shows the header only when the two match. A click on the
 * region name goes to the shared item click listener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.wisdom.bean.RegionBean;
import com.cyrevel.wisdom.minxue.R;

public class RegionChooseRecyclerAdapter extends RecycleCommonAdapter<RegionBean> {


    public RegionChooseRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, RegionBean data) {
        // The section is the character code of the first pinyin character, as returned by
        // getSectionForPosition.
        final int section = getSectionForPosition(position);

        // For example, with items "beijing", "baoding" and "chengdu", position 1 has section 'b'
        // and getPositionForSection('b') returns 0, so only position 0 shows the "b" header.
        if (position == getPositionForSection(section)) {
            holder.getTextView(R.id.letter_catalog).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.letter_catalog).setText(data.getFirstpinying());
        } else {
            // The header is hidden explicitly because recycled views may still show it from an
            // earlier binding.
            holder.getTextView(R.id.letter_catalog).setVisibility(View.GONE);
        }


        holder.getTextView(R.id.region_name).setText(data.getName());

        holder.getTextView(R.id.region_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_region_list_item;
    }


    /**
     * Scans from index 0 and returns the first index whose lowercased first pinyin character
     * equals the section value, or -1 if none matches. Each call takes time in proportion to the
     * list length.
     */
    public int getPositionForSection(int section) {
        int i;
        for (i = 0; i < getItemCount(); i++) {
            String sortStr = commonDataList.get(i).getFirstpinying();
            char firstChar = sortStr.toLowerCase().charAt(0);
            if (firstChar == section) {
                return i;
            }

        }
        return -1;
    }

    //某个item的sort ,范围在0:getItemCount之内
    public int getSectionForPosition(int position) {
        // The first pinyin must not be empty, because charAt(0) throws on an empty string.
        return commonDataList.get(position).getFirstpinying().charAt(0);
    }
}
