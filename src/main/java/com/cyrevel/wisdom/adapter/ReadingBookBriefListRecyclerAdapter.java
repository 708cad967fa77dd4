/*
 * Lists a reading book's pages as numbered thumbnails in a RecyclerView built on
 * RecycleCommonAdapter. setBookParams must run before rows bind, because bindData builds each
 * local image path from bookId. A page found in the download folder loads at 88 by 110 dp;
 * otherwise the image loads from its URL. Tapping a thumbnail passes that view and its position to
 * the inherited onItemClickListener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ReadingPageBean;
import com.cyrevel.wisdom.minxue.R;

import java.io.File;

public class ReadingBookBriefListRecyclerAdapter extends RecycleCommonAdapter<ReadingPageBean> {

    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * Empty until setBookParams runs. While it is empty, lookups fall into an "image" folder
     * directly under the download path.
     */
    private String bookId = "";

    public ReadingBookBriefListRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setBookParams(DisplayMetrics mDisplayMetrics, String bookId) {
        this.displayMetrics = mDisplayMetrics;
        this.bookId = bookId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_reading_book_brief_item;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, ReadingPageBean data) {
        // A null entry binds nothing: no image, number or click handler is set for that row.
        if (data != null) {
            SDFileManager sdFileManager = WisDomApplication.getInstance().getSDFileManager();
            String fileName = CommonUtils.getUrlContrainFileName(data.getImageUrl());
            String imagePath = sdFileManager.getDownLoadPath() + File.separator + bookId + File.separator + "image" + File.separator + fileName;
            if (FileUtils.fileExists(imagePath)) {
                ImageLoader.loadFile(holder.getSimpleDraweeView(R.id.reading_image), imagePath, CommonUtils.dip2px(context, 88), CommonUtils.dip2px(context, 110));
            } else {
                imagePath = data.getImageUrl();
                ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.reading_image), imagePath);
            }
            // Numbers are 1-based, so position 0 shows "1". Adding the empty string turns the sum
            // into text.
            holder.getTextView(R.id.reading_number).setText(position + 1 + "");
            holder.getSimpleDraweeView(R.id.reading_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
