/*
 * Shows a flat, scrollable list built from grouped catalog data, where each group gives a title
 * row followed by micro-video rows, and reports taps on a row's name or practice label to a
 * listener. getItemCount, getItemViewType and getItem walk mListData the same way, turning a flat
 * adapter position into a group plus an index inside it, and entry zero of each group is treated
 * as its title. The playing bean is kept in a field, and every bind compares rows against it by id
 * to highlight one of them. Layouts and colors depend on whether the user type is the exact string
 * teacher.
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

public class TeacherCourseMicroCategoryRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    private List<ResourceCatalogBean> mListData = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Bean of the row to highlight as playing; null highlights no row. Rows are matched by id, so
     * a different instance with the same id still lights up.
     */
    private ResourceMicroBean resourceMicroBean = null;
    private MicroVideoPlayListener listener;
    private Context context;
    private UserModule userModule;

    /**
     * Each callback receives the bean bound to the tapped row: onItemClick comes from the name
     * view, onMircoPractice from the practice label.
     */
    public interface MicroVideoPlayListener {

        void onItemClick(ResourceMicroBean bean);

        void onMircoPractice(ResourceMicroBean bean);
    }

    public TeacherCourseMicroCategoryRecyclerAdapter(Context mContext, MicroVideoPlayListener listener) {
        context = mContext;
        this.listener = listener;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    /**
     * Stores the bean and rebinds every row, which lights the new row and clears the old highlight
     * in one pass; passing null clears the highlight.
     */
    public void setPlayingPosition(ResourceMicroBean bean) {
        this.resourceMicroBean = bean;

        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so later changes to it only show after another notify. A
     * null list yields zero rows.
     */
    public void setDataList(List<ResourceCatalogBean> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        // viewType comes from getItemViewType. Title rows use one layout for all users, while
        // content rows pick their layout by user type.
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                rootView = inflater.inflate(R.layout.adapter_teacher_course_micro_title_item, parent, false);
                break;
            case TYPE_ITEM:
                if (userModule.getUserType().equals("teacher")) {
                    rootView = inflater.inflate(R.layout.adapter_teacher_course_micro_content_item, parent, false);
                } else {
                    rootView = inflater.inflate(R.layout.adapter_student_course_micro_content_item, parent, false);
                }
                break;
        }

        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(final RecycleCommonViewHolder holder, final int position) {
        int currentType = getItemViewType(position);
        switch (currentType) {
            case TYPE_CATEGORY_ITEM:
                // Entry zero of a group is cast to String here, so each group's first entry must
                // be its title text.
                String itemValue = (String) getItem(position);
                if (userModule.getUserType().equals("teacher")) {
                    holder.getTextView(R.id.category_text_view).setTextColor(Color.parseColor("#b0b0b0"));
                } else {
                    holder.getTextView(R.id.category_text_view).setTextColor(Color.parseColor("#ffffff"));
                }
                holder.getTextView(R.id.category_text_view).setText(itemValue);
                break;
            case TYPE_ITEM:
                // Final so the click listeners below capture it; each bind replaces the listeners,
                // so a recycled view reports the bean it currently shows.
                final ResourceMicroBean resourceMicroBean = (ResourceMicroBean) getItem(position);
                if (userModule.getUserType().equals("teacher")) {
                    // A matching id shows the play icon and the highlight color. Otherwise the
                    // icon is INVISIBLE, which keeps its space so the name does not shift.
                    if (this.resourceMicroBean != null && this.resourceMicroBean.getId() == resourceMicroBean.getId()) {
                        holder.getImageView(R.id.play_button).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#25adf9"));
                    } else {
                        holder.getImageView(R.id.play_button).setVisibility(View.INVISIBLE);
                        holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#606d8b"));
                    }
                } else {
                    if (this.resourceMicroBean != null && this.resourceMicroBean.getId() == resourceMicroBean.getId()) {
                        holder.getImageView(R.id.play_button).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#25adf9"));
                    } else {
                        holder.getImageView(R.id.play_button).setVisibility(View.INVISIBLE);
                        holder.getTextView(R.id.micro_video_name).setTextColor(Color.parseColor("#ffffff"));
                    }
                }
                // Zero hides the practice label with GONE, removing its space; any other value
                // shows it.
                if (resourceMicroBean.getHaveExercise()==0){
                    holder.getTextView(R.id.micro_practice).setVisibility(View.GONE);
                }else{
                    holder.getTextView(R.id.micro_practice).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.micro_practice).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMircoPractice(resourceMicroBean);
                        }

                    }
                });
                holder.getTextView(R.id.micro_video_name).setText(CommonUtils.nullToString(resourceMicroBean.getSourceName()));
                holder.getView(R.id.micro_video_name).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(resourceMicroBean);
                        }

                    }
                });
                break;
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // Sums each group's own count, titles included; groups of 3 and 2 entries give 5
        // positions.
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

        // A null list or a position outside the checked range falls through to TYPE_ITEM.
        if (mListData != null && position >= 0 && position <= getItemCount()) {
            int catagroyFirstIndex = 0;
            for (ResourceCatalogBean category : mListData) {
                int size = category.getItemCount();
                // With group sizes 3 and 2, position 0 gives index 0, a title. Position 3 gives
                // index 3 in the first group, then the first index moves to 3 and gives index 0 in
                // the second group, a title. Positions 1, 2 and 4 end as TYPE_ITEM.
                int categoryIndex = position - catagroyFirstIndex;
                if (categoryIndex == 0) {//第一个元素
                    return TYPE_CATEGORY_ITEM;
                }
                catagroyFirstIndex += size;
            }
        }

        return TYPE_ITEM;
    }

    /**
     * Returns Object because titles and content entries differ in type; callers cast according to
     * getItemViewType.
     */
    public Object getItem(int position) {
        Object item = null;
        if (mListData != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            for (ResourceCatalogBean category : mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                // With sizes 3 and 2, position 4 fails 4 < 3 in the first group, then gets index 4
                // - 3 = 1 < 2 and returns entry 1 of the second group.
                if (categoryIndex < size) {
                    return category.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
        }

        // Stays null when nothing matched, as with a null list.
        return item;
    }
}
