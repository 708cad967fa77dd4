/*
 * Fills up to four error-rate tiles for one topic from its statistics. The constructor binds the
 * views through Butterknife. setTopicBean stores the topic and rebuilds a list of label/icon
 * pairs, one for each of the four statistic pairs whose total is nonzero. It then writes the list
 * into the tiles in order and hides the slots that are left over. setTopicBean may be called
 * again, but each call depends on the views bound in the constructor.
 */
package com.cyrevel.wisdom.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicCorrectRateBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：显示答案错误率
 */

public class CorrectRatePresenter {

    /**
     * Slots 1 to 4 each have an icon, a label and a container. rateList entry i is written to
     * image and text i+1.
     */
    @BindView(R.id.wrong_rate_image1)
    ImageView image1;

    @BindView(R.id.wrong_rate_image2)
    ImageView image2;

    @BindView(R.id.wrong_rate_image3)
    ImageView image3;

    @BindView(R.id.wrong_rate_image4)
    ImageView image4;

    @BindView(R.id.wrong_rate_text1)
    TextView text1;

    @BindView(R.id.wrong_rate_text2)
    TextView text2;

    @BindView(R.id.wrong_rate_text3)
    TextView text3;

    @BindView(R.id.wrong_rate_text4)
    TextView text4;

    @BindView(R.id.wrong_rate_view1)
    AutoRelativeLayout view1;

    @BindView(R.id.wrong_rate_view2)
    AutoRelativeLayout view2;

    @BindView(R.id.wrong_rate_view3)
    AutoRelativeLayout view3;

    @BindView(R.id.wrong_rate_view4)
    AutoRelativeLayout view4;

    /**
     * Row that is hidden whenever at most two rates are shown.
     */
    @BindView(R.id.second_line_view)
    LinearLayout secondLineView;


    private TopicBean topicBean;
    /**
     * Cleared and refilled on each setTopicBean call. Its order decides which slot each rate lands
     * in.
     */
    private List<TopicCorrectRateBean> rateList = new ArrayList<>();

    /**
     * Built in initView from the bound fields so a slot can be addressed by index.
     */
    private ImageView[] imageArray;
    private TextView[] textArray;

    /**
     * The whole view is hidden when no statistic has a nonzero total.
     */
    private View rootView;

    public CorrectRatePresenter(View rootView) {

        // Binding must come first, because every later view access uses these fields.
        ButterKnife.bind(this, rootView);
        this.rootView = rootView;

    }

    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
        initView();
    }

    private void initView() {
        // Without statistics the method returns early, so the tiles keep whatever a previous call
        // showed.
        if (topicBean.getStatBean() == null) {
            return;
        }
        imageArray = new ImageView[]{image1, image2, image3, image4};
        textArray = new TextView[]{text1, text2, text3, text4};
        String text;
        // Clearing stops a repeated call from adding a second set of entries.
        rateList.clear();
        if (topicBean.getStatBean().getSelfTotalTime() != 0) {

            // Whole-number percent, truncated: 3 wrong out of 7 gives 300 / 7 = 42. The nonzero
            // check above prevents a division by zero.
            int selfRate = topicBean.getStatBean().getSelfWrongTime() * 100 / topicBean.getStatBean().getSelfTotalTime();

            // The same figure gets a different label for users whose type is "teacher".
            if (WisDomApplication.getInstance().getUserModule().getUserType().equals("teacher")) {
                text = "学生错误率 ";
            } else {
                text = "我的错误率 ";
            }

            text += selfRate + "%";

            rateList.add(new TopicCorrectRateBean(text, R.drawable.self_wrong_rate));
        }
        if (topicBean.getStatBean().getTotalTimec() != 0) {
            int classRate = topicBean.getStatBean().getWrongTimec() * 100 / topicBean.getStatBean().getTotalTimec();
            text = "班级错误率 ";
            text += classRate + "%";
            rateList.add(new TopicCorrectRateBean(text, R.drawable.class_wrong_rate));
        }
        if (topicBean.getStatBean().getTotalTimeg() != 0) {
            int gradeRate = topicBean.getStatBean().getWrongTimeg() * 100 / topicBean.getStatBean().getTotalTimeg();
            text = "年级错误率 ";
            text += gradeRate + "%";
            rateList.add(new TopicCorrectRateBean(text, R.drawable.grade_wrong_rate));
        }
        if (topicBean.getStatBean().getTotalTime() != 0) {
            int wrongRate = topicBean.getStatBean().getWrongTime() * 100 / topicBean.getStatBean().getTotalTime();
            text = "学友错误率 ";
            text += wrongRate + "%";
            rateList.add(new TopicCorrectRateBean(text, R.drawable.do_wrong_rate));
        }
        // Slots are filled in list order, so a missing source moves the later rates forward. For
        // example, with no class data the grade rate goes into slot 2. At most four entries are
        // ever added, one for each slot.
        for (int i = 0; i < rateList.size(); i++) {
            imageArray[i].setImageResource(rateList.get(i).getImage());
            textArray[i].setText(rateList.get(i).getText());
        }

        // This switch only sets views to GONE or INVISIBLE; nothing in this class sets them back
        // to VISIBLE.
        switch (rateList.size()) {
            case 0:
                rootView.setVisibility(View.GONE);
                break;
            case 1:
                secondLineView.setVisibility(View.GONE);
                // INVISIBLE keeps the empty slot's space in the row, while GONE on secondLineView
                // removes the whole row.
                view2.setVisibility(View.INVISIBLE);
                break;
            case 2:
                secondLineView.setVisibility(View.GONE);
                break;
            case 3:
                // With three rates only the fourth slot is blanked, and its space is kept.
                view4.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }


}
