/*
 * A generic list adapter that shows each item's toString() text, in the application typeface,
 * inside the picture grid item layout. It supplies only the layout id and the binding hook that
 * RecycleCommonAdapter calls.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;

import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.minxue.R;

import java.util.List;

public class CommonListAdapter <T> extends RecycleCommonAdapter<T> {
    public CommonListAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.adapter_picture_grid_type_item;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, T data) {
        holder.setText(R.id.textView,data.toString());
        holder.getTextView(R.id.textView).setTypeface(WisDomApplication.getInstance().getTypeface());
    }
}
