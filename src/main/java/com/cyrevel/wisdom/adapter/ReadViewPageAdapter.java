/*
 * Shows a reading book's pages full-screen in a ViewPager and prefers a downloaded copy of each
 * page image over the network. instantiateItem builds a path under the application's SD download
 * folder from bookId and the file name in the page URL. It loads that file at screen size if the
 * file exists and otherwise loads the URL itself. The returned view serves as the page key that
 * isViewFromObject matches and destroyItem removes.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ReadingPageBean;
import com.cyrevel.wisdom.minxue.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadViewPageAdapter extends PagerAdapter {
    private List<ReadingPageBean> pageList = new ArrayList<>();
    /**
     * Forms part of the local path. If it is left empty, the lookup goes to an "image" folder
     * directly under the download path.
     */
    private String bookId = "";
    private LayoutInflater layoutInflater;
    /**
     * Reassigned on each instantiateItem, so it refers only to the last page created.
     */
    private SimpleDraweeView simpleDraweeView;
    private DisplayMetrics displayMetrics;

    public ReadViewPageAdapter(Context mContext, String bookId, List<ReadingPageBean> mPageList, DisplayMetrics mDisplayMetrics) {
        layoutInflater = LayoutInflater.from(mContext);
        displayMetrics = mDisplayMetrics;
        pageList = mPageList;
        this.bookId = bookId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        simpleDraweeView = (SimpleDraweeView) layoutInflater.inflate(R.layout.adapter_reading_book_page_item, null);
        container.addView(simpleDraweeView);
        ReadingPageBean pageBean = pageList.get(position);
        // A null entry still yields an attached, empty page, so the count and the keys stay
        // consistent.
        if (pageBean != null) {
            SDFileManager sdFileManager = WisDomApplication.getInstance().getSDFileManager();
            String fileName = CommonUtils.getUrlContrainFileName(pageBean.getImageUrl());
            // Layout is download path/bookId/image/file name, the same layout
            // ReadingBookBriefListRecyclerAdapter builds.
            String imagePath = sdFileManager.getDownLoadPath() + File.separator + bookId + File.separator + "image" + File.separator + fileName;
            if (FileUtils.fileExists(imagePath)) {
                ImageLoader.loadFile(simpleDraweeView, imagePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
            } else {
                imagePath = pageBean.getImageUrl();
                // No size is passed here, unlike the local file, which is decoded at screen size.
                ImageLoader.loadImage(simpleDraweeView, imagePath);
            }
        }
        return simpleDraweeView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
