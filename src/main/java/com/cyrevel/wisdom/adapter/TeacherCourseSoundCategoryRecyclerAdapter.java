/*
 * Lists sound-book entries grouped under title rows, using the same flat-position walk as the
 * micro-video category adapter: each group's entry zero is a title string and the rest are
 * ResourceMicroBean rows. A tap anywhere on a content row reports that row's bean to the listener.
 * setPlayingPosition stores the bean whose row is highlighted on the next rebind. Content rows use
 * one layout for every user, and the teacher check only changes colors, the divider and the play
 * icon.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseSoundCategoryRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    private List<ResourceCatalogBean> mListData = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Bean marked as playing; rows whose id matches it are highlighted, and null highlights none.
     */
    private ResourceMicroBean resourceSoundBean = null;
    private SoundBookPlayListener listener;
    private Context context;
    private UserModule userModule;

    /**
     * Single callback, given the bean of the tapped row.
     */
    public interface SoundBookPlayListener {
        void onItemClick(ResourceMicroBean resourceSoundBean);
    }

    public TeacherCourseSoundCategoryRecyclerAdapter(Context mContext, SoundBookPlayListener listener) {
        context = mContext;
        this.listener = listener;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userModule = WisDomApplication.getInstance().getUserModule();

    }

    /**
     * Stores the playing bean and rebinds all rows, so the old highlight is cleared and the new
     * one is drawn.
     */
    public void setPlayingPosition(ResourceMicroBean bean) {
        this.resourceSoundBean = bean;

        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself; a null list gives zero rows.
     */
    public void setDataList(List<ResourceCatalogBean> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                rootView = inflater.inflate(R.layout.adapter_teacher_course_micro_title_item, parent, false);
                break;
            case TYPE_ITEM:
                // Both user types inflate the teacher content layout, and per-user styling is
                // applied in onBindViewHolder instead.
                rootView = inflater.inflate(R.layout.adapter_teacher_course_micro_content_item, parent, false);
                break;
        }

        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(final RecycleCommonViewHolder holder, final int position) {
        int currentType = getItemViewType(position);
        switch (currentType) {
            case TYPE_CATEGORY_ITEM:
                // Each group's entry zero must be a String, because it is cast here.
                String itemValue = (String) getItem(position);
                if (userModule.getUserType().equals("teacher")) {
                    holder.getTextView(R.id.category_text_view).setTextColor(Color.parseColor("#b0b0b0"));
                } else {
                    holder.getTextView(R.id.category_text_view).setTextColor(Color.parseColor("#ffffff"));
                }
                holder.getTextView(R.id.category_text_view).setText(itemValue);
                break;
            case TYPE_ITEM:
                // Final so the row listener below can capture it; rebinding a recycled view
                // replaces the listener and with it the bean reported.
                final ResourceMicroBean resourceSoundBean = (ResourceMicroBean) getItem(position);
                if (userModule.getUserType().equals("teacher")) {
                    if (this.resourceSoundBean != null && this.resourceSoundBean.getId() == resourceSoundBean.getId()) {
                        holder.getImageView(R.id.play_button).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#25adf9"));
                    } else {
                        holder.getImageView(R.id.play_button).setVisibility(View.INVISIBLE);
                        holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#606d8b"));
                    }
                    // The divider color is set on every bind according to user type, so a recycled
                    // row always carries the matching one.
                    holder.getView(R.id.bottom_line).setBackgroundColor(Color.parseColor("#e9e9ee"));

                } else {
                    if (this.resourceSoundBean != null && this.resourceSoundBean.getId() == resourceSoundBean.getId()) {
                        holder.getImageView(R.id.play_button).setVisibility(View.VISIBLE);
                        // The non-teacher highlight swaps in the yellow play drawable together
                        // with the yellow name text.
                        holder.getImageView(R.id.play_button).setImageResource(R.drawable.product_play_yellow);
                        holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#fbd918"));
                    } else {
                        holder.getImageView(R.id.play_button).setVisibility(View.INVISIBLE);
                        holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#ffffff"));
                    }
                    holder.getView(R.id.bottom_line).setBackgroundColor(Color.parseColor("#7682a3"));
                }
                holder.getTextView(R.id.micro_video_name).setText(CommonUtils.nullToString(resourceSoundBean.getSourceName()));
                // The whole row is the click target here, unlike the micro adapter, where only the
                // name and the practice label react.
                holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(resourceSoundBean);
                        }
                    }
                });
                break;
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // The total is the sum of every group's own count, titles included.
        int count = 0;
        if (mListData != null) {
            for (ResourceCatalogBean category : mListData) {
                count += category.getItemCount();
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // Out-of-range positions and a null list fall through to TYPE_ITEM.
        if (mListData != null && position >= 0 && position <= getItemCount()) {
            int catagroyFirstIndex = 0;
            for (ResourceCatalogBean category : mListData) {
                int size = category.getItemCount();
                // Position p is a title when it equals some group's first index. With sizes 2 and
                // 4, positions 0 and 2 are titles and positions 1, 3, 4 and 5 are content.
                int categoryIndex = position - catagroyFirstIndex;
                if (categoryIndex == 0) {//第一个元素
                    return TYPE_CATEGORY_ITEM;
                }
                catagroyFirstIndex += size;
            }
        }

        return TYPE_ITEM;
    }

    public Object getItem(int position) {
        Object item = null;
        if (mListData != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            for (ResourceCatalogBean category : mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                // With sizes 2 and 4, position 3 skips the first group because 3 < 2 fails, then
                // returns entry 3 - 2 = 1 of the second group. If nothing is found, item stays
                // null.
                if (categoryIndex < size) {
                    return category.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
        }

        return item;
    }
}
