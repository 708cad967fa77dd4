/*
 * Binds one VIP card per row through RecycleCommonAdapter, showing its duration and date. The card
 * type chooses the background and caption, and colour spans highlight part of the text. Used cards
 * show a stamp image; only unused cards get a click handler, which passes the view and position to
 * the inherited onItemClickListener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.UserCardBean;
import com.cyrevel.wisdom.minxue.R;

public class UserCardRecyclerAdapter extends RecycleCommonAdapter<UserCardBean> {

    public UserCardRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, UserCardBean data) {
        holder.getTextView(R.id.duration_number_small).setText(data.getDuration() + "天");
        String dateValue = CommonUtils.dateFormat(data.getCreateTime(), "yyyy-MM-dd");
        holder.getTextView(R.id.get_card_time).setText(dateValue);
        // getCardType() must be non-null, since equals is called on it.
        if (data.getCardType().equals("invite")) {

            holder.getView(R.id.card_bg).setBackgroundResource(R.drawable.card_yellow_bg);
            SpannableStringBuilder cardNameBuilder = new SpannableStringBuilder("");
            String friend = data.getFromUserName();
            // The prefix "邀请好友(" has five characters, so the green span starts at 5. For the
            // friend "Tom" the text is "邀请好友(Tom)" and indices 5 to 8 cover "Tom".
            // getFromUserName() must be non-null, because its length sets the span end.
            cardNameBuilder.append("邀请好友(" + friend + ")");
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#2bd895"));
            cardNameBuilder.setSpan(greenSpan, 5, friend.length() + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.getTextView(R.id.get_card_method).setText(cardNameBuilder);


            SpannableStringBuilder durationBuilder = new SpannableStringBuilder("");
            String time = data.getDuration() + "天";
            durationBuilder.append("获得" + time + "VIP使用券");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#fb5353"));
            // "获得" has two characters, so for a duration of 7 the span from 2 to 4 covers "7天".
            durationBuilder.setSpan(redSpan, 2, time.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.getTextView(R.id.duration_number_large).setText(durationBuilder);

        } else {
            // Card types other than "invite" and "new" fall back to the yellow background.
            if (data.getCardType().equals("new")) {
                holder.getView(R.id.card_bg).setBackgroundResource(R.drawable.card_red_bg);
            } else {
                holder.getView(R.id.card_bg).setBackgroundResource(R.drawable.card_yellow_bg);
            }
            holder.getTextView(R.id.get_card_method).setText(data.getTitle());
            SpannableStringBuilder durationBuilder = new SpannableStringBuilder("");
            String time = data.getDuration() + "天";
            durationBuilder.append(time + "VIP使用券");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#fb5353"));
            // The text starts with the duration here, so the red span begins at 0.
            durationBuilder.setSpan(redSpan, 0, time.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.getTextView(R.id.duration_number_large).setText(durationBuilder);
        }

        // An isActive of 1 is shown as used; every other value is shown as usable.
        if (data.getIsActive() == 1) {
            holder.getTextView(R.id.card_state_text).setText("已使用");
            holder.getTextView(R.id.card_state_text).setTextColor(Color.parseColor("#c6c5cb"));
            holder.getTextView(R.id.card_state_text).setBackgroundColor(Color.parseColor("#00000000"));
            holder.getImageView(R.id.card_state_image).setVisibility(View.VISIBLE);
            // Clearing is needed because a recycled holder may still carry the listener set for an
            // unused card.
            holder.getTextView(R.id.card_state_text).setOnClickListener(null);
        } else {
            holder.getTextView(R.id.card_state_text).setText("立即使用");
            holder.getTextView(R.id.card_state_text).setTextColor(Color.parseColor("#ffffff"));
            holder.getTextView(R.id.card_state_text).setBackgroundResource(R.drawable.red_rectangle_bg);
            holder.getImageView(R.id.card_state_image).setVisibility(View.INVISIBLE);
            // position is captured at bind time, so the callback reports the index the row had
            // then.
            holder.getTextView(R.id.card_state_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_user_card_item;
    }
}
