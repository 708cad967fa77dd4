/*
 * Lists bookmarks in a ListView, showing each bookmark's value and insert time. Rows are reused,
 * and each row's two text views are cached in a holder stored as the row's tag.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class BookMarkListAdapter extends BaseAdapter {

    private List<BookMarkBean> mBookMarkBeanList = new ArrayList<BookMarkBean>();
    private LayoutInflater inflater;


    public BookMarkListAdapter(Context mContext, List<BookMarkBean> mBookMarkBeanList) {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, so changes to it appear once notifyDataSetChanged is
        // called.
        this.mBookMarkBeanList = mBookMarkBeanList;
    }

    @Override
    public int getCount() {
        return mBookMarkBeanList.size();
    }

    @Override
    public BookMarkBean getItem(int position) {
        return mBookMarkBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        final BookMarkBean mBookMarkBean = mBookMarkBeanList.get(position);
        // A row is inflated and its holder built only when no recycled view is given; otherwise
        // the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_pdf_outline_list_item, null);
            viewHolder = new ItemViewHolder();
            viewHolder.mPage = (TextView) convertView.findViewById(R.id.title);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.page);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The field names are crossed with the view ids: mTime holds the view with id page and
        // gets the insert time, while mPage holds the title view and gets the bookmark.
        viewHolder.mTime.setText(CommonUtils.nullToString(mBookMarkBean.getInsertTime()));

        viewHolder.mPage.setText(CommonUtils.nullToString("" + mBookMarkBean.getBookMark()));

        return convertView;
    }

    private class ItemViewHolder {
        public TextView mPage;
        public TextView mTime;
    }
}
