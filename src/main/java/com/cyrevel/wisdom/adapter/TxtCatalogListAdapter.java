/*
 * Lists a text document's catalog names in a ListView, one row per TxtCatalogBean, and reuses row
 * views through a tag-held ItemViewHolder.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.TxtCatalogBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;

public class TxtCatalogListAdapter extends BaseAdapter {

    private ArrayList<TxtCatalogBean> mOutlineItems = new ArrayList<>();
    private LayoutInflater inflater;

    public TxtCatalogListAdapter(Context mContext, ArrayList<TxtCatalogBean> mOutlineItems) {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is stored as given and read directly by getCount and getView, so it must not be
        // null.
        this.mOutlineItems = mOutlineItems;
    }


    @Override
    public int getCount() {
        return mOutlineItems.size();
    }

    @Override
    public TxtCatalogBean getItem(int position) {
        return mOutlineItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TxtCatalogBean mOutlineItem = mOutlineItems.get(position);
        ItemViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; its two TextViews are looked up
        // once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_pdf_outline_list_item, null);

            viewHolder = new ItemViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.page = (TextView) convertView.findViewById(R.id.page);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // The page field of the shared outline layout is hidden on every bind, so a row shows only
        // the catalog name.
        viewHolder.page.setVisibility(View.GONE);
        viewHolder.title.setText(CommonUtils.nullToString(mOutlineItem.getCatalogName()));

        return convertView;
    }

    private class ItemViewHolder {
        public TextView title;
        public TextView page;
    }
}
