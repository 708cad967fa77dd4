/*
 * Shows one matching topic: the topic content in a list, the matching board driven by
 * MatchViewPresenter, and, for doState other than 0, the correct pairs, a result line when doState
 * is 3 and statistics when present. newInstance packs the arguments, onCreate reads them, and
 * onCreateView binds views and runs initView. The presenter gets the topic and the
 * show-student-answer flag at once, but its sizing call waits for the first global layout of
 * matchView.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.MatchCorrectBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;
import com.cyrevel.wisdom.presenter.MatchViewPresenter;

public class DoMatchFragment extends BaseFragment {
    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.match_view)
    View matchView;
    @BindView(R.id.correct_answer)
    TextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;
    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;

    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    private TopicBean topicBean;
    private int doState = -1;
    private CorrectRatePresenter correctRatePresenter;
    private MatchViewPresenter matchViewPresenter;
    /**
     * True only when doState is 3; passed once to the presenter in initView.
     */
    private boolean showStudentAnswer = false;

    public static DoMatchFragment newInstance(TopicBean topicBean, int doState) {
        DoMatchFragment fragment = new DoMatchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doState", doState);
        bundle.putParcelable("TopicBean", topicBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys leave doState at -1 or topicBean null, and initView then throws on the null
        // topic.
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
        View view = inflater.inflate(R.layout.fragment_do_match_layout, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }


    private void initView() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);

        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);

        // Casts the host activity to BaseActivity, so this fragment needs such a host or the cast
        // throws.
        matchViewPresenter = new MatchViewPresenter((BaseActivity) getActivity(), matchView, doState);
        matchViewPresenter.setTopicBean(topicBean);

        if (doState == 3) {
            showStudentAnswer = true;
        }
        matchViewPresenter.setShowStudentAnswer(showStudentAnswer);

        // Lay out the match view once its size is known
        ViewTreeObserver vto = matchView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means setMatchViewParams runs once, on the first
                // layout pass, not on every later relayout.
                matchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                matchViewPresenter.setMatchViewParams();
            }
        });

        // Same visibility rules as the judgement fragment: doState 0 hides correctAnswer, other
        // values show it, and answerResult becomes visible only for 3.
        if (doState == 0) {
            correctAnswer.setVisibility(View.GONE);
        } else {
            answerResult.setVisibility(View.INVISIBLE);
            correctAnswer.setVisibility(View.VISIBLE);
            if (doState == 3) {
                answerResult.setVisibility(View.VISIBLE);
                // optionState 1 picks the second message and colour and hides correctAnswer;
                // anything else picks the first.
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
            choiceBuilder.append("正确答案：\n");
            StringBuilder builder1 = new StringBuilder("");
            // Pairs with a null or empty source or target are skipped. The builder1.length() test,
            // not the index, decides the separator, so a skipped first pair leaves no leading
            // newline. Example: (A,1), (B,empty), (C,3) gives "A → 1" and "C → 3" on two lines.
            for (int i = 0; i < topicBean.getMatchCorrectBeanList().size(); i++) {
                MatchCorrectBean matchCorrectBean = topicBean.getMatchCorrectBeanList().get(i);
                if (matchCorrectBean.getSource() != null && !TextUtils.isEmpty(matchCorrectBean.getSource())
                        && matchCorrectBean.getTarget() != null && !TextUtils.isEmpty(matchCorrectBean.getTarget())) {
                    if (builder1.length() == 0) {
                        builder1.append(matchCorrectBean.getSource() + " → " + matchCorrectBean.getTarget());
                    } else {
                        builder1.append("\n" + matchCorrectBean.getSource() + " → " + matchCorrectBean.getTarget());
                    }
                }
            }
            choiceBuilder.append(builder1);
            correctAnswer.setText(choiceBuilder);

            // Statistics appear only when the topic has a stat bean; otherwise the view is removed
            // from layout.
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
