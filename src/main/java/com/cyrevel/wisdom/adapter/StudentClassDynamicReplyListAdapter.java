/*
 * Shows one class post and its replies as a single flat RecyclerView list. Row 0 is the post
 * header, built from eventBriefBean. Each EventReplyBean then takes reply.getItemCount() rows: its
 * first row is the reply itself, and the rows after it are its comments. getItemViewType, getItem,
 * getCategoryPosition and isLastChild all map a flat position to a group the same way: they walk
 * the groups and add each group's size to a running start index that begins at 1. Taps and long
 * presses are passed to the ReplyItemListener. Row 0 reads eventBriefBean without a null check, so
 * it must be set before the list is shown.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.PopuMenuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.bean.EventCommentBean;
import com.cyrevel.wisdom.bean.EventReplyBean;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态回复列表
 */
public class StudentClassDynamicReplyListAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    /**
     * View type codes. getItemViewType returns them and onCreateViewHolder switches on them to
     * pick a layout, so the two must stay in step.
     */
    private final int Type_Header_Item = 0;  //head
    private final int Type_Content_Item = 1;  //回复主体
    private final int Type_Comment_Item = 2;   //回复的评论

    private Context context;
    private LayoutInflater inflater;
    private EventBriefBean eventBriefBean;
    /**
     * Each entry expands into reply.getItemCount() rows. setDataList replaces the whole list.
     */
    private List<EventReplyBean> eventReplyBeanList=new ArrayList<>();
    private ReplyItemListener listener;
    /**
     * When true, the header shows only the title and hides the content, attachments and publisher
     * block.
     */
    private boolean fromActive=false;

    public void setFromActive(boolean fromActive) {
        this.fromActive = fromActive;
    }

    public StudentClassDynamicReplyListAdapter(Context context, ReplyItemListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only row 0 is refreshed, and only when needRefresh is true; otherwise the new header shows
     * the next time row 0 is rebound.
     */
    public void setEventBriefBean(EventBriefBean eventBriefBean,boolean needRefresh) {
        this.eventBriefBean = eventBriefBean;
        if (needRefresh) {
            notifyItemChanged(0);
        }
    }

    /**
     * Keeps the caller's list reference itself and rebinds every row, because the flat positions
     * of all groups may have shifted.
     */
    public void setDataList(List<EventReplyBean> dataList) {
        eventReplyBeanList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
            case Type_Header_Item:
                rootView = inflater.inflate(R.layout.adapter_class_dynamic_reply_header_item, parent, false);
                break;
            case Type_Content_Item:
                rootView = inflater.inflate(R.layout.adapter_class_dynamic_reply_item, parent, false);
                break;
            case Type_Comment_Item:
                rootView = inflater.inflate(R.layout.adapter_class_dynamic_comment_item, parent, false);
                break;
        }
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, final int position) {
        if (position == 0) {
            // A fresh attachment adapter is attached before the fromActive check, so the nested
            // list is reset even when it ends up hidden.
            final AttachmentRecyclerAdapter attachAdapter= initAttachmentAdapter(holder);
            holder.getTextView(R.id.event_header_title).setText(eventBriefBean.getTopic());
            if(fromActive){
                holder.getTextView(R.id.event_header_content).setVisibility(View.GONE);
                holder.getRecyclerView(R.id.attach_recycler_view).setVisibility(View.GONE);
                holder.getView(R.id.event_publisher_view).setVisibility(View.GONE);
            }else {
                // Restores visibility in case an earlier bind ran with fromActive set; the content
                // and attachment checks below may hide these views again.
                holder.getTextView(R.id.event_header_content).setVisibility(View.VISIBLE);
                holder.getRecyclerView(R.id.attach_recycler_view).setVisibility(View.VISIBLE);
                holder.getView(R.id.event_publisher_view).setVisibility(View.VISIBLE);

                if (eventBriefBean.getContent() != null && !TextUtils.isEmpty(eventBriefBean.getContent())) {
                    holder.getTextView(R.id.event_header_content).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.event_header_content).setText(eventBriefBean.getContent());
                } else {
                    holder.getTextView(R.id.event_header_content).setVisibility(View.GONE);
                }
                if (eventBriefBean.getAttachBeanList() != null && eventBriefBean.getAttachBeanList().size() != 0) {
                    holder.getRecyclerView(R.id.attach_recycler_view).setVisibility(View.VISIBLE);
                    setAttachAdapterClick(attachAdapter, eventBriefBean.getAttachBeanList());
                    attachAdapter.setUrlList(eventBriefBean.getAttachBeanList());
                } else {
                    holder.getRecyclerView(R.id.attach_recycler_view).setVisibility(View.GONE);
                }

                holder.getTextView(R.id.event_publisher_name).setText(eventBriefBean.getUserName());
                ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.event_publisher_photo), eventBriefBean.getLogoUrl());

                // Only the date part of createTime is shown.
                String date = CommonUtils.dateFormat(eventBriefBean.getCreateTime(), "yyyy-MM-dd");
                holder.getTextView(R.id.event_publisher_create_time).setText(date);
            }
        } else {
            //第一级child，可用于分组
            int currentType = getItemViewType(position);
            switch (currentType) {
                case Type_Content_Item: {
                    // Position 1 is the first reply under the header, so it has no divider above
                    // it; every later reply row shows one.
                    if (position == 1) {
                        holder.getView(R.id.top_line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.top_line).setVisibility(View.VISIBLE);
                    }

                    // A new adapter on every bind stops a recycled holder from showing the
                    // attachments of the reply it showed before.
                    final AttachmentRecyclerAdapter attachAdapter = initAttachmentAdapter(holder);
                    // The first row of each group is cast to EventReplyBean, so a group's
                    // getItem(0) must return the reply itself.
                    final EventReplyBean data = (EventReplyBean) getItem(position);

                    holder.getTextView(R.id.reply_name).setText(data.getUserName());
                    if (!TextUtils.isEmpty(data.getLogoUrl())) {
                        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.reply_photo), data.getLogoUrl());
                    } else {
                        ImageLoader.loadDrawable(holder.getSimpleDraweeView(R.id.reply_photo), R.drawable.default_head_logo);
                    }

                    String date = CommonUtils.dateFormat(data.getCreateTime(), "yyyy-MM-dd");
                    holder.getTextView(R.id.reply_time).setText(date);

                    if (data.getTopic() != null && !TextUtils.isEmpty(data.getTopic())) {
                        holder.getTextView(R.id.reply_content).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.reply_content).setText(data.getTopic());
                    } else {
                        holder.getTextView(R.id.reply_content).setVisibility(View.GONE);
                    }
                    if (data.getAttachBeanList() != null && data.getAttachBeanList().size() != 0) {
                        holder.getRecyclerView(R.id.attach_recycler_view).setVisibility(View.VISIBLE);
                        setAttachAdapterClick(attachAdapter, data.getAttachBeanList());
                        attachAdapter.setUrlList(data.getAttachBeanList());
                    } else {
                        holder.getRecyclerView(R.id.attach_recycler_view).setVisibility(View.GONE);
                    }

                    // Returns false, so the long press is not marked consumed; the comment row
                    // below returns true instead.
                    holder.getView(R.id.reply_item_view).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                listener.onDeleteReply(data);
                            }
                            return false;
                        }
                    });

                    // The count is joined to a string so TextView.setText(int) does not treat it
                    // as a string resource id.
                    holder.getTextView(R.id.praise_text).setText("" + data.getPraiseCount());
                    // isPraise of 1 selects the filled praise icon; any other value shows the
                    // empty one.
                    if (data.getIsPraise() == 1) {
                        holder.getImageView(R.id.praise_image).setImageResource(R.drawable.topic_praised);
                    } else {
                        holder.getImageView(R.id.praise_image).setImageResource(R.drawable.topic_praise);
                    }
                    holder.getView(R.id.praise_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPriseReply(data);
                            }
                        }
                    });

                    holder.getTextView(R.id.comment_text).setText("" + data.getReplyCount());
                    holder.getView(R.id.comment_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCommentReply(data);
                            }
                        }
                    });
                }
                break;

                case Type_Comment_Item: {
                    // Rows after the first in a group are cast to EventCommentBean.
                    final EventCommentBean commentBean = (EventCommentBean) getItem(position);
                    String userName = commentBean.getUserName();
                    // A comment aimed at another user reads as "A 回复 B：text". A replyUserId of -1
                    // or an empty replyUserName falls back to "A：text".
                    if (commentBean.getReplyUserId() != -1 && !TextUtils.isEmpty(commentBean.getReplyUserName())) {
                        String replyName = commentBean.getReplyUserName();
                        holder.getTextView(R.id.comment_text).setText(userName + " 回复 " + replyName + "：" + commentBean.getContent());
                    } else {
                        holder.getTextView(R.id.comment_text).setText(userName + "：" + commentBean.getContent());
                    }

                    holder.getTextView(R.id.comment_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                // getCategoryPosition turns the bind-time position back into a
                                // group index. For groups of sizes 3 and 2, row 5 maps to group 1.
                                listener.onCommentPerson(eventReplyBeanList.get(getCategoryPosition(position)), commentBean);
                            }
                        }
                    });

                    // Returning true consumes the long press, so the click listener above does
                    // not also fire when the finger lifts.
                    holder.getTextView(R.id.comment_text).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                listener.onDeleteComment(eventReplyBeanList.get(getCategoryPosition(position)), commentBean);
                            }
                            return true;
                        }
                    });

                    //控制底部空区域
                    if (isLastChild(position)) {
                        holder.getView(R.id.bottom_space).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.bottom_space).setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Each call replaces the nested RecyclerView's horizontal layout manager, animator and
     * adapter. It returns the new adapter so the caller can fill it and wire its clicks.
     */
    public AttachmentRecyclerAdapter initAttachmentAdapter(RecycleCommonViewHolder holder) {
        AttachmentRecyclerAdapter attachAdapter = new AttachmentRecyclerAdapter(context);
        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(context);
        attachmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.getRecyclerView(R.id.attach_recycler_view).setLayoutManager(attachmentLayoutManager);
        holder.getRecyclerView(R.id.attach_recycler_view).setItemAnimator(new DefaultItemAnimator());
        holder.getRecyclerView(R.id.attach_recycler_view).setAdapter(attachAdapter);
        return attachAdapter;
    }

    /**
     * Image taps open BrowseImageFileActivity with the image entries of the same list. Other file
     * types do nothing on tap. A long press on any attachment opens the copy menu.
     */
    private void setAttachAdapterClick(AttachmentRecyclerAdapter attachAdapter, final List<AttachBean> attachList) {
        attachAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
            @Override
            public void onAttachClick(AttachBean attachBean) {
                if (attachBean.getFileType().equals("image")) {
                    Intent it = new Intent(context, BrowseImageFileActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<AttachBean> mAttachImageList = new ArrayList<>();
                    // The starting index is looked up in the filtered list, not in attachList, so
                    // it matches the list of images passed to the browser.
                    mAttachImageList = CommonUtils.getAttachBeanTypeList(attachList, "image");
                    int index = CommonUtils.getAttachBeanIndex(mAttachImageList, attachBean);
                    bundle.putInt("initImageBrowsePosition", index);
                    bundle.putSerializable("filePathList", mAttachImageList);

                    it.putExtras(bundle);
                    context.startActivity(it);
                }
            }

            @Override
            public void onAttachLongClick(View v, AttachBean attachBean) {
                popuMenuWindow(v,attachBean,false);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (eventReplyBeanList != null) {
            for (EventReplyBean reply : eventReplyBeanList) {
                count += reply.getItemCount();
            }
        }
        return count+1;
    }

    /**
     * Finds the group whose row range holds position and asks that group for the item at the
     * offset inside it. It returns null when no group matches. onBindViewHolder only calls it for
     * positions of 1 and above.
     */
    public Object getItem(int position) {
        Object o = null;

        if (eventReplyBeanList != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex=1;
            for (EventReplyBean reply:eventReplyBeanList) {
                final int size = reply.getItemCount();
                // Offset of position inside the current group. For sizes 3 and 2, position 5 gives
                // offset 4 in the first group, which is not below 3; the start then moves to 4,
                // giving offset 1 in the second group.
                int categoryIndex=position-categroyFirstIndex;
                if (categoryIndex < size) {
                    return reply.getItem(categoryIndex);
                }
                categroyFirstIndex+=size;
            }
        }
        return o;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;

        if (position == 0) {
            viewType = Type_Header_Item;
        } else if (eventReplyBeanList != null && position >= 0 && position <= getItemCount()) {
            // Comment is the default type; the loop below switches it to content only at a group
            // start.
            viewType = Type_Comment_Item;
            int categroyFirstIndex=1;
            for (EventReplyBean reply:eventReplyBeanList) {
                final int size=reply.getItemCount();
                int categoryIndex=position-categroyFirstIndex;

                if (categoryIndex==0) {
                    viewType = Type_Content_Item;
                    break;
                }
                categroyFirstIndex+=size;
            }
        }

        return viewType;
    }

    //计算对应子分类position
    public int getCategoryPosition(int position){
        int categroyPosition=-1;

        if(eventReplyBeanList!=null&&position>=0&&position<=getItemCount()){
            int categroyIndex=0;
            int categroyFirstIndex=1;
            for (EventReplyBean activeBean:eventReplyBeanList){
                int size=activeBean.getItemCount();
                int temp=position-categroyFirstIndex;
                if(temp>=size){
                    categroyIndex++;
                    categroyFirstIndex+=size;
                    continue;
                }else {
                    categroyPosition=categroyIndex;
                    break;
                }
            }
        }
        return categroyPosition;
    }

    //根据分类项position计算对应adapterPosition
    public int getAdapterPosition(int position){
        int adapterPosition=0;
        int categroyFirstIndex=1;
        if(eventReplyBeanList!=null&&position>=0&&position<=getItemCount()){
            for (int i=0;i<position;i++){
                categroyFirstIndex+=eventReplyBeanList.get(i).getItemCount();
            }
            adapterPosition=categroyFirstIndex;
        }
        return adapterPosition;
    }

    //判断是否是分类下的最后一个item
    public boolean isLastChild(int position) {
        boolean flag = false;

        if (position == 0) {
            return flag;
        }

        if (eventReplyBeanList != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex=1;
            for (EventReplyBean reply:eventReplyBeanList) {
                final int size = reply.getItemCount();
                // Verbose logs are written on every loop step of every comment bind.
                Log.v("test","size"+size+",position"+position+",categroyFirstIndex"+categroyFirstIndex);

                if ((size - 1) == position-categroyFirstIndex) {
                    Log.v("test","isLast");
                    return true;
                }
                categroyFirstIndex+=size;
            }
        }

        return flag;
    }

    /**
     * Menu entries come from the Attach_onlyCopy array. Entry 0 puts the attachment on the app
     * clipboard through WisDomApplication. The popup is dismissed before the action runs.
     */
    public void popuMenuWindow(final View view, final AttachBean mAttachBean, final boolean canDelete) {
        String[] items = context.getResources().getStringArray(R.array.Attach_onlyCopy);

        new PopuMenuWindow(context).setListener(new PopuMenuWindow.OnPopuMenuListItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, int position) {
                popupWindow.dismiss();
                switch (position) {
                    //复制
                    case 0:
                        WisDomApplication.getInstance().setClickBoard(mAttachBean);
                        break;
                }
            }
        }).show(view, items);
    }

    /**
     * Every callback is made only when a listener was passed to the constructor. Each one receives
     * the bean captured when the row was bound.
     */
    public interface ReplyItemListener {
        void onDeleteReply(EventReplyBean replyBean);

        void onPriseReply(EventReplyBean replyBean);

        void onCommentReply(EventReplyBean replyBean);

        void onCommentPerson(EventReplyBean replyBean, EventCommentBean commentBean);  //replyBean:点击的主题，commentBean:要回复的评论

        /**
         * Receives both the comment and the reply that owns it, found through getCategoryPosition.
         */
        void onDeleteComment(EventReplyBean topicBean, EventCommentBean commentBean);

    }
}
