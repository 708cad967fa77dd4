/*
 * Shows one choice question: the topic's attachment list and its options in two vertical lists
 * and, outside answering mode, the correct letters, a right/wrong verdict, a correct-rate panel
 * and per-option pick counts. newInstance packs the topic bean and doState into the arguments,
 * onCreate reads them back into fields, and onCreateView binds the views and then calls initView,
 * which uses both fields to fill every view. initChoiceOptionStat must run before the count text
 * is built, because it gives each statistic its option letter and its student names. Tapping the
 * count text opens a dialog that adds the names to each option's count.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.adapter.ChoiceOptionRecyclerAdapter;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicChoiceOptionStatisticBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;

import me.drakeet.materialdialog.MaterialDialog;

public class DoChoiceFragment extends BaseFragment {

    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.choice_option_recycler_view)
    RecyclerView choiceOptionRecyclerView;

    @BindView(R.id.correct_answer)
    TextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;

    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    private ChoiceOptionRecyclerAdapter choiceOptionRecyclerAdapter;

    private TopicBean topicBean;
    /**
     * Stays -1 when the arguments carry no doState, and since -1 is not 0, initView then takes the
     * answer-key branch.
     */
    private int doState = -1;

    private CorrectRatePresenter correctRatePresenter;

    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;
    @BindView(R.id.student_choice_state)
    TextView studentChoiceState;


    /**
     * Both values go through the arguments Bundle rather than fields, so they survive re-creation
     * of the fragment; the keys must match the ones read in onCreate.
     */
    public static DoChoiceFragment newInstance(TopicBean topicBean, int doState) {
        DoChoiceFragment fragment = new DoChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doState", doState);
        bundle.putParcelable("TopicBean", topicBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so topicBean is set before initView dereferences it; initView
        // needs the TopicBean argument to be present.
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
        View view = inflater.inflate(R.layout.fragment_do_choice_layout, container, false);
        // Binding has to come before initView, which reads every bound field.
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

        FullyLinearLayoutManager optionlinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        optionlinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        choiceOptionRecyclerView.setLayoutManager(optionlinearLayoutManager);

        choiceOptionRecyclerAdapter = new ChoiceOptionRecyclerAdapter(getActivity());
        choiceOptionRecyclerAdapter.setTopicBean(topicBean);
        choiceOptionRecyclerAdapter.setDoState(doState);
        choiceOptionRecyclerView.setAdapter(choiceOptionRecyclerAdapter);
        choiceOptionRecyclerAdapter.setDataList(topicBean.getOptionList());

        // doState 0 hides the answer key and skips all statistic views; any other value shows the
        // key, and 3 also shows the verdict.
        if (doState == 0) {
            correctAnswer.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the verdict's space in the layout while it is
            // hidden.
            answerResult.setVisibility(View.INVISIBLE);
            correctAnswer.setVisibility(View.VISIBLE);
            if (doState == 3) {
                answerResult.setVisibility(View.VISIBLE);
                // Only optionState 1 counts as correct, and in that case the answer-key line is
                // hidden; every other value shows the wrong-answer text in a different colour.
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
            char startLetter = 'A';

            // Letters come from list position: index 0 is 'A', so options at indexes 0 and 2 whose
            // isCorrect is "1" give "A,C"; a null isCorrect counts as not correct.
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                TopicOptionBean topicOptionBean = topicBean.getOptionList().get(i);
                if (topicOptionBean.getIsCorrect() != null && topicOptionBean.getIsCorrect().equals("1")) {
                    // The first letter is appended bare and each later one gets a leading comma,
                    // so no separator is left at either end.
                    if (TextUtils.isEmpty(builder1)) {
                        builder1.append(String.valueOf((char) (startLetter + i)));
                    } else {
                        builder1.append("," + String.valueOf((char) (startLetter + i)));
                    }
                }
            }
            choiceBuilder.append(builder1);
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

            // A null or empty per-option statistic list hides the count line, so no click listener
            // is set.
            if (topicBean.getChoiceOptionStatList() == null || topicBean.getChoiceOptionStatList().size() == 0) {
                studentChoiceState.setVisibility(View.GONE);
            } else {
                // Must come before both loops, which read the letter and the names that it
                // assigns.
                initChoiceOptionStat();
                // Short text for the view, one line per statistic, for example "B选项：共3人选择" when
                // three users chose B.
                StringBuilder builder = new StringBuilder("");
                for (final TopicChoiceOptionStatisticBean statisticBeans : topicBean.getChoiceOptionStatList()) {
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append("\n");
                    }
                    builder.append(statisticBeans.getOptionChar() + "选项：" + "共" + statisticBeans.getUserList().size() + "人选择");
                }

                // The same lines with the student names appended. The text is built now and
                // captured by the listener, so the dialog shows it as it was at initView time.
                final StringBuilder builder2 = new StringBuilder("");
                for (final TopicChoiceOptionStatisticBean statisticBeans : topicBean.getChoiceOptionStatList()) {
                    if (!TextUtils.isEmpty(builder2)) {
                        builder2.append("\n");
                    }
                    builder2.append(statisticBeans.getOptionChar() + "选项：" + "共" + statisticBeans.getUserList().size() + "人选择(" + statisticBeans.getStudentsName() + ")");
                }
                studentChoiceState.setText(builder);
                studentChoiceState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStudentChoiceStateDialog(builder2.toString());

                    }
                });
            }
        }
    }

    /**
     * Matches each statistic's optionId, turned into a string, against every option's id. A match
     * sets the letter from that option's position and fills the names. A statistic with no
     * matching option keeps whatever letter and names it already had.
     */
    private void initChoiceOptionStat() {
        for (TopicChoiceOptionStatisticBean statisticBean : topicBean.getChoiceOptionStatList()) {
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                if (("" + statisticBean.getOptionId()).equals(topicBean.getOptionList().get(i).getOptionId())) {
                    char startLetter = 'A';
                    statisticBean.setOptionChar(String.valueOf((char) (startLetter + i)));
                    statisticBean.initStudentsName();
                }
            }
        }
    }

    /**
     * Each tap builds a fresh dialog; its single button dismisses it through the final local
     * variable that the listener captures.
     */
    private void showStudentChoiceStateDialog(String message) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setTitle("统计名单");
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
