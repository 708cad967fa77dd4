/*
 * Backs a list of a reading book's units, one row per ReadingUnitBean showing its name and the
 * page it starts on. getView reuses rows through a tagged ViewHolder, so each row's two TextViews
 * are looked up only once, when the row is first inflated. The list passed to the constructor is
 * kept by reference, so changes the caller makes show after the adapter refreshes.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.ReadingUnitBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class ReadingBookUnitListAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this with the caller's list.
     */
    private List<ReadingUnitBean> unitlist = new ArrayList<>();
    private LayoutInflater inflater;

    public ReadingBookUnitListAdapter(Context mContext, List<ReadingUnitBean> mUnitlist) {
        inflater = LayoutInflater.from(mContext);
        unitlist = mUnitlist;
    }

    @Override
    public int getCount() {
        return unitlist.size();
    }

    @Override
    public ReadingUnitBean getItem(int i) {
        return unitlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        ReadingUnitBean readingUnitBean = unitlist.get(i);
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_readingbook_unit_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.pageNumber = (TextView) view.findViewById(R.id.page_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Wraps the start page in the page label, so a start page of 5 reads "第5页".
        holder.pageNumber.setText(CommonUtils.nullToString("第" + readingUnitBean.getStartPage()) + "页");
        holder.title.setText(CommonUtils.nullToString(readingUnitBean.getName()));
        return view;
    }

    class ViewHolder {
        private TextView title;
        private TextView pageNumber;
    }
}
