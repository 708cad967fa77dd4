/*
 * Shows one classification question: its attachment list, a classification area run by
 * ClassifyViewPresenter and, outside answering mode, a correct-answer text with a right/wrong
 * verdict and a correct-rate panel. newInstance stores the topic and doState as arguments,
 * onCreate reads them back, and onCreateView binds the views before initView uses both. The answer
 * text walks every entry of the correct list, names each class and lists that class's options,
 * drawing image options as inline spans.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.ui.completion.DraweeSpan;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ClassifyCorrectBean;
import com.cyrevel.wisdom.bean.SingleClassifyCorrectBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicClassBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.ClassifyViewPresenter;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;

public class DoClassifyFragment extends BaseFragment {

    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;

    @BindView(R.id.classify_view)
    View classifyView;

    @BindView(R.id.parent_scrollview)
    ScrollView parentScrollView;

    @BindView(R.id.correct_answer)
    DraweeTextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;

    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    private ClassifyViewPresenter classifyViewPresenter;

    private TopicBean topicBean;
    /**
     * Stays -1 when the argument is missing, and initView treats that like any non-zero state.
     */
    private int doState = -1;

    private CorrectRatePresenter correctRatePresenter;

    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;

    public static DoClassifyFragment newInstance(TopicBean topicBean, int doState) {
        DoClassifyFragment fragment = new DoClassifyFragment();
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
        View view = inflater.inflate(R.layout.fragment_do_classify_layout, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);

        // The host activity must be a BaseActivity for this cast; the presenter also receives
        // doState and the scroll view along with the topic.
        classifyViewPresenter = new ClassifyViewPresenter((BaseActivity) getActivity(), classifyView, doState);
        classifyViewPresenter.setParentScrollView(parentScrollView);
        classifyViewPresenter.setTopicBean(topicBean);

        // doState 0 hides the answer text. Any other value builds it, and 3 adds the verdict,
        // where only optionState 1 counts as correct and hides the answer text.
        if (doState == 0) {
            correctAnswer.setVisibility(View.GONE);
        } else {
            answerResult.setVisibility(View.INVISIBLE);
            correctAnswer.setVisibility(View.VISIBLE);
            if (doState == 3) {
                answerResult.setVisibility(View.VISIBLE);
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
            // Each entry of the correct list starts its own numbered line counted from 1, so the
            // second entry begins "第2种：".
            for (int i = 0; i < topicBean.getClassifyCorrectBeanList().size(); i++) {
                ClassifyCorrectBean correctBean = topicBean.getClassifyCorrectBeanList().get(i);
                choiceBuilder.append("\n第" + (i + 1) + "种：");
                for (int j = 0; j < correctBean.getAnswerContent().size(); j++) {
                    SingleClassifyCorrectBean singleBean = correctBean.getAnswerContent().get(j);

                    // Classes are found by a linear scan on id: an id with no match adds nothing,
                    // and an id matching several classes is written once per match.
                    for (TopicClassBean classBean : topicBean.getClassList()) {
                        if (classBean.getClassId().equals(singleBean.getClassId())) {
                            String className;
                            // A named class prints "name："; an unnamed one falls back to an
                            // indented line numbered by its position j in this entry, so the
                            // second group reads "第2类：".
                            if (classBean.getClassName() != null && !TextUtils.isEmpty(classBean.getClassName())) {
                                className = classBean.getClassName() + "：";
                            } else {
                                className = "\n    第" + (j + 1) + "类：";
                            }
                            choiceBuilder.append(className);
                            // Options follow the order of this group's ids, and each is looked up
                            // in the topic's option list; ids with no matching option are skipped.
                            for (String optionId : singleBean.getOptionId()) {
                                for (TopicOptionBean optionBean : topicBean.getOptionList()) {
                                    if (optionId.equals(optionBean.getOptionId())) {
                                        if (!TextUtils.isEmpty(optionBean.getOptionType())) {
                                            // image option: placeholder text replaced by a drawee span
                                            int sIndex = choiceBuilder.length();
                                            // The placeholder is four characters plus a space.
                                            // With sIndex 20 the span covers 20 to 24, so the
                                            // trailing space stays outside it as a separator.
                                            // EXCLUSIVE_EXCLUSIVE keeps text appended later from
                                            // joining the span.
                                            choiceBuilder.append("$##$ ");
                                            choiceBuilder.setSpan(
                                                    new DraweeSpan.Builder(optionBean.getOptionUrl()).build(),
                                                    sIndex, sIndex + "$##$".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            // A text option prints its content followed by a
                                            // space, which separates it from the next option.
                                            choiceBuilder.append(optionBean.getOptionContent() + " ");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Set once, after all entries are appended, so the spans go to the view along with the
            // text.
            correctAnswer.setText(choiceBuilder);

            // The correct-rate panel appears only when a statistic bean exists, and the presenter
            // fills it from the topic.
            if (topicBean.getStatBean() != null) {
                wrongNumStatView.setVisibility(View.VISIBLE);
                correctRatePresenter = new CorrectRatePresenter(wrongNumStatView);
                correctRatePresenter.setTopicBean(topicBean);
            } else {
                wrongNumStatView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
