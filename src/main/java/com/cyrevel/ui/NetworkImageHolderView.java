/*
 * Supplies ConvenientBanner pages: createView builds a Fresco SimpleDraweeView, and UpdateUI loads
 * the ResourceBean's banner URL into it through ImageLoader.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.ResourceBean;

public class NetworkImageHolderView implements Holder<ResourceBean> {
    /**
     * Holds the view from the latest createView call; UpdateUI fills that one.
     */
    private SimpleDraweeView simpleDraweeView;

    @Override
    public View createView(Context context) {
        simpleDraweeView = new SimpleDraweeView(context);
        // Height follows width at a 2.3 ratio.
        simpleDraweeView.setAspectRatio(2.3f);
        simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return simpleDraweeView;
    }

    @Override
    public void UpdateUI(Context context, int position, ResourceBean data) {
        ImageLoader.loadImage(simpleDraweeView, data.getBannerUrl());
    }
}
