/*
 * Shows one sorting question. onCreate reads a TopicBean and a doState from the fragment
 * arguments. onCreateView binds the views and then calls initView, so both values are set before
 * any view is filled. The topic's attachments go into a vertical list, and its options go into a
 * drag grid whose height is worked out from the option count. For any doState other than 0, the
 * fragment also builds a "正确答案：" line from the drag-correct list, with an image span for each
 * non-text option. A doState of 3 adds a right or wrong verdict.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.DragGridView;
import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.ui.completion.DraweeSpan;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.ui.utils.ScreenUtils;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.adapter.DoSortGridAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.MatchCorrectBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;

import java.util.List;

public class DoSortFragment extends BaseFragment {

    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.do_sort_grid_view)
    DragGridView dragGridView;
    @BindView(R.id.correct_answer)
    DraweeTextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;
    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;

    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    private DoSortGridAdapter doSortGridAdapter;
    /**
     * Stays -1 when the arguments lack "doState". -1 is neither 0 nor 3, so the review branch runs
     * but shows no verdict.
     */
    private int doState = -1;
    private TopicBean topicBean;
    private CorrectRatePresenter correctRatePresenter;

    /**
     * The keys "doState" and "TopicBean" must match the ones onCreate reads back.
     */
    public static DoSortFragment newInstance(TopicBean topicBean, int doState) {
        DoSortFragment fragment = new DoSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doState", doState);
        bundle.putParcelable("TopicBean", topicBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("doState")) {
            doState = bundle.getInt("doState");
        }
        if (bundle != null && bundle.containsKey("TopicBean")) {
            topicBean = bundle.getParcelable("TopicBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_do_sort_layout, container, false);
        // Binding has to happen before initView, which uses every bound field.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        // vertical orientation
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        // Needs topicBean to be non-null, which only holds when the arguments carried "TopicBean".
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);

        // The grid adapter must exist before showDragGridList, which attaches it to the grid and
        // fills it.
        doSortGridAdapter = new DoSortGridAdapter(getActivity());
        showDragGridList(topicBean.getOptionList());

        // In state 0 answerResult keeps whatever visibility the layout gave it.
        if (doState == 0) {
            correctAnswer.setVisibility(View.GONE);

        } else {
            // INVISIBLE rather than GONE keeps the verdict's space in the layout.
            answerResult.setVisibility(View.INVISIBLE);
            correctAnswer.setVisibility(View.VISIBLE);
            if (doState == 3) {
                answerResult.setVisibility(View.VISIBLE);
                // Only optionState 1 counts as correct. A correct answer also hides the
                // correct-answer line, so only the blue verdict shows.
                if (1 != topicBean.getOptionState()) {
                    answerResult.setText("回答错误\n");
                    answerResult.setTextColor(Color.parseColor("#eb6100"));
                } else {
                    answerResult.setText("回答正确\n");
                    answerResult.setTextColor(Color.parseColor("#00a0e9"));
                    correctAnswer.setVisibility(View.GONE);
                }
            }
            SpannableStringBuilder choiceBuilder = new SpannableStringBuilder("");
            choiceBuilder.append("正确答案：");
            StringBuilder builder1 = new StringBuilder("");
            // Text follows the order of the correct-answer list, not the option list. Every option
            // whose id equals the target is appended. For example, targets [B, A] with options
            // A="cat" and B="dog" give "dogcat".
            for (MatchCorrectBean dragCorrectBean : topicBean.getDragCorrectAnswerList()) {
                for (TopicOptionBean optionBean : topicBean.getOptionList()) {
                    if (optionBean.getOptionId().equals(dragCorrectBean.getTarget())) {
                        //非文本选项，用占位符代替，稍后替换为附件
                        if (!TextUtils.isEmpty(optionBean.getOptionType())) {
                            builder1.append("$##$");
                        } else {
                            builder1.append(optionBean.getOptionContent());
                        }
                    }
                }
            }

            // Offset of builder1 inside choiceBuilder. Positions found in builder1 are shifted by
            // it to land in the right place in choiceBuilder.
            int prefixLength = choiceBuilder.length();
            choiceBuilder.append(builder1);

            if (topicBean.getContentList() != null && topicBean.getContentList().size() != 0) {
                int attachStart = 0;
                int index = 0;
                // The nth "$##$" marker pairs with the nth contentList entry. With the 5-char
                // prefix and builder1 "$##$x$##$", the markers sit at 0 and 5, so spans cover 5..9
                // and 10..14. A non-image entry leaves its marker as plain text but still advances
                // index, which keeps later pairs aligned.
                while (builder1.indexOf("$##$", attachStart) != -1) {
                    attachStart = builder1.indexOf("$##$", attachStart);
                    if (topicBean.getContentList().get(index).getType().equals("image")) {
                        final String url = topicBean.getContentList().get(index).getUrl();
                        choiceBuilder.setSpan(new DraweeSpan.Builder(url).build(), prefixLength + attachStart,
                                prefixLength + attachStart + "$##$".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Skipping past the marker stops the next indexOf from finding the same one
                    // again.
                    attachStart += "$##$".length();
                    index++;
                }
            }

            correctAnswer.setText(choiceBuilder);

            // Statistics appear only when the topic carries a stat bean, and the presenter is fed
            // the topic.
            if (topicBean.getStatBean() != null) {
                wrongNumStatView.setVisibility(View.VISIBLE);
                correctRatePresenter = new CorrectRatePresenter(wrongNumStatView);
                correctRatePresenter.setTopicBean(topicBean);
            } else {
                wrongNumStatView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Columns are the screen width divided by the item width, using integer division. The loop
     * adds one item height for every started row of size+1 cells. For example, width 1080 with
     * item 250 gives 4 columns, and 5 options give 6 cells, i = 0 and 4, 2 rows, so height 500.
     */
    public void showDragGridList(List<TopicOptionBean> littleToolBeanList) {
        int[] screenSize = ScreenUtils.getScreenSize(getActivity(), false);
        int mScreenWidth = screenSize[0];
        int itemWidth = AutoUtils.transformValue(250);
        int itemHeight = AutoUtils.transformValue(250);
        int mGridCount = mScreenWidth / itemWidth;
        ViewGroup.LayoutParams params = dragGridView.getLayoutParams();
        int totalHeight = 0;
        for (int i = 0; i < littleToolBeanList.size() + 1; i += mGridCount) {
            totalHeight += itemHeight;
        }
        params.height = totalHeight;
        // The grid gets the same doState the fragment uses.
        dragGridView.setDoState(doState);
        dragGridView.setSelector(R.color.colorTransparent);
        dragGridView.setLayoutParams(params);
        dragGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        dragGridView.setColumnWidth(itemWidth);
        dragGridView.setNumColumns(mGridCount);
        dragGridView.setAdapter(doSortGridAdapter);
        doSortGridAdapter.setDataList(littleToolBeanList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
