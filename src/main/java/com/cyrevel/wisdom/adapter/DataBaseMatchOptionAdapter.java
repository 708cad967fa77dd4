/*
 * Adapts match-question options for a ListView-style widget. Each option shows its text in red
 * when checked and black otherwise, with a thumbnail for image options or a fixed play icon for
 * audio options. Views are reused through the ViewHolder stored as the view's tag. The list is
 * replaced as a whole through setTopicOptionBeanList, which triggers a redraw.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;

/**
 * 匹配题选项
 */
public class DataBaseMatchOptionAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts empty so getCount returns 0 before any data is set.
     */
    private ArrayList<TopicOptionBean> topicOptionBeanList = new ArrayList<>();
    private LayoutInflater inflater;
    public DataBaseMatchOptionAdapter(Context context){
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }


    /**
     * Keeps the caller's list as it is, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public void setTopicOptionBeanList(ArrayList<TopicOptionBean> mTopicOptionBeanList) {
        this.topicOptionBeanList = mTopicOptionBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topicOptionBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicOptionBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicOptionBean topicOptionBean = topicOptionBeanList.get(position);
        ViewHolder viewHolder;
        // A new view is inflated only when there is none to reuse. Its looked-up children are
        // cached in the tag, so recycled views skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_database_match_option_item, null);
            viewHolder = new ViewHolder();
            viewHolder.optionText = (TextView) convertView.findViewById(R.id.objective_option_text);
            viewHolder.optionAttach = (SimpleDraweeView) convertView.findViewById(R.id.objective_option_attach);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Both colours are set because a recycled view may still have the red colour of an earlier
        // checked option.
        if (topicOptionBean.isCheckState()) {
            viewHolder.optionText.setTextColor(Color.parseColor("#ff0000"));
        } else {
            viewHolder.optionText.setTextColor(Color.parseColor("#000000"));
        }

        viewHolder.optionText.setText(topicOptionBean.getOptionContent());

        // Audio options show a fixed play-button image instead of loading a URL, and there is no
        // player here. Options that are neither audio nor image hide the attachment view.
        if ("audio".equals(topicOptionBean.getOptionType())) {
            viewHolder.optionAttach.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawable(viewHolder.optionAttach, R.drawable.audio_play_play_bt);
        } else if ("image".equals(topicOptionBean.getOptionType())) {
            viewHolder.optionAttach.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(viewHolder.optionAttach, topicOptionBean.getOptionUrl());
        } else {
            viewHolder.optionAttach.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the two child views of an inflated row so that getView can reuse them.
     */
    public class ViewHolder {
        public TextView optionText;
        public SimpleDraweeView optionAttach;
    }
}
