/*
 * Feeds topic options to a ListView-style widget, one row per option, and reuses inflated rows
 * through a ViewHolder stored in each row's tag. Each row shows the option text in red when the
 * option is checked and black otherwise. Its attachment view shows a fixed audio-play drawable for
 * audio options and the option's URL image for image options, and is hidden for any other type.
 * setTopicOptionBeanList replaces the whole list and refreshes the widget.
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

public class ObjectiveDataBaseOptionAdapter extends BaseAdapter {
    private ArrayList<TopicOptionBean> topicOptionBeanList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public ObjectiveDataBaseOptionAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * The passed list becomes the backing list, and notifyDataSetChanged makes the widget query
     * the count and rows again.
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
        final TopicOptionBean topicOptionBean = topicOptionBeanList.get(position);
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. Inflating with a null parent
        // means the item root's XML layout parameters are not applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_database_choice_option_item, null);
            viewHolder = new ViewHolder();
            viewHolder.optionText = (TextView) convertView.findViewById(R.id.objective_option_text);
            viewHolder.optionAttach = (SimpleDraweeView) convertView.findViewById(R.id.objective_option_attach);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The colour is set on every bind because a recycled row keeps the colour of the option it
        // showed before.
        if (topicOptionBean.isCheckState()) {
            viewHolder.optionText.setTextColor(Color.parseColor("#ff0000"));
        } else {
            viewHolder.optionText.setTextColor(Color.parseColor("#000000"));
        }

        viewHolder.optionText.setText(topicOptionBean.getOptionContent());

        // Calling equals on the constant tolerates a null option type, which falls through to the
        // hidden branch.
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
     * Caches the two child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public TextView optionText;
        public SimpleDraweeView optionAttach;
    }

}
