/*
 * Binds picture book catalog categories into a grid, showing each category's name, with a null
 * name passed through CommonUtils.nullToString.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.List;

public class PictureBookClassifyGridAdapter extends RecycleCommonAdapter<ResourceCatalogBean> {


    public PictureBookClassifyGridAdapter(Context context, List<ResourceCatalogBean> datas) {
        super(context, datas);
    }


    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, ResourceCatalogBean data) {
        holder.getTextView(R.id.classify_content).setText(CommonUtils.nullToString(data.getCatalogName()));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Shares its item layout with PictureBookGridAdapter, which fills the cover image in that
        // layout rather than this text.
        return R.layout.adapter_picture_book_grid_item;
    }
}
