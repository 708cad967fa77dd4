/*
 * Binds comments on a picture book: each row shows the commenter's avatar, name and comment text,
 * a date string derived from the creation time, and the score drawn as five star images. The star
 * drawable ids are looked up by resource name once, in the constructor. They are then handed with
 * the score and the five star views to CommentStarUtils.showStar on every bind.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.CommentStarUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.PictureBookCommentBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.List;

public class PictureBookCommentAdapter extends RecycleCommonAdapter<PictureBookCommentBean> {

    /**
     * These hold -1 only until the constructor resolves them, so bindData always receives resolved
     * ids.
     */
    private int introductionBookLeafs = -1;
    private int introductionBookLeafn = -1;
    private int introductionBookLeafh = -1;

    public PictureBookCommentAdapter(Context context, List<PictureBookCommentBean> datas) {
        super(context, datas);
        // Resolving the three ids by name once here spares a lookup on every bind.
        introductionBookLeafs = WisDomApplication.getInstance().getReflectId("introduction_book_star");
        introductionBookLeafn = WisDomApplication.getInstance().getReflectId("introduction_book_star_empty");
        introductionBookLeafh = WisDomApplication.getInstance().getReflectId("introduction_book_half_star");
    }


    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, PictureBookCommentBean data) {
        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.userPhoto), data.getLogoUrl());
        holder.setText(R.id.userName, CommonUtils.nullToString(data.getUserName()));
        holder.setText(R.id.userComment, CommonUtils.nullToString(data.getContent()));
        // The creation time is passed through CommonUtils.dateDifferent, and its result is
        // null-guarded before being shown.
        holder.setText(R.id.userCommentDate, CommonUtils.nullToString(CommonUtils.dateDifferent(data.getCreateTime())));
        // The ids go in the order empty, full, half, which differs from the order the fields are
        // declared in.
        CommentStarUtils.showStar(introductionBookLeafn
                , introductionBookLeafs
                , introductionBookLeafh
                , data.getScore()
                , holder.getImageView(R.id.book_star_1)
                , holder.getImageView(R.id.book_star_2)
                , holder.getImageView(R.id.book_star_3)
                , holder.getImageView(R.id.book_star_4)
                , holder.getImageView(R.id.book_star_5));


    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_picture_book_comment_item;
    }

}
