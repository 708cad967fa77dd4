/*
 * Lists a picture book's pages as thumbnails in a RecyclerView. It builds on RecycleCommonAdapter,
 * which supplies the holder and the onItemClickListener field. bindData loads each page's local
 * image at a size derived from the screen height. On a tap it plays a short fade before it reports
 * the click.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.wisdom.bean.ImageBookConfigBean;
import com.cyrevel.wisdom.bean.ImageBookPageBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.List;

public class PictureBookPageRecycleAdapter extends RecycleCommonAdapter<ImageBookPageBean> {

    public DisplayMetrics displayMetrics;
    public ImageBookConfigBean imageBookConfigBean;

    public PictureBookPageRecycleAdapter(Context context, ImageBookConfigBean imageBookConfigBean, DisplayMetrics dm, List<ImageBookPageBean> dataList) {
        super(context, dataList);
        this.displayMetrics = dm;
        this.imageBookConfigBean = imageBookConfigBean;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_picture_book_page_brief;
    }

    @Override
    protected void bindData(final RecycleCommonViewHolder holder, final int position, ImageBookPageBean data) {
        String fileAbsolutePath = imageBookConfigBean.getRelativePath() + FileUtils.getUrlContrainFileName(data.getImageUrl());
        // Thumbnail size depends only on screen height. At 1920 px the height is round(614.4) =
        // 614 and the width is round(491.52) = 492, a 4:5 box.
        int imgH = Math.round(displayMetrics.heightPixels * 0.32f);
        int imgW = Math.round(displayMetrics.heightPixels * 0.32f * 0.8f);
        ImageLoader.loadFile(holder.getSimpleDraweeView(R.id.imageBook), fileAbsolutePath, imgW, imgH);
        holder.setClickListener(R.id.imageBook, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As tap feedback, the tapped image drops to 70% opacity and returns to full over
                // 200 ms.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.getSimpleDraweeView(R.id.imageBook), "alpha", 0.7f, 1f);
                objectAnimator.setDuration(200);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The click is reported only when the fade ends, about 200 ms after the
                        // tap, and the listener is read at that moment. The position is the value
                        // captured when this row was bound.
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(holder.getSimpleDraweeView(R.id.imageBook), position);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                objectAnimator.start();
            }
        });
    }
}
