/*
 * Shows one fill-in-the-blank question and lets the student type an answer into each blank. The
 * question text is drawn with blank gaps in completionBlank, and when that view reports its size,
 * one EditText per blank rectangle is laid over it in completionEditViewGroup. Each box is
 * prefilled from its option's saved student answer and writes trimmed edits back to that option;
 * blanks whose content is marked "number" open an in-app arithmetic keyboard, and its key presses
 * edit the box last chosen. newInstance supplies doState and the topic; any doState other than 0
 * also shows the correct answers, optional statistics and a verdict, and locks the boxes.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lidroid.xutils.util.LogUtils;
import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.ui.completion.BlankTextUtils;
import com.cyrevel.ui.completion.CEditViewGroup;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.SingleFBCorrectBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicContentBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.ArithMeticKeyboardPresenter;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as three listeners: a size report from completionBlank triggers box creation, key presses
 * come from the arithmetic keyboard, and clicks come from the hide-keyboard button.
 */
public class DoFillBlankFragment extends BaseFragment implements DraweeTextView.OnViewSizeChangeListener, ArithMeticKeyboardPresenter.KeyboardCircleListener, View.OnClickListener {

    @BindView(R.id.completionBlank)
    DraweeTextView completionBlank;
    @BindView(R.id.editBlankArray)
    CEditViewGroup completionEditViewGroup;

    private TopicBean topicBean;
    @BindView(R.id.correct_answer)
    TextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;
    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;

    private CorrectRatePresenter correctRatePresenter;
    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;
    private UserModule userModule;

    private BlankTextUtils completionBlankTextUtils;
    /**
     * Marker handed to BlankTextUtils together with the topic; nothing else in this fragment reads
     * it.
     */
    private final String replaceChar = "$##$";

    /**
     * Stays -1 when no argument is given; 0 is answering mode, any other value is review mode, and
     * 3 additionally shows the right or wrong verdict.
     */
    private int doState = -1;
    /**
     * Set by addEditBox so later size reports do not add a second set of boxes and listeners.
     */
    private boolean isEditExist = false;
    private ArithMeticKeyboardPresenter arithMeticKeyboardPresenter;
    @BindView(R.id.hide_keyboard)
    ImageView hideKeyboard;
    @BindView(R.id.maths_keyboard_view)
    AutoFrameLayout mathsKeyboardView;
    @BindView(R.id.space_view)
    View spaceView;
    /**
     * Box edited by keyboardCircleClick; null until showJudgementKeyBoard has run once.
     */
    private EditText currentET;
    /**
     * Boxes in creation order; index i is assumed to match option i and content entry i of the
     * topic.
     */
    public List<EditText> etList = new ArrayList<>();
    /**
     * Base width that AutoUtils scales before BlankTextUtils uses it for the blank gaps.
     */
    private int editTextWidth = 220;

    /**
     * Packs both values into the arguments bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static DoFillBlankFragment newInstance(TopicBean topicBean, int doState) {
        DoFillBlankFragment doFillBlankFragment = new DoFillBlankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doState", doState);
        bundle.putParcelable("TopicBean", topicBean);
        doFillBlankFragment.setArguments(bundle);
        return doFillBlankFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("doState")) {
            doState = bundle.getInt("doState");
        }
        // Without a TopicBean argument topicBean stays null, and initView dereferences it at once.
        if (bundle != null && bundle.containsKey("TopicBean")) {
            topicBean = bundle.getParcelable("TopicBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_do_fill_blank_layout, container, false);
        // Binding must come before initView, which uses every bound view.
        ButterKnife.bind(this, view);
        initView();
        bindClicks();
        return view;
    }

    private void initView() {
        userModule = getUserModule();
        arithMeticKeyboardPresenter = new ArithMeticKeyboardPresenter(mathsKeyboardView, this);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);

        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);

        completionBlank.setGravity(Gravity.CENTER_VERTICAL);
        // The text size is set before BlankTextUtils receives this same paint, so the measured
        // blank positions match the drawn text.
        completionBlank.getPaint().setTextSize(getResources().getDimension(R.dimen.middle_text_size));

        completionBlankTextUtils = new BlankTextUtils(topicBean, replaceChar, completionBlank.getPaint(), AutoUtils.transformValue(editTextWidth));
        completionBlank.setText(completionBlankTextUtils.transferToSpannableStringBuilder());
        // Registers onMeasuerSize, which is where the answer boxes are actually created.
        completionBlank.setLisener(this);

        if (doState == 0) {
            correctAnswer.setVisibility(View.GONE);
        } else {
            answerResult.setVisibility(View.INVISIBLE);
            correctAnswer.setVisibility(View.VISIBLE);
            if (doState == 3) {
                answerResult.setVisibility(View.VISIBLE);
                // Option state 1 counts as correct and hides the correct-answer text; any other
                // value shows the error verdict plus the answers.
                if (1 == topicBean.getOptionState()) {
                    answerResult.setText("回答正确\n");
                    answerResult.setTextColor(Color.parseColor("#00a0e9"));
                    correctAnswer.setVisibility(View.GONE);
                } else {
                    answerResult.setText("回答错误\n");
                    answerResult.setTextColor(Color.parseColor("#eb6100"));
                }
            }

            SpannableStringBuilder choiceBuilder = new SpannableStringBuilder("");
            choiceBuilder.append("正确答案：\n");
            StringBuilder answerBuilder = new StringBuilder("");
            // Correct-answer data is indexed by the option index, so it needs at least as many
            // entries as there are options. For example, answers {"3","three"} and {"5"} give the
            // lines "第1空：3 | three" and "第2空：5"; a blank whose answers are all empty is skipped,
            // yet later blanks keep their own numbers.
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                String[] answerContent = topicBean.getFillBlankCorrectBean().getData().get(i).getAnswerContent();
                StringBuilder singleAnswer = new StringBuilder("");

                for (String answer : answerContent) {
                    if (TextUtils.isEmpty(singleAnswer)) {
                        singleAnswer.append(answer);
                    } else {
                        singleAnswer.append(" | " + answer);
                    }
                }
                if (singleAnswer != null && !TextUtils.isEmpty(singleAnswer)) {
                    if (answerBuilder.length() == 0) {
                        answerBuilder.append("第" + (i + 1) + "空：" + singleAnswer);
                    } else {
                        answerBuilder.append("\n第" + (i + 1) + "空：" + singleAnswer);
                    }
                }
            }
            choiceBuilder.append(answerBuilder);
            correctAnswer.setText(choiceBuilder);

            // Statistics appear only when the topic carries a stat bean.
            if (topicBean.getStatBean() != null) {
                wrongNumStatView.setVisibility(View.VISIBLE);
                correctRatePresenter = new CorrectRatePresenter(wrongNumStatView);
                correctRatePresenter.setTopicBean(topicBean);
            } else {
                wrongNumStatView.setVisibility(View.GONE);
            }
        }
    }

    private void bindClicks() {
        hideKeyboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.hide_keyboard:
                hideJudgementKeyBoard();
                break;
        }
    }

    //添加答题空并且绑定答题选项数据
    public void addEditBox() {
        // Map keys are expected to run from 0 to size-1, because each rectangle is fetched by its
        // loop index.
        Map<Integer, RectF> blankRectMap = completionBlankTextUtils.getBlankRectMap();
        for (int i = 0; i < blankRectMap.keySet().size(); i++) {
            completionEditViewGroup.addView(newEditText(i, blankRectMap.get(i)));
        }
        completionEditViewGroup.requestLayout();
        isEditExist = true;
        // Saved answers are filled in before the TextWatchers are attached, so prefilling does not
        // write them back into the options.
        for (int i = 0; i < topicBean.getOptionList().size(); i++) {
            String content = topicBean.getOptionList().get(i).getStudentAnswer();
            if (!TextUtils.isEmpty(content)){
                etList.get(i).setText(content);
            }
        }
        Log.v("test","对etList遍历，etList.size = "+etList.size());
        for (int i = 0; i < etList.size(); i++) {
            TopicOptionBean topicOptionBean = topicBean.getOptionList().get(i);
            etList.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit, including those made through the arithmetic keyboard, is stored
                    // trimmed on the matching option at once.
                    topicOptionBean.setStudentAnswer(CommonUtils.nullToString(editable.toString()).trim());
                }
            });

            TopicContentBean contentBean = topicBean.getContentList().get(i);
            // Effectively final copy of the loop index for the anonymous listeners below.
            int index = i;
            // Only blanks whose keyboard type is "number" get the arithmetic keyboard; other
            // blanks keep the default input.
            if (contentBean.getKeyboradType().equals("number")) {
                etList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showJudgementKeyBoard(index, etList.get(index));
                    }
                });
                etList.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // On focus the system keyboard is hidden and the arithmetic one shown;
                        // losing focus hides the arithmetic keyboard.
                        if (b) {
                            CommonUtils.hideSystemSofeKeyboard(getActivity(), etList.get(index));
                            showJudgementKeyBoard(index, etList.get(index));
                        } else {
                            hideJudgementKeyBoard();
                        }
                    }
                });
            }
        }

        // In review mode, options with isRight 0 get the wrong-answer background, and every box is
        // disabled.
        if (doState != 0) {
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                if (topicBean.getOptionList().get(i).getIsRight() == 0) {
                    etList.get(i).setBackgroundResource(R.drawable.fill_blank_edittext_wrong_bg);
                }
                etList.get(i).setEnabled(false);
            }
        }
    }

    //根据给定的参数设置空格属性
    public EditText newEditText(int id, RectF rectF) {
        EditText editText = new EditText(getActivity());
        editText.setId(id);
        editText.setSingleLine();
        editText.setGravity(Gravity.CENTER);
        editText.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.round(rectF.width()), Math.round(rectF.height()));
        editText.setLayoutParams(layoutParams);
        editText.setTag(rectF);
        // Teacher accounts get a different box background from all other user types.
        if (userModule.getUserType().equals("teacher")) {
            editText.setBackgroundResource(R.drawable.database_fill_blank_edit_text_bg);
        } else {
            editText.setBackgroundResource(R.drawable.fill_blank_edittext_bg);
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_text_size));
        editText.setPadding(10, 0, 10, 0);
        etList.add(editText);
        Log.v("test","etList.add(editText)");
        return editText;
    }

    @Override
    public void onMeasuerSize(int width, int height) {
        LogUtils.v("onMeasuerSize:" + width + "," + height);
        // Sizes the box container to the reported size of the question view before the boxes are
        // placed on it.
        completionEditViewGroup.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        if (!isEditExist) {
            addEditBox();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the target box on every call, but changes visibility only when the keyboard is
     * hidden.
     */
    public void showJudgementKeyBoard(int position, EditText editText) {
        currentET = editText;
        if (mathsKeyboardView.getVisibility() != View.VISIBLE) {
            mathsKeyboardView.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
        }
    }

    public void hideJudgementKeyBoard() {
        mathsKeyboardView.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the current box's text: the "删除" key removes the last character, with no effect on
     * empty text, and any other key appends its label, so "12" plus "3" gives "123" and a delete
     * then gives "12". The cursor is then moved to the end, and setText also fires the box's
     * TextWatcher.
     */
    @Override
    public void keyboardCircleClick(String text) {
        String answerString = currentET.getText().toString();
        if (text.equals("删除")) {
            if (!TextUtils.isEmpty(answerString)) {
                answerString = answerString.substring(0, answerString.length() - 1);
            }
        } else {
            answerString += text;
        }
        currentET.setText(answerString);
        currentET.setSelection(answerString.length());
    }
}
