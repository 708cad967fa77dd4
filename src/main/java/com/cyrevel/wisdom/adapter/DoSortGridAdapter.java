/*
 * Backs a drag-sortable grid of answer options. Each cell shows a 1-based number and either the
 * option image, when the option has a URL, or its text. The drag grid drives the adapter through
 * the DragGridBaseAdapter methods: setHideItem blanks the cell being dragged, and reorderItems
 * moves an option to its drop position in the shared list.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoSortGridAdapter extends BaseAdapter implements DragGridBaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<TopicOptionBean> dataList = new ArrayList<>();
    /**
     * -1 matches no position, so no cell is hidden until a drag sets one.
     */
    private int hidePosition = -1;
    private UserModule userModule;

    public DoSortGridAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    public void setDataList(List<TopicOptionBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public TopicOptionBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, so visibility set for an earlier hidden position
        // never carries into another cell.
        View view = layoutInflater.inflate(R.layout.adapter_do_sort_option_item, null);
        SimpleDraweeView optionImage = (SimpleDraweeView) view.findViewById(R.id.option_image);
        TextView optionNumber = (TextView) view.findViewById(R.id.option_number);
        TextView optionText = (TextView) view.findViewById(R.id.option_text);

        TopicOptionBean option = dataList.get(position);
        optionNumber.setText(position + 1 + "");
        if (userModule.getUserType().equals("teacher")) {
            optionText.setTextColor(Color.parseColor("#626d88"));
            optionNumber.setTextColor(Color.parseColor("#626d88"));
        } else {
            optionText.setTextColor(Color.parseColor("#626d88"));
            optionNumber.setTextColor(Color.parseColor("#626d88"));
        }
        if (!TextUtils.isEmpty(option.getOptionUrl())) {
            optionText.setVisibility(View.GONE);
            optionImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(optionImage, option.getOptionUrl());
        } else {
            optionText.setVisibility(View.VISIBLE);
            optionImage.setVisibility(View.GONE);
            optionText.setText(option.getOptionContent());
        }

        // INVISIBLE rather than GONE keeps the cell's slot in the grid, so the other cells do not
        // shift.
        if (position == hidePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Adjacent swaps carry the moved option step by step and shift everything in between by
        // one. Moving from 1 to 3 in [a,b,c,d] gives [a,c,b,d] then [a,c,d,b], and the final set
        // writes b into index 3 again. Equal positions leave the list unchanged.
        TopicOptionBean temp = dataList.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(dataList, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(dataList, i, i - 1);
            }
        }
        dataList.set(newPosition, temp);

    }

    @Override
    public void setHideItem(int hidePosition) {
        // Redraws the grid so the newly hidden cell turns invisible and a previously hidden one
        // reappears.
        this.hidePosition = hidePosition;
        notifyDataSetChanged();
    }

}
