/*
 * Shows one true/false topic: the topic content in one list, per-blank answer fields in a second
 * list, and a two-key keyboard that writes into whichever field last asked for it. newInstance
 * packs the topic and doState into arguments, onCreate reads them back, and onCreateView binds
 * views, builds both lists and wires the keys. Answer rows call showJudgementKeyBoard with their
 * index and EditText, and a later key press stores "1" or "0" as that option's student answer and
 * shows the matching symbol in the field. For any doState other than 0 it also renders the correct
 * answers, a result line when doState is 3, and statistics when the topic carries them.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.adapter.JudgementOptionRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;

/**
 * Acts as the keyboard listener handed to JudgementOptionRecyclerAdapter, so the option rows and
 * the key handling share currentEditText and currentET below.
 */
public class DoJudgementFragment extends BaseFragment implements JudgementOptionRecyclerAdapter.JudgementKeyBoardListener, View.OnClickListener {
    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.judgement_option_recycler_view)
    RecyclerView judgementRecyclerView;

    @BindView(R.id.space_view)
    View spaceView;
    @BindView(R.id.t_key)
    TextView tKey;
    @BindView(R.id.f_key)
    TextView fKey;
    @BindView(R.id.hide_keyboard)
    ImageView hideKeyboard;
    @BindView(R.id.judgement_keyboard_view)
    AutoFrameLayout judgementKeyboardView;
    @BindView(R.id.correct_answer)
    TextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;
    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;

    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    private JudgementOptionRecyclerAdapter judgementAdapter;
    private TopicBean topicBean;
    /**
     * Stays -1 unless onCreate finds a "doState" argument; initView only tests it against 0 and 3.
     */
    private int doState = -1;
    private CorrectRatePresenter correctRatePresenter;


    /**
     * Both values go into the arguments Bundle under "doState" and "TopicBean", the keys onCreate
     * reads back.
     */
    public static DoJudgementFragment newInstance(TopicBean topicBean, int doState) {
        DoJudgementFragment fragment = new DoJudgementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doState", doState);
        bundle.putParcelable("TopicBean", topicBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If either key is missing, the field keeps its default (-1 or null); a null topicBean
        // makes initView throw on its first line.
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
        View view = inflater.inflate(R.layout.fragment_do_judgement_layout, container, false);
        // Binding must come before initView and bindClicks, which both read the @BindView fields.
        ButterKnife.bind(this, view);
        initView();
        bindClicks();
        return view;
    }

    private void bindClicks() {
        tKey.setOnClickListener(this);
        fKey.setOnClickListener(this);
        hideKeyboard.setOnClickListener(this);
    }

    private void initView() {

        // Only "normal" and "tf" relabel the keys; any other doingWay leaves the layout's own
        // labels, and a null doingWay throws here.
        if (topicBean.getDoingWay().equals("normal")) {
            tKey.setText("√");
            fKey.setText("×");
        } else if (topicBean.getDoingWay().equals("tf")) {
            tKey.setText("T");
            fKey.setText("F");
        }

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);

        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);

        FullyLinearLayoutManager optionlinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        optionlinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        judgementRecyclerView.setLayoutManager(optionlinearLayoutManager);
        judgementAdapter = new JudgementOptionRecyclerAdapter(getActivity(), this);
        judgementAdapter.setTopicBean(topicBean);
        judgementAdapter.setDoState(doState);
        judgementRecyclerView.setAdapter(judgementAdapter);
        judgementAdapter.setDataList(topicBean.getOptionList());

        // doState 0 hides the correct-answer block and skips everything below; any other value
        // shows it, with answerResult kept INVISIBLE, still taking space, unless doState is 3.
        if (doState == 0) {
            correctAnswer.setVisibility(View.GONE);
        } else {
            answerResult.setVisibility(View.INVISIBLE);
            correctAnswer.setVisibility(View.VISIBLE);
            if (doState == 3) {
                answerResult.setVisibility(View.VISIBLE);
                // optionState 1 selects the second message and colour and also hides
                // correctAnswer; any other value, including 0, selects the first and leaves
                // correctAnswer shown.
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
            // One line per option, labelled by its 1-based position; isCorrect "1" maps to √ or T,
            // anything else to × or F, and an unknown doingWay leaves the symbol empty. Example:
            // "normal" with isCorrect "1" then "0" yields 第1空：√ and 第2空：× on separate lines.
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                String answer = "";
                if (topicBean.getOptionList().get(i).getIsCorrect().equals("1")) {
                    if (topicBean.getDoingWay().equals("normal")) {
                        answer = "√";
                    } else if (topicBean.getDoingWay().equals("tf")) {
                        answer = "T";
                    }
                } else {
                    if (topicBean.getDoingWay().equals("normal")) {
                        answer = "×";
                    } else if (topicBean.getDoingWay().equals("tf")) {
                        answer = "F";
                    }
                }
                // The i == 0 test puts the newline only between entries, so the list has no
                // leading blank line.
                if (i == 0) {
                    builder1.append("第" + (i + 1) + "空：" + answer);
                } else {
                    builder1.append("\n第" + (i + 1) + "空：" + answer);
                }
            }
            choiceBuilder.append(builder1);
            correctAnswer.setText(choiceBuilder);

            // Statistics are shown only when the topic carries a stat bean; the presenter is built
            // on the statistics view and then given the topic.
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

    private int currentEditText = -1;
    private EditText currentET;

    /**
     * Each call retargets later key presses to the given index and field, while visibility is only
     * changed when the keyboard is not already shown.
     */
    @Override
    public void showJudgementKeyBoard(int currentEt, EditText editText) {
        currentEditText = currentEt;
        currentET = editText;
        if (judgementKeyboardView.getVisibility() != View.VISIBLE) {
            judgementKeyboardView.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the keyboard and the spacer together, the reverse of showJudgementKeyBoard.
     */
    public void hideJudgementKeyBoard() {
        judgementKeyboardView.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes through the base class's onClickViewAnimal; the per-key handling lives in
        // onViewClick.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.hide_keyboard:
                hideJudgementKeyBoard();
                break;
            case R.id.t_key:
                setJudgementAnswer(true);
                break;
            case R.id.f_key:
                setJudgementAnswer(false);
                break;
        }
    }

    /**
     * Relies on showJudgementKeyBoard having run first: until then currentEditText is -1 and
     * currentET is null. T stores "1" and F stores "0", the same encoding the correct-answer loop
     * reads from isCorrect.
     */
    private void setJudgementAnswer(boolean isT) {
        if (isT) {
            topicBean.getOptionList().get(currentEditText).setStudentAnswer("1");
            if (topicBean.getDoingWay().equals("normal")) {
                currentET.setText("√");
            } else if (topicBean.getDoingWay().equals("tf")) {
                currentET.setText("T");
            }
        } else {
            topicBean.getOptionList().get(currentEditText).setStudentAnswer("0");
            if (topicBean.getDoingWay().equals("normal")) {
                currentET.setText("×");
            } else if (topicBean.getDoingWay().equals("tf")) {
                currentET.setText("F");
            }
        }
        // Moves the cursor to the end of the replaced text.
        currentET.setSelection(currentET.getText().toString().length());
    }

}
