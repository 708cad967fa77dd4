/*
 * Shows a PDF outline as list rows, each with a title indented by its nesting level and a page
 * number. The outline list is fixed at construction, since there is no setter. Rows are reused
 * through an ItemViewHolder kept in each row's tag.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.OutlineItem;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;

public class PdfCatalogListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<OutlineItem> mOutlineItems = new ArrayList<>();

    public PdfCatalogListAdapter(Context mContext, ArrayList<OutlineItem> mOutlineItems) {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed list is used directly as the backing list, and getCount reads its size.
        this.mOutlineItems = mOutlineItems;
    }

    @Override
    public int getCount() {
        return mOutlineItems.size();
    }

    @Override
    public OutlineItem getItem(int position) {
        return mOutlineItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutlineItem mOutlineItem = mOutlineItems.get(position);
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_pdf_outline_list_item, null);
            viewHolder = new ItemViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(com.jph.takephoto.R.id.title);
            viewHolder.page = (TextView) convertView.findViewById(R.id.page);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The cast assumes the title's parent in the item layout is a RelativeLayout; any other
        // parent type would make it throw.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.title.getLayoutParams();
        // Each level adds 40 pixels of left margin, so a level-2 entry starts 80 px in and a
        // level-0 entry sits flush. The margin is reset on every bind, so recycled rows never keep
        // an old indent.
        params.leftMargin = mOutlineItem.level * 40;
        viewHolder.title.setLayoutParams(params);
        viewHolder.title.setText(CommonUtils.nullToString(mOutlineItem.title));
        // Concatenating with "" turns the page number into text, so page 12 shows as "12".
        viewHolder.page.setText(CommonUtils.nullToString("" + mOutlineItem.page));
        return convertView;
    }

    private class ItemViewHolder {
        public TextView title;
        public TextView page;

    }
}
