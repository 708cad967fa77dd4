/*
 * Binds score record rows: the record's action code picks one of five bubble icons, and the text
 * line joins the action description with the points earned.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;

import com.cyrevel.wisdom.bean.UserScoreRecordBean;
import com.cyrevel.wisdom.minxue.R;

public class AchievementUserScoreListAdapter extends RecycleCommonAdapter<UserScoreRecordBean> {

    public AchievementUserScoreListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, UserScoreRecordBean data) {
        //游戏获得星星数
        if (data.getActionCode().equals("game1Star") || data.getActionCode().equals("game1Sta") || data.getActionCode().equals("game20Star") ||
                data.getActionCode().equals("game50Star") || data.getActionCode().equals("game100Star") || data.getActionCode().equals("game200Star") || data.getActionCode().equals("game500Star") || data.getActionCode().equals("game1000Star")) {
            // Each branch tests exact, case-sensitive string equality against a fixed set of
            // codes; a code in none of the sets sets no icon, and only the text below is written.
            holder.getImageView(R.id.score_action_image).setImageResource(R.drawable.bubble_game);
        } else if (data.getActionCode().equals("firstOpenApp") || data.getActionCode().equals("dayOpenApp") || data.getActionCode().equals("sevenDayOpenApp")
                || data.getActionCode().equals("fiftyDayOpenApp") || data.getActionCode().equals("MonthOpenApp")) {
            // All the app opening codes share the open bubble: first open, daily, seven-day,
            // fifty-day and monthly.
            holder.getImageView(R.id.score_action_image).setImageResource(R.drawable.bubble_open);
        } else if (data.getActionCode().equals("dayOpenBook") || data.getActionCode().equals("read1hourBook")) {
            // The reading codes, daily book open and one hour of reading, use the map bubble.
            holder.getImageView(R.id.score_action_image).setImageResource(R.drawable.bubble_map);
        } else if (data.getActionCode().equals("dayWriteComment")) {
            holder.getImageView(R.id.score_action_image).setImageResource(R.drawable.bubble_comment);
        } else if (data.getActionCode().equals("finishExercise") || data.getActionCode().equals("finishExercise90P")
                || data.getActionCode().equals("finishExercise7T90P") || data.getActionCode().equals("finishExercise15T90P") || data.getActionCode().equals("finishExercise30T90P")
                || data.getActionCode().equals("finishSelfTest") || data.getActionCode().equals("finishSelfTest90P")
                || data.getActionCode().equals("finishSelfTest7T90P") || data.getActionCode().equals("finishSelfTest15T90P") || data.getActionCode().equals("finishSelfTest30T90P")
                ) {
            // Both exercise and self-test completion codes, with all their suffixed variants,
            // share the practice bubble.
            holder.getImageView(R.id.score_action_image).setImageResource(R.drawable.bubble_practise);
        }

        // The text is built by string concatenation, so an action value of 5 gives the description
        // followed by ",加5分".
        holder.getTextView(R.id.score_action_des).setText(data.getActionDesc() + ",加" + data.getActionValue() + "分");
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_achievement_user_score_item;
    }
}
