/*
 * Binds the options of a choice question. Each option is labelled with a letter or a number by its
 * position, shown in red when checked, and may carry a playable audio clip or an image. The
 * isLetter flag set by setLetter decides the label style the next time rows are bound. The list
 * itself is managed by RecycleCommonAdapter.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.PlayAudioRecordMoonControl;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;

/**
 * 选择题选项
 */
public class DataBaseChoiceOptionAdapter extends RecycleCommonAdapter<TopicOptionBean> {

    private Context context;
    /**
     * False means numeric labels; change it before the data is bound, because it is only read in
     * bindData.
     */
    private boolean isLetter = false;

    public DataBaseChoiceOptionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setLetter(boolean isLetter) {
        this.isLetter = isLetter;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.adapter_database_choice_option_item;
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, final TopicOptionBean data) {
        // Checked options are red and unchecked ones black; both cases are set because views are
        // recycled.
        if (data.isCheckState()) {
            holder.getTextView(R.id.objective_option_text).setTextColor(Color.parseColor("#ff0000"));
        } else {
            holder.getTextView(R.id.objective_option_text).setTextColor(Color.parseColor("#000000"));
        }
        // Letters count from 'A' by position, so position 2 becomes "C. content". Without letters
        // the label is 1-based, so position 2 becomes "3. content".
        if (isLetter) {
            char startLetter = 'A';
            holder.getTextView(R.id.objective_option_text).setText(String.valueOf((char) (startLetter + position) + ". " + data.getOptionContent()));
        } else {
            holder.getTextView(R.id.objective_option_text).setText(position + 1 + ". " + data.getOptionContent());
        }

        // Audio options hide the image view and show the player. Image options do the opposite.
        // Any other type hides both, so a recycled row keeps nothing from before.
        if ("audio".equals(data.getOptionType())) {
            holder.getSimpleDraweeView(R.id.objective_option_attach).setVisibility(View.GONE);
            holder.getView(R.id.attachment_audio).setVisibility(View.VISIBLE);
            // A new player control is attached to the audio view on every bind, and tapping it
            // streams the option URL. A tap on an option with an empty URL does nothing.
            final PlayAudioRecordMoonControl playAudioRecordMoonControl = new PlayAudioRecordMoonControl(context);
            playAudioRecordMoonControl.onCreateView(holder.getView(R.id.attachment_audio));
            holder.getView(R.id.attachment_audio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.getOptionUrl())) {
                        playAudioRecordMoonControl.startAudioFileUrl(data.getOptionUrl());
                    }
                }
            });
        } else if ("image".equals(data.getOptionType())) {
            holder.getSimpleDraweeView(R.id.objective_option_attach).setVisibility(View.VISIBLE);
            holder.getView(R.id.attachment_audio).setVisibility(View.GONE);
            ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.objective_option_attach), data.getOptionUrl());
        } else {
            holder.getSimpleDraweeView(R.id.objective_option_attach).setVisibility(View.GONE);
            holder.getView(R.id.attachment_audio).setVisibility(View.GONE);
        }
    }

}
