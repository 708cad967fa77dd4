/*
 * Lists the attachments of one homework question in a RecyclerView, choosing a text, image or
 * audio row layout from each attachment's type string. Text rows turn placeholders in the text
 * into inline spans, using the question's content list, which is set together with the attachments
 * in setDataList. Audio rows play the attachment URL on tap. If the recording flag set from
 * outside says a recording is in progress, a toast is shown instead.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.PlayAudioRecordMoonControl;
import com.cyrevel.ui.completion.DraweeSpan;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.TopicAttachBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicContentBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class DoHomeworkTopicRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Row view types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private final int Type_Text_Item = 0;
    private final int Type_Image_Item = 1;
    private final int Type_Audio_Item = 2;

    private List<TopicAttachBean> topicAttachBeanList = new ArrayList<>();

    private TopicBean topicBean;

    /**
     * Checked when an audio row is tapped rather than at bind time, so setIsRecording takes effect
     * without rebinding.
     */
    private boolean isRecording = false;

    public DoHomeworkTopicRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The question bean is kept with the list because text rows read its content list to fill
     * placeholders; notifyDataSetChanged rebinds every row.
     */
    public void setDataList(List<TopicAttachBean> topicAttachBeanList, TopicBean topicBean) {
        this.topicAttachBeanList = topicAttachBeanList;
        this.topicBean = topicBean;
        notifyDataSetChanged();
    }

    public void setIsRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
            case Type_Text_Item:
                rootView = inflater.inflate(R.layout.adapter_do_homework_topic_text_item, parent, false);
                break;
            case Type_Image_Item:
                rootView = inflater.inflate(R.layout.adapter_do_homework_topic_image_item, parent, false);
                break;
            case Type_Audio_Item:
                rootView = inflater.inflate(R.layout.adapter_do_homework_topic_audio_item, parent, false);
                break;
        }
        RecycleCommonViewHolder holder = new RecycleCommonViewHolder(context, rootView);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, final int position) {
        final TopicAttachBean topicAttachBean = topicAttachBeanList.get(position);
        int currentType = getItemViewType(position);
        switch (currentType) {
            case Type_Text_Item:
                setTopicContent(holder, topicAttachBean);
                break;
            case Type_Image_Item:
                ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.topic_image), topicAttachBean.getUrl());
                break;
            case Type_Audio_Item:
                // A new player is made on each bind and captured by this row's click listener,
                // which plays the URL of the attachment bound at that time.
                final PlayAudioRecordMoonControl playAudioRecordMoonControl = new PlayAudioRecordMoonControl(context);
                playAudioRecordMoonControl.onCreateView(holder.getView(R.id.topic_audio));
                holder.getView(R.id.topic_audio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isRecording) {
                            CommonUtils.showShortToast(context, "当前正在录音，请结束录音后再试");
                            return;
                        }
                        playAudioRecordMoonControl.startAudioFileUrl(topicAttachBean.getUrl());
                    }
                });
                break;

        }
    }


    /**
     * Empty text hides the text view, and an empty or null content list shows the text as it is,
     * placeholders included.
     */
    public void setTopicContent(RecycleCommonViewHolder holder, TopicAttachBean topicAttachBean) {
        if (!TextUtils.isEmpty(topicAttachBean.getText())) {
            holder.getDraweeTextView(R.id.topic_text).setVisibility(View.VISIBLE);
            String content = topicAttachBean.getText();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            int indexOf = 0;
            int listIndex = 0;
            if (topicBean.getContentList() == null || topicBean.getContentList().size() == 0) {
                holder.getDraweeTextView(R.id.topic_text).setText(spannableStringBuilder);
                return;
            }
            // each placeholder in the text is replaced by the next content entry (image or blank)
            String special = "$##$";
            // Placeholders consume content entries in order, one per match. For "1+$##$=3" with a
            // single blank entry, the match is at index 2, the span covers 2 up to 6, and the
            // search resumes at 6 and finds nothing more. An entry whose type is neither image nor
            // blank still uses up its turn but leaves the placeholder characters visible.
            while (content.indexOf(special, indexOf) != -1) {
                indexOf = content.indexOf(special, indexOf);
                if (topicBean.getContentList().get(listIndex).getType().equals("image")) {
                    String url = topicBean.getContentList().get(listIndex).getUrl();
                    spannableStringBuilder.setSpan(new DraweeSpan.Builder(url).build(), indexOf, indexOf + special.length(),
                            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (topicBean.getContentList().get(listIndex).getType().equals("blank")) {
                    Drawable placeHolder = ContextCompat.getDrawable(context, R.drawable.database_fill_blank_edit_text_bg);
                    // Blank entries get an empty-URL span that shows only the fill-in background
                    // drawable, sized by AutoUtils from 150 by 60.
                    spannableStringBuilder.setSpan(new DraweeSpan.Builder("").setPlaceHolderImage(placeHolder)
                                    .setLayout(AutoUtils.transformValue(150), AutoUtils.transformValue(60)).build(), indexOf,
                            indexOf + special.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Moving past the matched placeholder keeps the next indexOf from finding the same
                // one again.
                indexOf += special.length();
                listIndex++;
            }

            holder.getDraweeTextView(R.id.topic_text).setText(spannableStringBuilder);
        } else {
            holder.getDraweeTextView(R.id.topic_text).setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Any attachment type other than image or audio, including an unrecognised one, keeps the
        // text view type 0.
        int topicType = 0;
        TopicAttachBean topicAttachBean = topicAttachBeanList.get(position);
        if (topicAttachBean.getAttachType().equals("text")) {
            topicType = Type_Text_Item;
        } else if (topicAttachBean.getAttachType().equals("image")) {
            topicType = Type_Image_Item;
        } else if (topicAttachBean.getAttachType().equals("audio")) {
            topicType = Type_Audio_Item;
        }
        return topicType;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow its attachment when the list
        // changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return topicAttachBeanList.size();
    }
}
