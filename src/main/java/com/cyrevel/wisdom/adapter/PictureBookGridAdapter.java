/*
 * Shows picture book covers in a grid, loading each cover from the book's icon URL. A tap on a
 * cover plays a 200 ms fade of that cover from 0.7 to full opacity. Only when that animation ends
 * does the adapter report the cover view and row position to onItemClickListener, which is
 * inherited from RecycleCommonAdapter.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.List;

public class PictureBookGridAdapter extends RecycleCommonAdapter<PictureBookBean> {


    public PictureBookGridAdapter(Context context, List<PictureBookBean> datas) {
        super(context, datas);
    }


    @Override
    protected void bindData(final RecycleCommonViewHolder holder, final int position, final PictureBookBean data) {
        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.imageBook), data.getBookIcon());
        holder.setClickListener(R.id.imageBook, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new animator is built on each tap; starting at 0.7 alpha gives a brief
                // dim-then-restore feedback on the tapped cover.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.getSimpleDraweeView(R.id.imageBook), "alpha", new float[]{0.7f, 1.0f});
                objectAnimator.setDuration(200);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The click reaches the listener only after the 200 ms fade finishes, and
                        // only if a listener has been set.
                        if (onItemClickListener != null) {
                            // The position is the one captured when the cell was bound, not looked
                            // up again when the fade ends.
                            onItemClickListener.onItemClick(holder.getSimpleDraweeView(R.id.imageBook), position);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_picture_book_grid_item;
    }

}
