/*
 * Binds homework task rows for two audiences chosen by user type. Teachers see completion counters
 * or a done image for each task, and other users see their own record status on a tinted card.
 * Every row also shows title, grade, subject, homework kind, publisher, publish time and an
 * optional deadline. Each row forwards click and long click with its position to the listeners
 * inherited from RecycleCommonAdapter. getItemLayoutId and bindData must agree on role, since each
 * layout has to contain the views bound for that role.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

public class TeacherHomeworkTaskListAdapter extends RecycleCommonAdapter<HomeworkTaskInfoBean> {
    private Context context;
    private UserModule userModule;

    public TeacherHomeworkTaskListAdapter(Context context) {
        super(context);
        this.context = context;
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, final int position, HomeworkTaskInfoBean data) {
        //家长,作业侧的状态: 0:待做  1:已提交 2-需订正

        if (userModule.getUserType().equals("teacher")) {
            // For teachers, a task status other than 1 shows two counters and hides the image,
            // while status 1 shows only the image.
            if (data.getTaskStatus() != 1) {
                holder.getTextView(R.id.task_info_text1).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.task_info_text2).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.task_info_image).setVisibility(View.GONE);
                // Oral and written tasks report finished (完成) and awaiting-review (待批) counts.
                // Objective tasks report finished and not-done (未做) counts.
                if (data.getTaskType().equals("oral") || data.getTaskType().equals("written")) {
                    holder.getTextView(R.id.task_info_text1).setText("完成 " + data.getRecordStatusVO().getFinishNum());
                    holder.getTextView(R.id.task_info_text2).setText("待批 " + data.getRecordStatusVO().getSubmitNum());
                    // A non-zero awaiting-review count, for example 3, turns the text red, and 0
                    // sets it back to the grey-blue, so a recycled row never keeps the red.
                    if (data.getRecordStatusVO().getSubmitNum() != 0) {
                        holder.getTextView(R.id.task_info_text2).setTextColor(Color.parseColor("#ff0000"));
                    } else {
                        holder.getTextView(R.id.task_info_text2).setTextColor(Color.parseColor("#78839d"));
                    }
                } else if (data.getTaskType().equals("objective")) {
                    holder.getTextView(R.id.task_info_text1).setText("完成 " + data.getRecordStatusVO().getFinishNum());
                    holder.getTextView(R.id.task_info_text2).setText("未做 " + data.getRecordStatusVO().getNodoNum());
                    // The color is reset here because a recycled view may still carry red from an
                    // oral or written task.
                    holder.getTextView(R.id.task_info_text2).setTextColor(Color.parseColor("#78839d"));
                }
            } else {
                holder.getImageView(R.id.task_info_image).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.task_info_text1).setVisibility(View.GONE);
                holder.getTextView(R.id.task_info_text2).setVisibility(View.GONE);
            }
        } else {
            // For other users, record status 3 shows the image on a card with its own background.
            // Statuses 0, 1 and 2 show a text label on a card whose eight-digit ARGB color begins
            // with the alpha byte 88.
            if (data.getRecordStatus() != 3) {
                holder.getTextView(R.id.task_info_text1).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.task_info_image).setVisibility(View.GONE);
                holder.getAutoCardView(R.id.item_view).setCardBackgroundColor(Color.parseColor("#88deeffb"));
                if (data.getRecordStatus() == 0) {
                    holder.getTextView(R.id.task_info_text1).setText("待做");
                } else if (data.getRecordStatus() == 1) {
                    holder.getTextView(R.id.task_info_text1).setText("已提交");
                } else if (data.getRecordStatus() == 2) {
                    holder.getTextView(R.id.task_info_text1).setText("需订正");
                }

            } else {
                holder.getImageView(R.id.task_info_image).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.task_info_text1).setVisibility(View.GONE);
                holder.getAutoCardView(R.id.item_view).setCardBackgroundColor(Color.parseColor("#74e6da"));
            }
        }

        holder.getTextView(R.id.task_name).setText(data.getTitle());
        String homeWorkType = "";
        // An unknown task type leaves the kind empty, so the type line ends in a trailing space.
        if (data.getTaskType().equals("oral")) {
            homeWorkType = context.getString(R.string.oral_homework);
        } else if (data.getTaskType().equals("written")) {
            homeWorkType = context.getString(R.string.written_homework);
        } else if (data.getTaskType().equals("objective")) {
            homeWorkType = context.getString(R.string.objective_homework);
        }

        holder.getTextView(R.id.task_type).setText(data.getGradeName() + " " + data.getDisciplineName() + " " + homeWorkType);

        String createTime = CommonUtils.dateDifferent(data.getCreateTime());
        // Slashes become dashes so the date fits the yyyy-MM-dd parse pattern, and only month and
        // day are shown.
        String finishTime = CommonUtils.dateFormat(data.getFinishDate().replace("/", "-"), "yyyy-MM-dd", "MM-dd");

        // TextUtils.isEmpty is true for both null and empty, and either case drops the deadline
        // (截止) part.
        if (!TextUtils.isEmpty(finishTime)) {
            holder.getTextView(R.id.task_create_time).setText(data.getUserName() + " " + "发布:" + createTime + "  截止:" + finishTime);
        } else {
            holder.getTextView(R.id.task_create_time).setText(data.getUserName() + " " + "发布:" + createTime);
        }

        // The position captured here is the one bound now, and these listeners are replaced on
        // each bind.
        holder.getView(R.id.homework_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });

        holder.getView(R.id.homework_item_view).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                }
                // The long press is consumed when a long-click listener handled it, so the click
                // listener does not also fire on release.
                return onItemLongClickListener != null;
            }
        });

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // viewType is ignored, so the layout depends only on whether the user type is exactly
        // teacher.
        return userModule.getUserType().equals("teacher") ? R.layout.adapter_teacher_homework_task_list_item : R.layout.adapter_student_homework_task_list_item;
    }
}
