/*
 * Controls one option cell of a matching question. It finds the cell's frame, text and image
 * views, shows the option as an image when it has a url and as text otherwise, and picks a
 * selected or unselected background. doState is fixed for the presenter's lifetime. Clicks are
 * forwarded to the OnMatchItemListener only while doState is 0, and they carry the option last
 * passed to setTopicData.
 */
package com.cyrevel.wisdom.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;

public class MatchItemPresenter extends BasePresenter implements View.OnClickListener {

    public View rootView;

    public AutoFrameLayout itemView;

    public TextView itemText;

    public SimpleDraweeView itemImage;

    public TopicOptionBean topicOptionBean;

    /**
     * Replaced by the constructor argument, so the -1 default is never seen after construction.
     */
    private int doState = -1;
    private Activity activity;
    public OnMatchItemListener onMatchItemListener;

    public MatchItemPresenter(BaseActivity activity, View view, int doState
            , OnMatchItemListener onMatchItemListener) {
        super(activity);
        // Injection runs first. initViews then assigns the three views by id itself, so those
        // fields do not depend on annotations.
        ViewUtils.inject(this, view);
        this.activity = activity;
        this.onMatchItemListener = onMatchItemListener;
        rootView = view;
        this.doState = doState;

        initViews(view);
    }

    private void initViews(View view) {

        itemView = (AutoFrameLayout) view.findViewById(R.id.do_match_item_view);
        itemText = (TextView) view.findViewById(R.id.do_match_item_text);
        itemImage = (SimpleDraweeView) view.findViewById(R.id.do_match_item_image);

        // Only the frame listens for clicks; onClick filters on its id.
        itemView.setOnClickListener(this);
    }

    public void setTopicData(TopicOptionBean topicOptionBean) {
        this.topicOptionBean = topicOptionBean;

        // doState 2 always shows the option as selected
        if (doState == 2) {
            itemView.setBackgroundResource(R.drawable.do_match_option_selected);
        } else if (!TextUtils.isEmpty(topicOptionBean.getLinkId())) {
            itemView.setBackgroundResource(R.drawable.do_match_option_selected);
        } else {
            itemView.setBackgroundResource(R.drawable.do_match_option_unselect);
        }

        // When the option has both an image url and text content, the image is shown and the text
        // is hidden.
        if (!TextUtils.isEmpty(topicOptionBean.getOptionUrl())) {
            itemText.setVisibility(View.GONE);
            itemImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(itemImage, topicOptionBean.getOptionUrl());
        } else {
            itemImage.setVisibility(View.GONE);
            itemText.setVisibility(View.VISIBLE);
            itemText.setText(topicOptionBean.getOptionContent());
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_match_item_view:
                // only clickable while doState is 0
                if (doState == 0 && onMatchItemListener != null) {
                    // Passes the option from the last setTopicData call; if setTopicData was never
                    // called, the listener gets null.
                    onMatchItemListener.onItemClick(topicOptionBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the owner of the cells, which decides what happens when an option is tapped.
     */
    public interface OnMatchItemListener{
        void onItemClick(TopicOptionBean topicOptionBean);
    }
}
