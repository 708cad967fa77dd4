/*
 * Shows grouped micro-resources in a RecyclerView. Each ResourceCatalogBean supplies a block of
 * consecutive positions: the first slot is drawn as a grey title and the rest as selectable rows.
 * getItemCount, getItemViewType and getItem walk mListData in order, summing each category's
 * getItemCount() to turn a flat position into a category and an offset. A tap on a row passes that
 * row's bean to ChooseCatalogListener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TimingPlayChooseCategoryRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private final static int TYPE_CATEGORY_ITEM = 0;//分类标题
    private final static int TYPE_ITEM = 1;//分类标题对应的item项

    private Context context;

    private List<ResourceCatalogBean> mListData = new ArrayList<>();
    private ChooseCatalogListener listener;

    /**
     * Compared by id against each bound row's bean; while it is null no row is drawn as selected.
     */
    private ResourceMicroBean resourceSoundBean = null;
    private LayoutInflater inflater;

    public TimingPlayChooseCategoryRecyclerAdapter(Context mContext, ChooseCatalogListener listener) {
        this.context = mContext;
        this.listener = listener;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The reference is kept as given, not copied, and every row is rebound; null makes
     * getItemCount return 0.
     */
    public void setDataList(List<ResourceCatalogBean> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        // getItemViewType returns only the two types handled here, so the default branch, which
        // would leave rootView null, is not reached.
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                rootView = inflater.inflate(R.layout.adapter_teacher_course_micro_title_item, parent, false);
                break;
            case TYPE_ITEM:
                rootView = inflater.inflate(R.layout.adapter_teacher_course_micro_content_item, parent, false);
                break;
            default:
                break;
        }

        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, final int position) {
        int currentType = getItemViewType(position);

        switch (currentType) {
            case TYPE_CATEGORY_ITEM: {
                // The offset-0 entry of each category is cast to String, so
                // ResourceCatalogBean.getItem(0) must yield the title text.
                final String itemValue = (String) getItem(position);
                holder.getTextView(R.id.category_text_view).setTextColor(Color.parseColor("#b0b0b0"));
                holder.getTextView(R.id.category_text_view).setText(itemValue);
            }
            break;
            case TYPE_ITEM: {
                final ResourceMicroBean resourceSoundBean = (ResourceMicroBean) getItem(position);
                // Both branches set the icon and the colour because holders are recycled and would
                // otherwise keep the previous row's look; INVISIBLE keeps the icon's space.
                if (this.resourceSoundBean != null && this.resourceSoundBean.getId() == resourceSoundBean.getId()) {
                    holder.getImageView(R.id.play_button).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#25adf9"));
                } else {
                    holder.getImageView(R.id.play_button).setVisibility(View.INVISIBLE);
                    holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#606d8b"));
                }

                holder.getView(R.id.bottom_line).setBackgroundColor(Color.parseColor("#e9e9ee"));
                holder.getTextView(R.id.micro_video_name).setText(CommonUtils.nullToString(resourceSoundBean.getSourceName()));
                // The handler captures the local bean rather than the position, so it reports the
                // bean bound at that moment.
                holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(resourceSoundBean);
                        }
                    }
                });
            }
            break;
            default:
                break;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // For categories with counts 3 and 2, this gives 5 positions.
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
        // Example with sizes 3 and 2: position 3 has offset 3 in the first category, so the start
        // moves to 3 and offset 0 in the second returns TYPE_CATEGORY_ITEM. Position 4 has offset
        // 1 there, so the loop ends with TYPE_ITEM.
        if (mListData != null && position >= 0 && position <= getItemCount()) {
            int catagroyFirstIndex = 0;
            for (ResourceCatalogBean category : mListData) {
                int size = category.getItemCount(); // size是category中item的数目加上category的标题
                int categoryIndex = position - catagroyFirstIndex; // 当前项在category中的位置
                if (categoryIndex == 0) { // category标题项
                    return TYPE_CATEGORY_ITEM;
                } else {
                    catagroyFirstIndex += size;
                }
            }
        }

        return TYPE_ITEM; // item项
    }

    public Object getItem(int position) {
        // Stops at the first category whose size exceeds the offset. With sizes 3 and 2, position
        // 4 skips the first category, and offset 1 < 2 returns the second category's entry 1;
        // positions beyond every category return null.
        if (mListData != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            for (ResourceCatalogBean category : mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    return category.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
        }

        return null;
    }

    public interface ChooseCatalogListener {
        void onItemClick(ResourceMicroBean resourceBean);
    }
}
