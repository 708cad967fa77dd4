/*
 * Shows picture-book images in a ViewPager. Each page is a newly inflated ZoomableDraweeView that
 * gets the shared click listener and loads its AttachBean from a web URL or from a local file at
 * display size. The view itself is returned as the page key, so isViewFromObject compares identity
 * and destroyItem removes that same view.
 */
package com.cyrevel.wisdom.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.ZoomableDraweeView;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本浏览界面ViewPage的适配器
 */
public class ViewPageImageAdapter extends PagerAdapter {

    private List<AttachBean> attachBeanList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private DisplayMetrics displayMetrics;
    /**
     * Holds only the most recently instantiated page; earlier pages are reachable only through the
     * container.
     */
    private ZoomableDraweeView simpleDraweeView;
    private ZoomableDraweeView.OnClickListener listener;

    public ViewPageImageAdapter(Activity activity, List<AttachBean> attachBeanList, DisplayMetrics displayMetrics, ZoomableDraweeView.OnClickListener listener) {
        this.layoutInflater = LayoutInflater.from(activity);
        this.attachBeanList = attachBeanList;
        this.displayMetrics = displayMetrics;
        this.listener = listener;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return attachBeanList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        simpleDraweeView = (ZoomableDraweeView) layoutInflater.inflate(R.layout.adapter_picture_book_page_detail, null);
        simpleDraweeView.setOnClickListener(listener);
        container.addView(simpleDraweeView);

        AttachBean attachBean = attachBeanList.get(position);

        // Only local files get the display width and height; web URLs go through loadImage without
        // them.
        if (attachBean.isWebUrl()) {
            ImageLoader.loadImage(simpleDraweeView, attachBean.getBrowFileUrl());
        } else {
            ImageLoader.loadFile(simpleDraweeView, attachBean.getBrowFileUrl(), displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        return simpleDraweeView;
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v == object;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
