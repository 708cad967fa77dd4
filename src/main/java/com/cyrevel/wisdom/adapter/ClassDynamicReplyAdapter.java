/*
 * Shows reply posts and their comments as one flat RecyclerView list, with comments following the
 * reply they belong to. Each EventReplyBean takes up getItemCount() rows: the first row is the
 * reply itself and the remaining rows are its comments. getItemCount, getItem, getItemViewType,
 * getCategoryPosition, getAdapterPosition and isLastChild turn flat positions into groups by
 * walking the list and adding up group sizes. Praise, comment and delete gestures go to the
 * listener. Tapping an image attachment opens the image browser, and long-pressing an attachment
 * offers a copy menu.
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
import com.cyrevel.wisdom.bean.EventCommentBean;
import com.cyrevel.wisdom.bean.EventReplyBean;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassDynamicReplyAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {
    private Context context;
    /**
     * Receives every reply and comment gesture; each handler checks it for null first, so the
     * adapter also works without one.
     */
    private StudentClassDynamicReplyListAdapter.ReplyItemListener listener;
    private LayoutInflater inflater;
    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding rows.
     */
    private final int Type_Content_Item = 1;
    private final int Type_Comment_Item = 2;
    /**
     * Starts empty so counting and lookups work before setDataList is called.
     */
    private List<EventReplyBean> eventReplyBeanList = new ArrayList<>();

    public ClassDynamicReplyAdapter(Context context, StudentClassDynamicReplyListAdapter.ReplyItemListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference as it is and redraws every row, because group sizes and so
     * all flat positions may have changed.
     */
    public void setDataList(List<EventReplyBean> eventReplyBeanList) {
        this.eventReplyBeanList = eventReplyBeanList;
        notifyDataSetChanged();
    }

    /**
     * viewType comes from getItemViewType: reply rows and comment rows each use their own layout.
     */
    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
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
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        // The view type decides the cast applied to getItem below. A reply row expects the
        // EventReplyBean itself, and a comment row expects an EventCommentBean.
        int currentType = getItemViewType(position);
        switch (currentType) {
            case Type_Content_Item:
                // Position 0 is the first reply in the list, so it has no divider above it.
                if (position == 0) {
                    holder.getView(R.id.top_line).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.top_line).setVisibility(View.VISIBLE);
                }
                // A new horizontal attachment adapter is set on the row's inner RecyclerView on
                // every bind, so a recycled row never shows the attachments of an earlier reply.
                AttachmentRecyclerAdapter attachAdapter = initAttachmentAdapter(holder);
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

                // Rows without attachments hide the strip. Otherwise the click handling is set up
                // with the full list, which is later filtered for images, and then the URLs are
                // handed over.
                if (data.getAttachBeanList() == null || data.getAttachBeanList().size() == 0) {
                    holder.getRecyclerView(R.id.attach_recycler_view).setVisibility(View.GONE);
                } else {
                    holder.getRecyclerView(R.id.attach_recycler_view).setVisibility(View.VISIBLE);
                    setAttachAdapterClick(attachAdapter, data.getAttachBeanList());
                    attachAdapter.setUrlList(data.getAttachBeanList());
                }

                holder.getView(R.id.reply_item_view).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onDeleteReply(data);
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                holder.getTextView(R.id.praise_text).setText("" + data.getPraiseCount());

                // Only the value 1 counts as already praised; any other value shows the plain
                // icon.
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
                break;

            case Type_Comment_Item:
                final EventCommentBean commentBean = (EventCommentBean) getItem(position);
                String userName = commentBean.getUserName();
                // A comment addressed to someone (reply user id not -1 and a non-empty name) reads
                // "user 回复 target：content"; otherwise it reads "user：content".
                if (commentBean.getReplyUserId() != -1 && !TextUtils.isEmpty(commentBean.getReplyUserName())) {
                    String replyName = commentBean.getReplyUserName();
                    holder.getTextView(R.id.comment_text).setText(userName + " 回复 " + replyName + "：" + commentBean.getContent());
                } else {
                    holder.getTextView(R.id.comment_text).setText(userName + "：" + commentBean.getContent());
                }

                holder.getTextView(R.id.comment_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Looks up the parent reply by mapping this row's flat position to its
                            // group index, so the listener gets both the reply and the tapped
                            // comment.
                            listener.onCommentPerson(eventReplyBeanList.get(getCategoryPosition(position)), commentBean);
                        }
                    }
                });

                holder.getTextView(R.id.comment_text).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onDeleteComment(eventReplyBeanList.get(getCategoryPosition(position)), commentBean);
                        }
                        // Returning true consumes the long press, so the comment's click listener
                        // does not also fire.
                        return true;
                    }
                });
                break;
        }
    }

    /**
     * Gives the row's attachment RecyclerView a new horizontal layout manager, animator and
     * adapter, and returns the adapter so the caller can fill it.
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
     * 附件选择监听事件
     */
    private void setAttachAdapterClick(AttachmentRecyclerAdapter attachAdapter, final List<AttachBean> attachList) {
        attachAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
            @Override
            public void onAttachClick(AttachBean attachBean) {
                // Only image attachments react to a tap. The browser gets just the reply's images
                // and the index of the tapped one within that filtered list, so the paging
                // position matches.
                if (attachBean.getFileType().equals("image")) {
                    Intent it = new Intent(context, BrowseImageFileActivity.class);
                    Bundle bundle = new Bundle();
                    List<AttachBean> mAttachImageList = new ArrayList<>();
                    mAttachImageList = CommonUtils.getAttachBeanTypeList(attachList, "image");
                    int index = CommonUtils.getAttachBeanIndex(mAttachImageList, attachBean);
                    bundle.putInt("initImageBrowsePosition", index);
                    bundle.putSerializable("filePathList", (Serializable) mAttachImageList);
                    it.putExtras(bundle);
                    context.startActivity(it);
                }
            }

            @Override
            public void onAttachLongClick(View v, AttachBean attachBean) {
                // Always passes false for canDelete, so the menu only offers the copy entry.
                popuMenuWindow(v, attachBean, false);
            }
        });
    }


    @Override
    public long getItemId(int position) {
        // Uses the flat position as the id, so ids move when rows are added or removed above.
        return position;
    }

    @Override
    public int getItemCount() {
        // Adds up every group's size. For two replies with 3 and 2 rows (each reply plus its
        // comments) this gives 5, and a null list gives 0.
        int count = 0;
        if (eventReplyBeanList != null) {
            for (EventReplyBean replyBean : eventReplyBeanList) {
                count += replyBean.getItemCount();
            }
        }
        return count;
    }

    /**
     * Moves past whole groups until the position falls inside one, then asks that reply for the
     * item at the offset. For example, with sizes 3 and 2, position 4 skips the first group (4 ≥
     * 3) and returns the second reply's item 1.
     */
    public Object getItem(int position) {
        Object o = null;
        if (eventReplyBeanList != null && position >= 0 && position <= getItemCount()) {
            int size = 0;
            int categroyIndex = 0;
            int categroyFirstIndex = 0;
            for (EventReplyBean eventReplyBean : eventReplyBeanList) {
                size = eventReplyBean.getItemCount();
                categroyIndex = position - categroyFirstIndex;
                if (categroyIndex < size) {
                    return eventReplyBean.getItem(categroyIndex);
                }
                categroyFirstIndex += size;
            }
        }
        return o;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a reply row only if it is exactly the first row of some group. With sizes
        // 3 and 2, position 3 gives offset 0 in the second group and is a reply, while position 4
        // matches no group start and is a comment.
        if (eventReplyBeanList != null && position >= 0 && position <= getItemCount()) {
            int size = 0;
            int categroyIndex = 0;
            int categroyFirstIndex = 0;
            for (EventReplyBean eventReplyBean : eventReplyBeanList) {
                size = eventReplyBean.getItemCount();
                categroyIndex = position - categroyFirstIndex;
                if (categroyIndex == 0) {
                    return Type_Content_Item;
                }
                categroyFirstIndex += size;
            }
            return Type_Comment_Item;
        }
        // -1 is returned when the list is null or the position is out of range.
        return -1;
    }

    /**
     * Returns the index of the reply group that holds a flat position; -1 if there is none. With
     * sizes 3 and 2, position 4 passes the first group (4 ≥ 3) and gets index 1.
     */
    public int getCategoryPosition(int position) {
        if (eventReplyBeanList != null && position >= 0 && position <= getItemCount()) {
            int size = 0;
            int categroyIndex = 0;
            int categroyFirstIndex = 0;
            for (EventReplyBean eventReplyBean : eventReplyBeanList) {
                size = eventReplyBean.getItemCount();
                int temp = position - categroyFirstIndex;
                if (temp>=size) {
                    categroyIndex++;
                    categroyFirstIndex += size;
                }else{
                    return categroyIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Does the opposite of getCategoryPosition: the argument is a reply index and the result is
     * the flat position of that reply's row. With sizes 3 and 2, index 1 gives 3.
     */
    public int getAdapterPosition(int position) {
        int categroyFirstIndex = 0;
        if (eventReplyBeanList != null && position >= 0 && position <= getItemCount()) {
            for (int i = 0; i < position; i++) {
                categroyFirstIndex += eventReplyBeanList.get(i).getItemCount();
            }
        }
        return categroyFirstIndex;
    }

    /**
     * True when the position is the final row of its group. With sizes 3 and 2, position 2 (3-1 ==
     * 2-0) and position 4 (2-1 == 4-3) qualify. Position 0 always gives false.
     */
    public boolean isLastChild(int position) {
        int size = 0;
        int categroyFirstIndex = 0;
        if (position != 0 && eventReplyBeanList != null && position >= 0 && position <= getItemCount()) {
            for (EventReplyBean eventReplyBean : eventReplyBeanList) {
                size = eventReplyBean.getItemCount();
                Log.v("test", "size"+size+",position"+position+",categroyFirstIndex"+categroyFirstIndex);
                if(size-1==position-categroyFirstIndex){
                    Log.v("test", "isLast");
                    return true;
                }
                categroyFirstIndex += size;
            }
            return false;
        }
        return false;
    }


    /**
     * 动态附件图片长按事件
     */
    public void popuMenuWindow(View view, final AttachBean mAttachBean, boolean canDelete) {
        String[] items;
        // The menu entries come from the Attach_onlyCopy string array.
        items = context.getResources().getStringArray(R.array.Attach_onlyCopy);
        final PopuMenuWindow popuMenuWindow = new PopuMenuWindow(context);
        popuMenuWindow.setListener(new PopuMenuWindow.OnPopuMenuListItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, int position) {
                popupWindow.dismiss();
                // Entry 0 puts the attachment on the application-wide clipboard. Every tap
                // dismisses the popup first, whichever entry was chosen.
                switch (position) {
                    case 0:
                        WisDomApplication.getInstance().setClickBoard(mAttachBean);
                        break;
                }
            }
        });
        popuMenuWindow.show(view, items);
    }


}
