/*
 * Shows a picture book's pages as full-screen images in a ViewPager. The constructor takes the
 * page list from the config bean, and getCount follows that list's size. instantiateItem inflates
 * one drawee per page, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package com.cyrevel.wisdom.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.wisdom.bean.ImageBookConfigBean;
import com.cyrevel.wisdom.bean.ImageBookPageBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class PictureBookPageAdapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private List<ImageBookPageBean> imageBookPageBeanList = new ArrayList<>();
    private ImageBookConfigBean imageBookConfigBean;
    /**
     * Overwritten on each instantiateItem, so it holds the most recently created page rather than
     * the one on screen.
     */
    private SimpleDraweeView simpleDraweeView;
    private DisplayMetrics displayMetrics;

    public PictureBookPageAdapter(Activity mActivity, ImageBookConfigBean mImageBookConfigBean, DisplayMetrics mDisplayMetrics) {
        layoutInflater = LayoutInflater.from(mActivity);
        imageBookConfigBean = mImageBookConfigBean;
        imageBookPageBeanList = imageBookConfigBean.getImageBookPageBeanList();
        displayMetrics = mDisplayMetrics;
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
        return imageBookPageBeanList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        simpleDraweeView = (SimpleDraweeView) layoutInflater.inflate(R.layout.adapter_picture_book_page_detail, null);
        container.addView(simpleDraweeView);
        // The relative path and the file name taken from the page URL are joined with no
        // separator, so the relative path has to end with its own separator.
        String fileAbsolutePath = imageBookConfigBean.getRelativePath() + FileUtils.getUrlContrainFileName(imageBookPageBeanList.get(position).getImageUrl());
        // Decoded at screen width and height, so a full-page image is not loaded larger than the
        // display.
        ImageLoader.loadFile(simpleDraweeView, fileAbsolutePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
        return simpleDraweeView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default returns POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild pages that already exist.
        return super.getItemPosition(object);
    }
}
