/*
 * Binds achievement level rows. Each row shows the rank as "LV" plus the number, a progress bar
 * and percent label worked out from the bean's initial, current and target values, and three
 * images picked by achievement code and rank. Taps on the row's achievement view go to the base
 * adapter's item click listener with the bound position.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.utils.AchievementPicUtil;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AchievementLevelBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

public class AchievementLevelListAdapter extends RecycleCommonAdapter<AchievementLevelBean> {
    private UserModule userModule = WisDomApplication.getInstance().getUserModule();

    public AchievementLevelListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, AchievementLevelBean data) {
        holder.getTextView(R.id.achievement_level).setText("LV" + data.getAchieveRank());
        // Percent stays 0 when the target is 0 or equals the initial value, which also keeps the
        // division below from dividing by zero. Integer math truncates: initial 10, current 20 and
        // target 40 give (20-10)*100/30 = 33.
        int percent = 0;
        if (data.getTargetValue() != 0 && data.getTargetValue() != data.getInitValue()) {
            percent = (data.getCurrValue() - data.getInitValue()) * 100 / (data.getTargetValue() - data.getInitValue());
        }
        holder.getProgressBar(R.id.achievement_level_progress_bar).setProgress(percent);
        holder.getTextView(R.id.progress_bar_text).setText(percent + "%");

        String achieveCode = data.getAchieveCode();
        int achieveRank = data.getAchieveRank();

        holder.getImageView(R.id.achievement_name_image).setImageResource(AchievementPicUtil.getAchievementNameCircle(achieveCode));
        holder.getImageView(R.id.achievement_image_bg).setImageResource(AchievementPicUtil.getAchievementBackgroundImage(achieveCode, achieveRank));
        holder.getImageView(R.id.achievement_image_front_pic).setImageResource(AchievementPicUtil.getAchievementFrontImage(achieveCode, achieveRank));

        holder.getView(R.id.achievement_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_achievement_level_item;
    }
}
