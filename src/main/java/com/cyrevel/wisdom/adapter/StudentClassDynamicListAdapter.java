/*
 * Lists class events for teachers or students, choosing the layout and the binding by the user
 * type read once when the adapter is built. Teachers see the topic after a bracketed type label
 * whose two characters are coloured red. Students see a type icon instead, with the plain topic.
 * In both cases a tap on the row goes to the item click listener with its position.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

public class StudentClassDynamicListAdapter extends RecycleCommonAdapter<EventBriefBean> {

    /**
     * This is read once at construction, and both bindData and getItemLayoutId use it, so the
     * branch that binds the row always matches the layout that was inflated.
     */
    private UserModule userModule = WisDomApplication.getInstance().getUserModule();

    public StudentClassDynamicListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, EventBriefBean data) {

        String createTime = CommonUtils.dateFormat(data.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        // Any user type other than exactly "teacher" takes the student branch.
        if (userModule.getUserType().equals("teacher")) {
            SpannableStringBuilder style = new SpannableStringBuilder("");
            // The event type must be "topic", "system" or "normal". With any other value the
            // builder stays empty and the setSpan call below throws, because the range 1 to 3 is
            // outside an empty string.
            if (data.getEventType().equals("topic")) {
                style.append("[话题] " + data.getTopic());
            } else if (data.getEventType().equals("system")) {
                style.append("[系统] " + data.getTopic());
            } else if (data.getEventType().equals("normal")) {
                style.append("[通知] " + data.getTopic());
            }

            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
            // The range 1 to 3 covers the two label characters inside the brackets, for example
            // "话题" in "[话题] …", and leaves the brackets uncoloured.
            style.setSpan(redSpan, 1, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.getTextView(R.id.event_title).setText(style);
            // Teachers also see who created the event, before the formatted time.
            holder.getTextView(R.id.event_create_time).setText(data.getUserName() + " " + createTime);
        } else {

            // An unrecognised type sets no icon, so a recycled row keeps the image from its
            // earlier binding.
            if (data.getEventType().equals("topic")) {
                holder.getImageView(R.id.event_type_image).setImageResource(R.drawable.class_dynamic_chat_topic);
            } else if (data.getEventType().equals("system")) {
                holder.getImageView(R.id.event_type_image).setImageResource(R.drawable.class_dynamic_system);
            } else if (data.getEventType().equals("normal")) {
                holder.getImageView(R.id.event_type_image).setImageResource(R.drawable.class_dynamic_notification);
            }

            holder.getTextView(R.id.event_title).setText(data.getTopic());
            holder.getTextView(R.id.event_create_time).setText(createTime);
        }

        holder.getView(R.id.event_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it has to be set before any row
                // is tapped.
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // The layout choice must follow the same teacher check as bindData, because each branch
        // binds views specific to its own layout.
        return (userModule.getUserType().equals("teacher") ? R.layout.adapter_teacher_class_dynamic_item : R.layout.adapter_student_class_dynamic_item);
    }
}
