/*
 * Binds achievement upgrade rows, each showing the next level label, the bean's remark text, and
 * background and front images picked by achievement code and current rank.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;

import com.cyrevel.utils.AchievementPicUtil;
import com.cyrevel.wisdom.bean.AchievementUpgradeBean;
import com.cyrevel.wisdom.minxue.R;

public class AchievementUpgradeListAdapter extends RecycleCommonAdapter<AchievementUpgradeBean> {

    public AchievementUpgradeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, final AchievementUpgradeBean data) {
        // The label is one above the stored rank, so rank 2 shows "LV3", while the images below
        // still use the stored rank.
        holder.getTextView(R.id.achievement_rank).setText("LV" + (data.getAchieveRank() + 1));
        holder.getTextView(R.id.achievement_des).setText(data.getRemark());

        String achieveCode = data.getAchieveCode();
        int achieveRank = data.getAchieveRank();

        holder.getImageView(R.id.achievement_image_bg).setImageResource(AchievementPicUtil.getAchievementBackgroundImage(achieveCode, achieveRank));
        holder.getImageView(R.id.achievement_image_front_pic).setImageResource(AchievementPicUtil.getAchievementFrontImage(achieveCode, achieveRank));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_achievement_upgrade_item;
    }
}
