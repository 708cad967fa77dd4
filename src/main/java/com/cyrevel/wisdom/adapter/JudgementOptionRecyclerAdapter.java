/*
 * Binds the options of a true/false judgement topic into RecyclerView rows, picking teacher or
 * student layouts and edit-field backgrounds from the logged-in user's type. Each row shows a
 * 1-based numbered option text, an image or a tap-to-play audio control when the option has one,
 * and an edit field holding the stored answer as √/× or T/F according to the topic's doing way. In
 * state 0 the field hands input to a custom keyboard through the listener and suppresses the
 * system keyboard. In any other state the field is disabled, and in state 3 a student's row is
 * marked right or wrong by its background. The topic must be set before any row with a stored "1"
 * or "0" answer is bound, because its doing way is read without a null check.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public class JudgementOptionRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {
    private Context context;
    private JudgementKeyBoardListener listener;
    // 0 allows answering; 3 shows whether the student's answers are correct
    private int doState = -1;
    /**
     * Empty until setDataList runs, so getItemCount returns 0 before data arrives.
     */
    private List<TopicOptionBean> topicOptionBeanList = new ArrayList<>();
    private LayoutInflater inflater;
    private UserModule userModule;
    private TopicBean topicBean;

    public JudgementOptionRecyclerAdapter(Context context, JudgementKeyBoardListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The user module is captured once here; its user type is then read on every create and
        // bind to choose layouts and backgrounds.
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    /**
     * Keeps the caller's list as the backing list and rebinds all rows; later edits to that list
     * show only after another notify.
     */
    public void setDataList(List<TopicOptionBean> topicOptionBeanList) {
        this.topicOptionBeanList = topicOptionBeanList;
        notifyDataSetChanged();
    }

    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    /**
     * Does not notify, so a new state affects only rows bound afterwards; set it before
     * setDataList or refresh the adapter afterwards.
     */
    public void setDoState(int doState) {
        this.doState = doState;
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        if (userModule.getUserType().equals("teacher")) {
            rootView = inflater.inflate(R.layout.adapter_teacher_judgement_option_text_item, parent, false);
        } else {
            rootView = inflater.inflate(R.layout.adapter_student_judgement_option_text_item, parent, false);
        }
        RecycleCommonViewHolder holder = new RecycleCommonViewHolder(context, rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecycleCommonViewHolder holder, final int position) {
        final TopicOptionBean topicOptionBean = topicOptionBeanList.get(position);
        if (!TextUtils.isEmpty(topicOptionBean.getOptionContent())) {
            // Position is 0-based, so the first option reads "1. " followed by its content.
            holder.getTextView(R.id.choice_option_text).setText((position + 1) + ". " + topicOptionBean.getOptionContent());
        } else {
            holder.getTextView(R.id.choice_option_text).setText((position + 1) + ". ");
        }
        if (userModule.getUserType().equals("teacher")) {
            holder.getEditText(R.id.judge_edit_text).setBackgroundResource(R.drawable.database_fill_blank_edit_text_bg);
        } else {
            holder.getEditText(R.id.judge_edit_text).setBackgroundResource(R.drawable.fill_blank_edittext_bg);
        }


        // Both media views are hidden first because a recycled holder may still show a previous
        // row's image or audio control.
        holder.getView(R.id.choice_option_audio).setVisibility(View.GONE);
        holder.getSimpleDraweeView(R.id.choice_option_image).setVisibility(View.GONE);
        if (topicOptionBean.getOptionType().equals("image")) {
            holder.getSimpleDraweeView(R.id.choice_option_image).setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.choice_option_image), topicOptionBean.getOptionUrl());
        } else if (topicOptionBean.getOptionType().equals("audio")) {
            holder.getView(R.id.choice_option_audio).setVisibility(View.VISIBLE);
            // A new player control is created on each bind of an audio row and attached to that
            // row's audio view; tapping the view plays the option's URL.
            final PlayAudioRecordMoonControl playAudioRecordMoonControl = new PlayAudioRecordMoonControl(context);
            playAudioRecordMoonControl.onCreateView(holder.getView(R.id.choice_option_audio));
            holder.getView(R.id.choice_option_audio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudioRecordMoonControl.startAudioFileUrl(topicOptionBean.getOptionUrl());
                }
            });
        }

        // A stored "1" becomes √ for the "normal" doing way or T for "tf"; "0" becomes × or F. A
        // null answer, any other answer or any other doing way leaves the field empty.
        String answer = "";
        if (CommonUtils.nullToString(topicOptionBean.getStudentAnswer()).equals("1")) {
            if (topicBean.getDoingWay().equals("normal")) {
                answer = "√";
            } else if (topicBean.getDoingWay().equals("tf")) {
                answer = "T";
            }
        } else if (CommonUtils.nullToString(topicOptionBean.getStudentAnswer()).equals("0")) {
            if (topicBean.getDoingWay().equals("normal")) {
                answer = "×";
            } else if (topicBean.getDoingWay().equals("tf")) {
                answer = "F";
            }
        }
        holder.getEditText(R.id.judge_edit_text).setText(answer);
        // Puts the cursor after the symbol, for example at index 1 after "T", or at 0 when the
        // field is empty.
        holder.getEditText(R.id.judge_edit_text).setSelection(answer.length());


        if (doState == 0) {
            holder.getEditText(R.id.judge_edit_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is the one captured at bind time, and the row's own edit
                        // field is passed so the host can write into it.
                        listener.showJudgementKeyBoard(position, holder.getEditText(R.id.judge_edit_text));
                    }
                }
            });
            // A focus gain also hides the system keyboard and opens the custom one, so the field
            // opens the custom keyboard whether it is tapped or focused some other way.
            holder.getEditText(R.id.judge_edit_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        CommonUtils.hideSystemSofeKeyboard(context, holder.getEditText(R.id.judge_edit_text));
                        if (listener != null) {
                            listener.showJudgementKeyBoard(position, holder.getEditText(R.id.judge_edit_text));
                        }
                    }
                }
            });
        } else {
            holder.getEditText(R.id.judge_edit_text).setEnabled(false);
            // The check runs only for students in state 3. isCorrect and studentAnswer are
            // compared as strings: equal values keep the normal background, different values get
            // the wrong-answer background.
            if (doState == 3 && userModule.getUserType().equals("student")) {
                if (topicOptionBean.getIsCorrect().equals(topicOptionBean.getStudentAnswer())) {
                    holder.getEditText(R.id.judge_edit_text).setBackgroundResource(R.drawable.fill_blank_edittext_bg);
                } else {
                    holder.getEditText(R.id.judge_edit_text).setBackgroundResource(R.drawable.fill_blank_edittext_wrong_bg);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the adapter position.
        return position;
    }

    @Override
    public int getItemCount() {
        return topicOptionBeanList.size();
    }

    /**
     * Implemented by the host; it receives the row position and that row's edit field so it can
     * show its own judgement keyboard for it.
     */
    public interface JudgementKeyBoardListener {
        void showJudgementKeyBoard(int position, EditText editText);
    }
}
