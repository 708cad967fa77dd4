/*
 * Renders the options of a choice question, labels them A, B, C and so on by position, and shows
 * each option's text, image or audio player. The layout is chosen by the signed-in user's type:
 * teacher or any other. When doState is 0, tapping an option toggles its check flag, but checking
 * a new one is refused once the number already checked reaches the topic's selection limit.
 * setTopicBean and setDoState do not redraw, so they must be called before setDataList, which
 * does.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.PlayAudioRecordMoonControl;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceOptionRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private UserModule userModule;

    /**
     * The default of -1 leaves options without a tap handler until setDoState(0) is called.
     */
    private int doState = -1;
    private TopicBean topicBean;
    private List<TopicOptionBean> topicOptionBeanList = new ArrayList<>();

    public ChoiceOptionRecyclerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    public void setDataList(List<TopicOptionBean> topicOptionBeanList) {
        this.topicOptionBeanList = topicOptionBeanList;
        notifyDataSetChanged();
    }

    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    public void setDoState(int state) {
        this.doState = state;
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        // The layout depends on the user type rather than on viewType, so every row of one adapter
        // uses the same layout.
        if (userModule.getUserType().equals("teacher")) {
            rootView = inflater.inflate(R.layout.adapter_teacher_choice_option_item, parent, false);
        } else {
            rootView = inflater.inflate(R.layout.adapter_student_choice_option_item, parent, false);
        }
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        final TopicOptionBean topicOptionBean = topicOptionBeanList.get(position);
        // The letter is an offset from 'A' by position: 0 gives A and 2 gives C.
        final char startLetter = 'A';
        holder.getTextView(R.id.choice_option_number).setText(String.valueOf((char) (startLetter + position)));
        if (!TextUtils.isEmpty(topicOptionBean.getOptionContent())) {
            holder.getTextView(R.id.choice_option_text).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.choice_option_text).setText(topicOptionBean.getOptionContent());
        } else {
            holder.getTextView(R.id.choice_option_text).setVisibility(View.GONE);
        }

        // Both media views are hidden first because holders are recycled; without this, a holder
        // reused from an audio row would keep its player visible on an image row.
        holder.getView(R.id.choice_option_audio).setVisibility(View.GONE);
        holder.getSimpleDraweeView(R.id.choice_option_image).setVisibility(View.GONE);
        // Option types other than image and audio show neither media view, only the text.
        if (topicOptionBean.getOptionType().equals("image")) {
            holder.getSimpleDraweeView(R.id.choice_option_image).setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.choice_option_image), topicOptionBean.getOptionUrl());
        } else if (topicOptionBean.getOptionType().equals("audio")) {
            holder.getView(R.id.choice_option_audio).setVisibility(View.VISIBLE);
            // A new player control is created on each bind and attached to this row's audio view;
            // tapping the view plays the option's URL.
            final PlayAudioRecordMoonControl playAudioRecordMoonControl = new PlayAudioRecordMoonControl(context);
            playAudioRecordMoonControl.onCreateView(holder.getView(R.id.choice_option_audio));
            holder.getView(R.id.choice_option_audio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudioRecordMoonControl.startAudioFileUrl(topicOptionBean.getOptionUrl());
                }
            });
        }
        // A checked option gets the selected oval with black text; an unchecked one gets the plain
        // oval with white text.
        if (topicOptionBean.isCheckState()) {
            holder.getTextView(R.id.choice_option_number).setBackgroundResource(R.drawable.choice_option_number_oval_selected_bg);
            holder.getTextView(R.id.choice_option_number).setTextColor(Color.parseColor("#000000"));
        } else {
            holder.getTextView(R.id.choice_option_number).setBackgroundResource(R.drawable.choice_option_number_oval_bg);
            holder.getTextView(R.id.choice_option_number).setTextColor(Color.parseColor("#ffffff"));
        }

        if (doState == 0) {
            holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is parsed from the topic's selection number on each tap, so
                    // topicBean must already be set. With a limit of 2 and A and C checked,
                    // tapping B shows the toast and B stays unchecked.
                    int selectNumber = Integer.parseInt(topicBean.getSelectionNumber());
                    if (topicOptionBean.isCheckState()) {
                        topicOptionBean.setCheckState(false);
                        // The tapped row's views are updated directly instead of notifying the
                        // adapter, so only this row changes on screen.
                        holder.getTextView(R.id.choice_option_number).setBackgroundResource(R.drawable.choice_option_number_oval_bg);
                        holder.getTextView(R.id.choice_option_number).setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        int checkedNumber = hasOptionsChecked(topicOptionBean.getOptionId());
                        if (checkedNumber < selectNumber) {
                            topicOptionBean.setCheckState(true);
                            holder.getTextView(R.id.choice_option_number).setBackgroundResource(R.drawable.choice_option_number_oval_selected_bg);
                            holder.getTextView(R.id.choice_option_number).setTextColor(Color.parseColor("#000000"));
                        } else {
                            CommonUtils.showShortToast(context, "最多选择" + selectNumber + "项");
                        }
                    }
                }
            });
        } else {
            if (topicOptionBean.isCheckState()) {
                holder.getTextView(R.id.choice_option_number).setBackgroundResource(R.drawable.choice_option_number_oval_selected_bg);
            } else {
                holder.getTextView(R.id.choice_option_number).setBackgroundResource(R.drawable.choice_option_number_oval_bg);
            }
        }
    }

    /**
     * Counts every option in the list whose check flag is set; the tap handler compares this count
     * to the selection limit.
     */
    protected int hasOptionsChecked(String itemId) {
        int checkedNumber = 0;
        for (TopicOptionBean doObjectiveBean : topicOptionBeanList) {
            if (doObjectiveBean.isCheckState()) {
                checkedNumber++;
            }
        }
        return checkedNumber;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return topicOptionBeanList.size();
    }

}
