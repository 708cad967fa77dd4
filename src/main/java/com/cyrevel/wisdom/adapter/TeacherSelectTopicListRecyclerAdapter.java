/*
 * Shows a teacher a scrolling list of questions. Each row has a check toggle, optional
 * attachments, a numbered title, rich content text and an answer area that depends on the question
 * type. getItemViewType maps each TopicBean's item type string to a Type_ constant, and
 * onCreateViewHolder inflates the layout for that constant. onBindViewHolder fills the shared
 * parts, then branches on the same constant and calls setTopicContent, setTopicOption or
 * setAxisFillBlankImage as needed. Selection state lives on the TopicBean objects themselves, so
 * toggling a row changes the caller's data and is reported through the listener.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.PopuMenuWindow;
import com.cyrevel.ui.completion.DraweeSpan;
import com.cyrevel.ui.flowlayout.FlowLayout;
import com.cyrevel.ui.flowlayout.TagAdapter;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.AxisBlankPositionBean;
import com.cyrevel.wisdom.bean.AxisFBImageBean;
import com.cyrevel.wisdom.bean.TopicAttachBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherSelectTopicListRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private Context context;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they must stay distinct because RecyclerView pools holders by this value.
     */
    private final int Type_Choice = 0;
    private final int Type_FillBlank = 1;
    private final int Type_Match = 2;
    private final int Type_Judgement = 3;
    private final int Type_Select_FillBlank = 4;
    private final int Type_Classify = 5;
    private final int Type_Drag = 6;
    private final int Type_AxisFillBlank = 7;
    private final int Type_OralMath = 8;//口算

    private LayoutInflater inflater;
    /**
     * Starts empty so getItemCount returns 0 before setDataList; setDataList replaces it with the
     * caller's own list object, so passing null there would make getItemCount throw.
     */
    private List<TopicBean> topicList = new ArrayList<>();

    private TeacherSelectTopicAdapterListener listener;

    public TeacherSelectTopicListRecyclerAdapter(Context context, TeacherSelectTopicAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object and redraws every row; later edits to that list show only
     * after another notify call.
     */
    public void setDataList(List<TopicBean> topicList) {
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    /**
     * Several types share a layout: fill blank, select fill blank and drag all use the fill blank
     * item, while choice and oral math both use the choice item, so binding must show or hide the
     * parts each type needs.
     */
    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = null;
        switch (viewType) {
            case Type_Choice:
                rootView = inflater.inflate(R.layout.adapter_database_topic_choice_item, parent, false);
                break;
            case Type_FillBlank:
                rootView = inflater.inflate(R.layout.adapter_database_topic_fill_blank_item, parent, false);
                break;
            case Type_Match:
                rootView = inflater.inflate(R.layout.adapter_database_topic_match_item, parent, false);
                break;
            case Type_Judgement:
                break;
            case Type_Select_FillBlank:
                rootView = inflater.inflate(R.layout.adapter_database_topic_fill_blank_item, parent, false);
                break;
            case Type_Classify:
                rootView = inflater.inflate(R.layout.adapter_database_topic_classify_item, parent, false);
                break;
            case Type_Drag:
                rootView = inflater.inflate(R.layout.adapter_database_topic_fill_blank_item, parent, false);
                break;
            case Type_AxisFillBlank:
                rootView = inflater.inflate(R.layout.adapter_database_topic_axis_fill_blank_item, parent, false);
                break;
            case Type_OralMath:
                rootView = inflater.inflate(R.layout.adapter_database_topic_choice_item, parent, false);
                break;
            default:
                break;
        }
        return new RecycleCommonViewHolder(context, rootView);
    }

    /**
     * Binds the parts every type has first, then the type-specific area; because holders are
     * recycled, each branch sets visibility and adapters again instead of relying on what the
     * previous row left behind.
     */
    @Override
    public void onBindViewHolder(final RecycleCommonViewHolder holder, final int position) {
        final TopicBean topicBean = topicList.get(position);

        if (topicBean.isChecked()) {
            holder.getImageView(R.id.topic_check_state).setImageResource(R.drawable.database_topic_selected);
        } else {
            holder.getImageView(R.id.topic_check_state).setImageResource(R.drawable.database_topic_unselect);
        }

        // Tapping the check icon flips isChecked on the bean itself, rebinds only this row to swap
        // the icon, then tells the listener so the caller can react to the new selection.
        holder.getImageView(R.id.topic_check_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicBean.isChecked()) {
                    topicBean.setChecked(false);
                } else {
                    topicBean.setChecked(true);
                }
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onTopicSelect();
                }
            }
        });

        // Attachments get a fresh horizontal AttachmentRecyclerAdapter on every bind; a null or
        // empty list hides the strip instead, so a recycled row never shows the previous topic's
        // files.
        if (topicBean.getAttachBeanList() != null && topicBean.getAttachBeanList().size() != 0) {
            holder.getRecyclerView(R.id.topic_attach_recycler_view).setVisibility(View.VISIBLE);
            AttachmentRecyclerAdapter attachRecyclerAdapter = new AttachmentRecyclerAdapter(context);
            attachRecyclerAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
                @Override
                public void onAttachClick(AttachBean attachBean) {
                    if (listener != null) {
                        listener.onAttachClick(attachBean);
                    }
                }

                @Override
                public void onAttachLongClick(View v, AttachBean attachBean) {
                    // A long press opens the copy menu for the tapped attachment, passing false as
                    // canDelete.
                    popuMenuWindow(v, attachBean, false);
                }
            });
            LinearLayoutManager attachmentListLayoutManager = new LinearLayoutManager(context);
            attachmentListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.getRecyclerView(R.id.topic_attach_recycler_view).setLayoutManager(attachmentListLayoutManager);
            holder.getRecyclerView(R.id.topic_attach_recycler_view).setItemAnimator(new DefaultItemAnimator());
            holder.getRecyclerView(R.id.topic_attach_recycler_view).setAdapter(attachRecyclerAdapter);
            attachRecyclerAdapter.setUrlList(topicBean.getAttachBeanList());
        } else {
            holder.getRecyclerView(R.id.topic_attach_recycler_view).setVisibility(View.GONE);
        }
        // Titles are numbered from 1, so the item at position 0 shows as "1. " followed by its
        // title.
        holder.getTextView(R.id.topic_title_text).setText((position + 1) + ". " + topicBean.getTitle());

        setTopicContent(holder, position, topicBean);

        int currentType = getItemViewType(position);
        switch (currentType) {
            case Type_Choice:
                FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.getRecyclerView(R.id.topic_choice_recycler_view).setLayoutManager(linearLayoutManager);
                DataBaseChoiceOptionAdapter chooseAdapter = new DataBaseChoiceOptionAdapter(context);
                // Letter labels are turned on for choice rows; the oral math branch below builds
                // the same adapter without this call.
                chooseAdapter.setLetter(true);
                holder.getRecyclerView(R.id.topic_choice_recycler_view).setAdapter(chooseAdapter);
                chooseAdapter.setData(topicBean.getOptionList());
                break;
            case Type_FillBlank:
                // Plain fill blank rows hide the option flow layout, which the shared layout also
                // uses for select fill blank and drag rows.
                holder.getTagFlowLayout(R.id.topic_option_flow_layout).setVisibility(View.GONE);
                break;
            case Type_Match:
                DataBaseMatchOptionAdapter leftAdapter = new DataBaseMatchOptionAdapter(context);
                holder.getMyListView(R.id.topic_match_left_list_view).setAdapter(leftAdapter);
                // Options are split into two columns by their position field: "1" goes to the left
                // list and "2" to the right.
                leftAdapter.setTopicOptionBeanList(getMatchOptionListByPosition(topicBean.getOptionList(), "1"));

                DataBaseMatchOptionAdapter rightAdapter = new DataBaseMatchOptionAdapter(context);
                holder.getMyListView(R.id.topic_match_right_list_view).setAdapter(rightAdapter);
                rightAdapter.setTopicOptionBeanList(getMatchOptionListByPosition(topicBean.getOptionList(), "2"));
                break;
            case Type_Judgement:
                break;
            case Type_Select_FillBlank:
                setTopicOption(holder, position, topicBean);
                break;
            case Type_Classify:
                // All class headers are made visible first so a recycled row starts from the full
                // four-slot grid, then hidden or blanked below according to how many classes this
                // topic has.
                holder.getView(R.id.topic_top_class).setVisibility(View.VISIBLE);
                holder.getView(R.id.topic_bottom_class).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.topic_class1).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.topic_class2).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.topic_class3).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.topic_class4).setVisibility(View.VISIBLE);
                if (topicBean.getClassList() == null || topicBean.getClassList().size() == 0) {
                    holder.getView(R.id.topic_top_class).setVisibility(View.GONE);
                    holder.getView(R.id.topic_bottom_class).setVisibility(View.GONE);
                } else {
                    // Slots fill two per row: one or two classes hide the bottom row, and an odd
                    // count leaves the last slot of its row INVISIBLE so the filled slot keeps its
                    // place. For example, three classes fill class1 to class3 and blank class4.
                    switch (topicBean.getClassList().size()) {
                        case 1:
                            holder.getView(R.id.topic_bottom_class).setVisibility(View.GONE);
                            holder.getTextView(R.id.topic_class2).setVisibility(View.INVISIBLE);
                            holder.getTextView(R.id.topic_class1).setText(topicBean.getClassList().get(0).getClassName());
                            break;
                        case 2:
                            holder.getView(R.id.topic_bottom_class).setVisibility(View.GONE);
                            holder.getTextView(R.id.topic_class1).setText(topicBean.getClassList().get(0).getClassName());
                            holder.getTextView(R.id.topic_class2).setText(topicBean.getClassList().get(1).getClassName());
                            break;
                        case 3:
                            holder.getTextView(R.id.topic_class4).setVisibility(View.INVISIBLE);
                            holder.getTextView(R.id.topic_class1).setText(topicBean.getClassList().get(0).getClassName());
                            holder.getTextView(R.id.topic_class2).setText(topicBean.getClassList().get(1).getClassName());
                            holder.getTextView(R.id.topic_class3).setText(topicBean.getClassList().get(2).getClassName());
                            break;
                        case 4:
                            holder.getTextView(R.id.topic_class1).setText(topicBean.getClassList().get(0).getClassName());
                            holder.getTextView(R.id.topic_class2).setText(topicBean.getClassList().get(1).getClassName());
                            holder.getTextView(R.id.topic_class3).setText(topicBean.getClassList().get(2).getClassName());
                            holder.getTextView(R.id.topic_class4).setText(topicBean.getClassList().get(3).getClassName());
                            break;
                        default:
                            break;
                    }
                }
                setTopicOption(holder, position, topicBean);
                break;
            case Type_Drag:
                setTopicOption(holder, position, topicBean);
                break;
            case Type_AxisFillBlank:
                setAxisFillBlankImage(holder, position, topicBean);
                break;
            case Type_OralMath:
                // Oral math reuses the choice layout and adapter but leaves letter labels off.
                FullyLinearLayoutManager linearLayoutManager2 = new FullyLinearLayoutManager(context);
                linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                holder.getRecyclerView(R.id.topic_choice_recycler_view).setLayoutManager(linearLayoutManager2);
                DataBaseChoiceOptionAdapter mathAdapter = new DataBaseChoiceOptionAdapter(context);
                holder.getRecyclerView(R.id.topic_choice_recycler_view).setAdapter(mathAdapter);
                mathAdapter.setData(topicBean.getOptionList());
                break;
            default:
                break;
        }
    }

    /**
     * Returns true at the first attachment whose type is anything other than "text", and false for
     * an empty list. The list and each type must be non-null, since the loop iterates it and calls
     * equals on the type.
     */
    public boolean checkHasAttach(TopicBean topicBean) {
        boolean hasAttach = false;
        for (TopicAttachBean topicAttachBean : topicBean.getTopicAttachBeanList()) {
            if (!topicAttachBean.getAttachType().equals("text")) {
                hasAttach = true;
                break;
            }
        }
        return hasAttach;
    }

    /**
     * Fills the shared flow layout with one tag view per option and makes it visible. The option
     * list is picked by the row's view type; for types other than select fill blank, classify and
     * drag, no list is given.
     */
    public void setTopicOption(final RecycleCommonViewHolder holder, int pos, TopicBean topicBean) {
        holder.getTagFlowLayout(R.id.topic_option_flow_layout).setVisibility(View.VISIBLE);
        TagAdapter<TopicOptionBean> optionAdapter = new TagAdapter<TopicOptionBean>() {
            @Override
            public View getView(FlowLayout parent, int position, TopicOptionBean data) {
                View v = inflater.inflate(R.layout.adapter_database_flow_layout_option_item, holder.getTagFlowLayout(R.id.topic_option_flow_layout), false);
                TextView text = (TextView) v.findViewById(R.id.option_text);
                SimpleDraweeView image = (SimpleDraweeView) v.findViewById(R.id.option_attach);

                // An option with a non-empty URL shows only its image; otherwise only its text is
                // shown, so each tag displays exactly one of the two.
                if (!TextUtils.isEmpty(data.getOptionUrl())) {
                    image.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    ImageLoader.loadImage(image, data.getOptionUrl());
                } else {
                    image.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(data.getOptionContent());
                }
                return v;
            }
        };
        holder.getTagFlowLayout(R.id.topic_option_flow_layout).setAdapter(optionAdapter);

        int currentType = getItemViewType(pos);
        switch (currentType) {
            case Type_Select_FillBlank:
                optionAdapter.setStringList(topicBean.getSelectFillBlankoptionList());
                break;
            case Type_Classify:
                optionAdapter.setStringList(topicBean.getOptionList());
                break;
            case Type_Drag:
                optionAdapter.setStringList(topicBean.getOptionList());
                break;
            default:
                break;
        }
    }

    /**
     * Turns the topic text into a spannable in which each "$##$" marker is drawn as an inline
     * image or a blank box, matched in order to the entries of getContentList. Empty topic text
     * hides the view.
     */
    public void setTopicContent(RecycleCommonViewHolder holder, final int position, final TopicBean topicBean) {
        if (!TextUtils.isEmpty(topicBean.getTopic())) {
            holder.getDraweeTextView(R.id.topic_content_text).setVisibility(View.VISIBLE);
            String content = topicBean.getTopic();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            if (topicBean.getContentList() != null && topicBean.getContentList().size() != 0) {
                int attachStart = 0;
                int index = 0;
                // The n-th marker uses the n-th content entry, so the content list needs at least
                // as many entries as markers or get(index) throws. For "A $##$ B $##$" the first
                // span covers 2 to 6, the search resumes at 6 and finds the second marker at 9.
                // Entries of any other type leave the marker text as it is.
                while (content.indexOf("$##$", attachStart) != -1) {
                    attachStart = content.indexOf("$##$", attachStart);
                    if (topicBean.getContentList().get(index).getType().equals("image")) {
                        String url = topicBean.getContentList().get(index).getUrl();
                        spannableStringBuilder.setSpan(new DraweeSpan.Builder(url).build(), attachStart, attachStart + "$##$".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (topicBean.getContentList().get(index).getType().equals("blank")) {
                        Drawable placeHolder = ContextCompat.getDrawable(context, R.drawable.database_fill_blank_edit_text_bg);
                        // A blank has an empty URL, so only the placeholder background shows,
                        // sized through AutoUtils.transformValue(150) by transformValue(60).
                        spannableStringBuilder.setSpan(new DraweeSpan.Builder("").setPlaceHolderImage(placeHolder).setLayout(AutoUtils.transformValue(150), AutoUtils.transformValue(60)).build(), attachStart, attachStart + "$##$".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Skipping past the whole marker keeps the next indexOf from finding the same
                    // one again.
                    attachStart += "$##$".length();
                    index++;
                }
            }
            holder.getDraweeTextView(R.id.topic_content_text).setText(spannableStringBuilder);
        } else {
            holder.getDraweeTextView(R.id.topic_content_text).setVisibility(View.GONE);
        }
    }

    /**
     * Scales the axis image to the available row width while keeping its aspect ratio, then lays a
     * disabled EditText over each blank position.
     */
    private void setAxisFillBlankImage(RecycleCommonViewHolder holder, int position, TopicBean topicBean) {

        AxisFBImageBean imageBean = topicBean.getAxisFBBean().getImage();
        List<AxisBlankPositionBean> positionList = topicBean.getAxisFBBean().getData();

        // Width is the screen width minus twice the transformed 43 margin, minus another 60dp.
        int imageWidth = CommonUtils.getDisplayMetricsWidth(context) - AutoUtils.transformValue(43) * 2 - CommonUtils.dip2px(context, 60);
        // Integer math keeps the aspect ratio: a 600 by 400 image shown 900 px wide becomes 900 *
        // 400 / 600 = 600 px high. A zero width in the image bean would throw ArithmeticException.
        int imageHeight = imageWidth * imageBean.getH() / imageBean.getW();
        ViewGroup.LayoutParams layoutParams = holder.getSimpleDraweeView(R.id.topic_image).getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        holder.getSimpleDraweeView(R.id.topic_image).setLayoutParams(layoutParams);
        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.topic_image), imageBean.getUrl());

        // Clearing first stops a recycled holder from stacking the previous topic's boxes on top
        // of this one.
        holder.getAutoFrameLayout(R.id.edit_text_container).removeAllViews();
        for (int i = 0; i < positionList.size(); i++) {
            AxisBlankPositionBean positionBean = positionList.get(i);
            EditText et = new EditText(context);
            // Disabled, so each box shows the blank's outline without taking input.
            et.setEnabled(false);

            // Blank sizes and offsets are multiplied by the displayed image size, so a blank with
            // x 0.25 on a 900 px image sits 225 px from the left; the double results are truncated
            // to whole pixels below.
            double editWidth = imageWidth * positionBean.getW();
            double editHeight = imageHeight * positionBean.getH();
            double editX = imageWidth * positionBean.getX();
            double editY = imageHeight * positionBean.getY();


            FrameLayout.LayoutParams etlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            etlp.width = (int) editWidth;
            etlp.height = (int) editHeight;
            etlp.leftMargin = (int) editX;
            etlp.topMargin = (int) editY;
            et.setLayoutParams(etlp);
            et.setBackgroundResource(R.drawable.fill_blank_edittext_bg);
            et.setTextColor(Color.parseColor("#000000"));
            et.setGravity(Gravity.CENTER);
            holder.getAutoFrameLayout(R.id.edit_text_container).addView(et);
        }
    }

    /**
     * Keeps the options whose position string equals the given one, in their original order.
     * Options with any other value appear in neither column, and a null position throws because
     * equals is called on it.
     */
    public ArrayList<TopicOptionBean> getMatchOptionListByPosition(List<TopicOptionBean> optionList, String position) {
        ArrayList<TopicOptionBean> tempList = new ArrayList<>();
        for (TopicOptionBean topicOptionBean : optionList
                ) {
            if (topicOptionBean.getPosition().equals(position)) {
                tempList.add(topicOptionBean);
            }
        }
        return tempList;
    }

    /**
     * Ids are the adapter positions, so an item's id changes when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    /**
     * Maps the bean's item type string to a view type. singleChoice, multipleChoice and judgement
     * all map to Type_Choice, and an unknown string falls back to Type_FillBlank. A null item type
     * throws because equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        int currentType = Type_FillBlank;
        TopicBean topicBean = topicList.get(position);
        if (topicBean.getItemType().equals("singleChoice") || topicBean.getItemType().equals("multipleChoice")) {
            currentType = Type_Choice;
        } else if (topicBean.getItemType().equals("fillBlank")) {
            currentType = Type_FillBlank;
        } else if (topicBean.getItemType().equals("match")) {
            currentType = Type_Match;
        } else if (topicBean.getItemType().equals("judgement")) {
            currentType = Type_Choice;
        } else if (topicBean.getItemType().equals("selectFillBlank")) {
            currentType = Type_Select_FillBlank;
        } else if (topicBean.getItemType().equals("classify")) {
            currentType = Type_Classify;
        } else if (topicBean.getItemType().equals("drag")) {
            currentType = Type_Drag;
        } else if (topicBean.getItemType().equals("axisFillBlank")) {
            currentType = Type_AxisFillBlank;
        } else if (topicBean.getItemType().equals("oralMath")) {
            currentType = Type_OralMath;
        }
        return currentType;
    }

    /**
     * Shows a popup built from the Attach_onlyCopy string array. Choosing the first entry stores
     * the attachment through WisDomApplication.setClickBoard; every other entry just closes the
     * popup.
     */
    public void popuMenuWindow(View view, final AttachBean mAttachBean, boolean canDelete) {
        final String[] items = context.getResources().getStringArray(R.array.Attach_onlyCopy);

        PopuMenuWindow popuMenuWindow = new PopuMenuWindow(context);
        popuMenuWindow.setListener(new PopuMenuWindow.OnPopuMenuListItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, int position) {
                popupWindow.dismiss();
                switch (position) {
                    case 0:
                        WisDomApplication.getInstance().setClickBoard(mAttachBean);
                        break;
                    default:
                        break;
                }
            }
        }).show(view, items);
    }


    /**
     * Callbacks to the screen hosting the list: attachment taps are passed straight through, and
     * onTopicSelect fires after a row's check state flips.
     */
    public interface TeacherSelectTopicAdapterListener {
        void onAttachClick(AttachBean attachBean);

        void onTopicSelect();
    }
}
