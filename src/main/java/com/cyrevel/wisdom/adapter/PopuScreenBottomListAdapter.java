/*
 * Backs a one-line list of strings that can be preceded by a grey title row. When title is
 * non-empty, getCount adds one row and getItemViewType marks position 0 as the title. getItem and
 * getView then shift every content index down by one. With an empty title, rows map straight onto
 * datalist. Both kinds of row use the same layout and holder, so a recycled view can be rebound as
 * either kind.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;

/*
 * 可通过设置或不设置顶部title条目的字符串显示两种不同的显示格式
 */
public class PopuScreenBottomListAdapter extends BaseAdapter {
    private ArrayList<String> datalist = new ArrayList<String>();

    private LayoutInflater inflater;

    /**
     * Public, and setting it triggers no refresh. A change alters the row count only after the
     * next notifyDataSetChanged, for example from setDatalist or clear.
     */
    public String title = "";

    private final int Type_Title = 0;// 标题item
    private final int Type_Content = 1;// 内容

    public void setTitle(String title) {
        this.title = title;
    }

    public PopuScreenBottomListAdapter(Context mContext) {
        super();
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CompoundButton.OnCheckedChangeListener listener;

    @Override
    public int getCount() {
        // With title "Grade" and two strings, this returns 3: the title row plus both entries.
        return TextUtils.isEmpty(title)?datalist.size():datalist.size()+1;
    }

    @Override
    public String getItem(int position) {
        // Like getView, it applies the header offset when a title is set.
        if (TextUtils.isEmpty(title)) {
            return datalist.get(position);
        }
        return position == 0 ? title : datalist.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_popu_screen_bottom_list_item, null);
            viewHolder = new ItemViewHolder();
            viewHolder.text = convertView.findViewById(R.id.homework_condition_adapter_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder)convertView.getTag();
        }
        if(TextUtils.isEmpty(title)) {
            // The color is reset here because a recycled view may have last shown the grey title.
            viewHolder.text.setTextColor(Color.parseColor("#232323"));
            viewHolder.text.setText(CommonUtils.nullToString(datalist.get(position)));
        } else {
            int currentType = getItemViewType(position);
            switch (currentType){
                case Type_Title:
                    viewHolder.text.setTextColor(Color.parseColor("#cacaca"));
                    viewHolder.text.setText(title);
                    break;
                case Type_Content:
                    viewHolder.text.setTextColor(Color.parseColor("#232323"));
                    // position-1 skips the title row; in the example above, position 2 shows the
                    // second string.
                    viewHolder.text.setText(CommonUtils.nullToString(datalist.get(position-1)));
                    break;
            }

        }
        return convertView;
    }

    public void setDatalist(ArrayList<String> datalist) {
        // Keeps the caller's list rather than a copy, so clear empties that same list.
        this.datalist = datalist;
        notifyDataSetChanged();
    }

    private class ItemViewHolder {
        public TextView text;
    }

    public void clear() {
        datalist.clear();
        notifyDataSetChanged();

    }

    //返回当前条目的类型
    @Override
    public int getItemViewType(int position){
        if(!TextUtils.isEmpty(title)){//表示需要显示顶部title
            if(position == 0){//返回0,表示是顶部分类title条目
                return Type_Title;
            }
        }
        return Type_Content;
    }
}
