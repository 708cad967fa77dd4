/*
 * Shows one oral-arithmetic topic as a fill-in text with an EditText placed over each blank, and
 * fills those boxes from a custom on-screen keyboard. newInstance puts the TopicBean and doState
 * into the arguments, and onCreate reads them back. onCreateView binds the views, then initView
 * draws the topic and its attachments and, outside answering mode, the correct answers, the result
 * and the statistics. When the text view reports its measured size, onMeasuerSize sizes the
 * overlay and addEditBox builds the boxes once from MathsBlankTextUtils' blank rectangles.
 * addEditBox also restores saved answers and adds listeners that write each edit back into the
 * option's student answer array.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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

import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.ui.completion.CEditViewGroup;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.ui.completion.MathsBlankTextUtils;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.ArithMeticKeyboardPresenter;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoOralMathFragment extends BaseFragment implements View.OnClickListener, DraweeTextView.OnViewSizeChangeListener, ArithMeticKeyboardPresenter.KeyboardCircleListener {
    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.space_view)
    View spaceView;
    @BindView(R.id.hide_keyboard)
    ImageView hideKeyboard;
    @BindView(R.id.maths_keyboard_view)
    AutoFrameLayout mathsKeyboardView;
    @BindView(R.id.correct_answer)
    TextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;
    @BindView(R.id.completionBlank)
    DraweeTextView completionBlank;
    @BindView(R.id.editBlankArray)
    CEditViewGroup completionEditViewGroup;
    @BindView(R.id.arithmetic_keyboard_view)
    public View keyboardView;
    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;

    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    private CorrectRatePresenter correctRatePresenter;
    /**
     * Handed to MathsBlankTextUtils together with the joined topic text when the blank layout is
     * worked out.
     */
    private final String replaceChar = "?";
    private MathsBlankTextUtils mathsBlankTextUtils;
    /**
     * Set by addEditBox so the boxes are built only on the first size report; later onMeasuerSize
     * calls only resize the overlay.
     */
    private boolean isEditExist = false;
    /**
     * Boxes in the order newEditText creates them. Index k is the box for blank k, and in
     * addEditBox it is also the k-th student answer counted across all options in order.
     */
    public List<EditText> etList = new ArrayList<>();
    private ArithMeticKeyboardPresenter arithMeticKeyboardPresenter;
    private TopicBean topicBean;
    /**
     * Design-size width of one blank, scaled by AutoUtils.transformValue before
     * MathsBlankTextUtils uses it to reserve space in the text.
     */
    private int editTextWidth = 220;
    private UserModule userModule;
    /**
     * Set when a box is clicked or gains focus; keyboardCircleClick edits this box, so a box must
     * have been selected before any key tap.
     */
    private EditText currentET;
    /**
     * -1 when no argument is given. 0 is answering mode, with editable boxes and hidden answers; 3
     * also shows the right/wrong result; any other value shows the answers and disables the boxes.
     */
    private int doState = -1;



    /**
     * Stores the values under the keys "doState" and "TopicBean", which onCreate reads back, so
     * they stay in the fragment's arguments when it is recreated.
     */
    public static DoOralMathFragment newInstance(TopicBean topicBean, int doState) {
        DoOralMathFragment f = new DoOralMathFragment();

        Bundle b = new Bundle();
        b.putInt("doState", doState);
        b.putParcelable("TopicBean", topicBean);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Each key is checked on its own, so a missing argument keeps its default: doState -1,
        // topicBean null.
        if (bundle != null && bundle.containsKey("doState")) {
            doState = bundle.getInt("doState");
        }
        if (bundle != null && bundle.containsKey("TopicBean")) {
            topicBean = bundle.getParcelable("TopicBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_do_oral_maths_layout, container, false);
        // Binding must come before initView, which reads the bound fields.
        ButterKnife.bind(DoOralMathFragment.this, view);
        initView();
        bindClicks();

        return view;
    }


    private void bindClicks() {
        hideKeyboard.setOnClickListener(this);
    }

    private void initView() {
        userModule = getUserModule();
        // Passing this as the listener routes key taps into keyboardCircleClick.
        arithMeticKeyboardPresenter = new ArithMeticKeyboardPresenter(keyboardView, this);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);


        String topic = initTopic();
        completionBlank.setGravity(Gravity.CENTER_VERTICAL);
        // The helper measures with completionBlank's own paint, so the blank rectangles it records
        // match how that view draws the spannable it returns.
        mathsBlankTextUtils = new MathsBlankTextUtils(topicBean, replaceChar, completionBlank.getPaint(), AutoUtils.transformValue(editTextWidth));
        completionBlank.setText(mathsBlankTextUtils.transferToSpannableStringBuilder(topic));
        // The size callback drives addEditBox, so boxes are created only after the text has been
        // laid out.
        completionBlank.setLisener(this);//设置尺寸改变接口
        if (doState == 0) {//在做作业状态
            correctAnswer.setVisibility(View.GONE);
        } else {
            answerResult.setVisibility(View.INVISIBLE);//用来统计答题结果对错的
            correctAnswer.setVisibility(View.VISIBLE);

            if (doState == 3) {//显示对错结果
                answerResult.setVisibility(View.VISIBLE);//用来统计答题结果对错的
                // Only an option state of 1 counts as correct; any other value is shown as wrong.
                // The correct-answer panel stays visible only for a wrong answer.
                if (1 != topicBean.getOptionState()) {
                    answerResult.setText("回答错误\n");
                    answerResult.setTextColor(Color.parseColor("#eb6100"));
                } else {
                    answerResult.setText("回答正确\n");
                    answerResult.setTextColor(Color.parseColor("#00a0e9"));//蓝色
                    correctAnswer.setVisibility(View.GONE);
                }
            }


            SpannableStringBuilder choiceBuilder = new SpannableStringBuilder("");
            choiceBuilder.append("正确答案：\n");
            StringBuilder builder1 = new StringBuilder("");
            // Example: options with answers {"3"} and {"5","7"} give "正确答案：\n第1题：3\n第2题：5,7".
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                if (i == 0) {
                    builder1.append("第" + (i + 1) + "题：");
                } else {
                    builder1.append("\n" + "第" + (i + 1) + "题：");
                }
                StringBuilder answer = new StringBuilder("");
                for (String temp : topicBean.getOptionList().get(i).getAnswer()) {
                    // A comma goes in only before the second and later answers of the same option.
                    if (TextUtils.isEmpty(answer)) {
                        answer.append(temp);
                    } else {
                        answer.append("," + temp);
                    }
                }
                builder1.append(answer);
            }


            choiceBuilder.append(builder1);
            correctAnswer.setText(choiceBuilder);

            // The statistics panel is shown only when the topic carries a StatBean.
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
     * Joins option contents into one line per option; an empty option list gives "". Example:
     * "1+2=?" and "3+4=?" become "1+2=?\n3+4=?". The newline is added only once the builder holds
     * text, so an empty first content adds no line.
     */
    private String initTopic() {

        StringBuilder builder = new StringBuilder("");
        for (TopicOptionBean optionBean : topicBean.getOptionList()) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("\n" + optionBean.getOptionContent());
            } else {
                builder.append(optionBean.getOptionContent());
            }
        }

        return builder.toString();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void showJudgementKeyBoard(int position, EditText editText) {
        // Records the target box before showing the keyboard, so later key taps go to it; the
        // spacer view is shown and hidden together with the keyboard.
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


    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }


    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        // Only the hide-keyboard button is handled here.
        switch (view.getId()) {
            case R.id.hide_keyboard:
                hideJudgementKeyBoard();
                break;
        }

    }


    @Override
    public void onMeasuerSize(int width, int height) {
        // The overlay gets the text's measured size, so blank rectangles in the text's coordinates
        // line up with the boxes placed inside it.
        completionEditViewGroup.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        if (!isEditExist) {
            addEditBox();
        }

    }


    public void addEditBox() {
        // Keys are read as 0 to size-1, so they are expected to run consecutively from 0; each box
        // takes its key as its view id.
        Map<Integer, RectF> blankRectMap = mathsBlankTextUtils.getBlankRectMap();//获取输入框在大框中的位置坐标。
        for (int i = 0; i < blankRectMap.keySet().size(); i++) {
            //添加position到EditText中
            completionEditViewGroup.addView(newEditText(i, blankRectMap.get(i)));
        }
        completionEditViewGroup.requestLayout();
        isEditExist = true;

        // Fills box i with option i's saved answer when it is non-empty; the per-blank loop below
        // can overwrite these boxes.
        for (int i = 0; i < topicBean.getOptionList().size(); i++) {

            String content = topicBean.getOptionList().get(i).getStudentAnswer();
            if (!TextUtils.isEmpty(content)) {
                etList.get(i).setText(content);
            }

        }
        // editPosition runs across all options into etList, while answerNum restarts for each
        // option. Example: options with 2 and 1 blanks map boxes 0 and 1 to option 0's entries [0]
        // and [1], and box 2 to option 1's entry [0].
        int editPosition = 0;

        // 题目同步初始化
        for (final TopicOptionBean optionBean : topicBean.getOptionList()) {

            int answerNum = 0;
            for (final String s1 : optionBean.getStudentMathsAnswer()) {
                // Final copies are needed because the listeners capture them while the loop
                // counters keep changing.
                final int editPos = editPosition;
                final int positon = answerNum;

                // Null or empty entries become "" so the array holds no nulls; non-empty ones are
                // shown in their box.
                if (TextUtils.isEmpty(optionBean.getStudentMathsAnswer()[answerNum])) {
                    optionBean.getStudentMathsAnswer()[answerNum] = "";
                } else {
                    etList.get(editPosition).setText(optionBean.getStudentMathsAnswer()[answerNum]);
                }
                // 给EditText绑定一个改变的监听，监听改变的值
                etList.get(editPosition).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        optionBean.getStudentMathsAnswer()[positon] = s.toString();
                    }
                });
                etList.get(editPosition).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showJudgementKeyBoard(editPos, etList.get(editPos));

                    }
                });
                etList.get(editPosition).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Hides the system keyboard so that only the custom keyboard edits the
                        // box.
                        if (hasFocus) {
                            // 此处为得到焦点时的处理内容
                            CommonUtils.hideSystemSofeKeyboard(getActivity(), etList.get(editPos));//不显示系统键盘
                            showJudgementKeyBoard(editPos, etList.get(editPos));
                        } else {
                            hideJudgementKeyBoard();
                            // 此处为失去焦点时的处理内容
                        }
                    }
                });
                editPosition++;
                answerNum++;
            }
        }

        // Outside answering mode the answers are shown read-only.
        if (doState != 0) {
            for (EditText text : etList) {
                text.setEnabled(false);
            }
        }
    }


    //创建EditText 并设置参数，利用MathsBlankTextUtils类中的getBlankRectMap（）方法，返回Map结构，Key为对应的position,可以对输入框在大框中进行定位。
    public EditText newEditText(int id, RectF rectF) {
        // Sizes the box to its blank rectangle, rounded to whole pixels, and keeps the rectangle
        // in its tag. The box is added to etList, so the order of calls decides its index.
        EditText editText = new EditText(getActivity());
        editText.setId(id);
        editText.setSingleLine();// 设置单行
        editText.setGravity(Gravity.CENTER);// 设置内容居中
        editText.setTextColor(Color.BLACK);
        editText.setLayoutParams(new FrameLayout.LayoutParams(Math.round(rectF.width()), Math.round(rectF.height())));
        editText.setTag(rectF);//这个rectF是目前传进来的参数值，
        editText.setBackgroundResource(R.drawable.fill_blank_edittext_bg);
        // Teacher accounts get a different box background from all other users.
        if (userModule.getUserType().equals("teacher")) {
            editText.setBackgroundResource(R.drawable.database_fill_blank_edit_text_bg);
        } else {
            editText.setBackgroundResource(R.drawable.fill_blank_edittext_bg);
        }
        // getDimension already returns pixels, so the size is applied in px units.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_text_size));
        editText.setPadding(10, 0, 10, 0);
        etList.add(editText);
        Log.v("test", "etList.add(editText)");
        return editText;
    }


    @Override
    public void keyboardCircleClick(String text) {
        // "删除" removes the last character and any other key is appended. For example, "12" becomes
        // "123" on "3" and "1" on delete, and delete on an empty box leaves it empty. The cursor
        // is then moved to the end.
        String answerString = currentET.getText().toString();
        if (text.equals("删除")) {
            if (!TextUtils.isEmpty(answerString)) {
                answerString = answerString.substring(0, answerString.length() - 1);
            }
        } else {
            answerString = answerString + text;
        }
        currentET.setText(answerString);
        currentET.setSelection(answerString.length());
    }
}
