/*
 * Shows a select-to-fill-blank question: a text view draws the question with its blanks, and when
 * that view reports its measured size, one EditText per blank is laid over it in an overlay group.
 * Tapping a blank shows an in-page option keyboard and sets editPosition. Tapping an option then
 * writes that option's content into the chosen blank and its answer bean. Each blank's text
 * watcher copies the trimmed text back into the matching option bean, so topicBean holds the
 * answers. When doState is not 0, the blanks are disabled, wrong ones are marked and the correct
 * answers are listed per blank.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.ui.completion.BlankTextUtils;
import com.cyrevel.ui.completion.CEditViewGroup;
import com.cyrevel.ui.completion.DraweeTextView;
import com.cyrevel.ui.flowlayout.FlowLayout;
import com.cyrevel.ui.flowlayout.TagAdapter;
import com.cyrevel.ui.flowlayout.TagFlowLayout;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.SingleFBCorrectBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the size listener so completionBlank can call onMeasuerSize once it is measured, and
 * View.OnClickListener for the hide-keyboard button.
 */
public class DoSelectFillBlankFragment extends BaseFragment implements DraweeTextView.OnViewSizeChangeListener, View.OnClickListener {

    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    @BindView(R.id.completionBlank)
    DraweeTextView completionBlank;
    private BlankTextUtils completionBlankTextUtils;
    private TopicBean topicBean;
    @BindView(R.id.editBlankArray)
    CEditViewGroup completionEditViewGroup;

    @BindView(R.id.select_fill_blank_keyboard_view)
    AutoFrameLayout keyboardView;
    @BindView(R.id.hide_keyboard)
    ImageView hideKeyboard;
    @BindView(R.id.option_flow_layout)
    TagFlowLayout optionFlowLayout;
    private TagAdapter<TopicOptionBean> topicOptionAdapter;
    @BindView(R.id.space_view)
    View spaceView;

    /**
     * Marker string handed to BlankTextUtils together with the topic when the question text is
     * built.
     */
    private final String replaceChar = "$##$";

    /**
     * Stays -1 if the argument is missing; since -1 is not 0, the fragment then takes the
     * read-only branch in initView and addEditBox.
     */
    private int doState = -1;

    @BindView(R.id.correct_answer)
    TextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;
    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;
    private CorrectRatePresenter correctRatePresenter;
    /**
     * Guards addEditBox so that later size callbacks do not add duplicate EditTexts or duplicate
     * etList entries.
     */
    private boolean isEditExist = false;
    private UserModule userModule;
    /**
     * Index i is blank i: newEditText appends in blank order, and addEditBox and onTagClick index
     * it with the same positions as topicBean.getOptionList().
     */
    public List<EditText> etList = new ArrayList<>();

    public static DoSelectFillBlankFragment newInstance(TopicBean topicBean, int doState) {
        DoSelectFillBlankFragment doOptionSelectFragment = new DoSelectFillBlankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doState", doState);
        bundle.putParcelable("TopicBean", topicBean);
        doOptionSelectFragment.setArguments(bundle);
        return doOptionSelectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The containsKey checks keep the field defaults when the fragment is built without
        // newInstance.
        if (bundle != null && bundle.containsKey("doState")) {
            doState = bundle.getInt("doState");
        }
        if (bundle != null && bundle.containsKey("TopicBean")) {
            topicBean = bundle.getParcelable("TopicBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_do_select_fill_blank_layout, container, false);
        ButterKnife.bind(this, view);
        // initView reads the bound view fields and topicBean, so it must run after
        // ButterKnife.bind and after onCreate has read the arguments.
        initView(inflater);
        bindClicks();

        return view;
    }

    private void initView(final LayoutInflater inflater) {
        userModule = getUserModule();

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);

        completionBlank.setGravity(Gravity.CENTER_VERTICAL);
        completionBlank.getPaint().setTextSize(getResources().getDimension(R.dimen.middle_text_size));
        // editTextWidth is set by its field initializer before any lifecycle call, so the value
        // passed here is AutoUtils.transformValue(220).
        completionBlankTextUtils = new BlankTextUtils(topicBean, replaceChar, completionBlank.getPaint(), AutoUtils.transformValue(editTextWidth));
        completionBlank.setText(completionBlankTextUtils.transferToSpannableStringBuilder());
        // Registers this fragment so the view can call back with onMeasuerSize, which is where the
        // blank EditTexts are created.
        completionBlank.setLisener(this);

        //初始化选填数据
        topicOptionAdapter = new TagAdapter<TopicOptionBean>() {
            @Override
            public View getView(FlowLayout parent, int position, TopicOptionBean data) {
                View v = inflater.inflate(R.layout.adapter_database_flow_layout_option_item, optionFlowLayout, false);
                TextView text = v.findViewById(R.id.option_text);
                SimpleDraweeView image = v.findViewById(R.id.option_attach);
                text.setBackgroundResource(R.drawable.select_fill_blank_keyboard_bg);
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
        optionFlowLayout.setAdapter(topicOptionAdapter);
        topicOptionAdapter.setStringList(topicBean.getSelectFillBlankoptionList());
        optionFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes the option list shown in the flow layout, while editPosition
                // indexes the blank last chosen through showKeyBoard. setText also fires that
                // blank's watcher, which stores the trimmed content. setSelection moves the cursor
                // to the end, and returning true consumes the click.
                TopicOptionBean optionBean = topicBean.getSelectFillBlankoptionList().get(position);
                topicBean.getOptionList().get(editPosition).setStudentAnswer(optionBean.getOptionContent());
                etList.get(editPosition).setText(optionBean.getOptionContent());
                etList.get(editPosition).setSelection(optionBean.getOptionContent().length());
                return true;
            }
        });

        //界面显示状态
        if (doState == 0) {
            // In answering mode only the correct-answer panel is hidden.
            correctAnswer.setVisibility(View.GONE);
        } else {
            answerResult.setVisibility(View.INVISIBLE);
            correctAnswer.setVisibility(View.VISIBLE);
            // Only doState 3 shows the result line. An optionState of 1 counts as correct and
            // hides the correct-answer panel; any other value shows the wrong-answer text and
            // keeps the panel.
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
            choiceBuilder.append("正确答案：\n");
            StringBuilder builder1 = new StringBuilder("");
            // Answer data is read by the same index as the blanks, so getData() needs at least as
            // many entries as getOptionList(). Example: blank 1 has answers {"a","b"} and blank 2
            // has none, giving "第1空：a | b". Blank 2 is skipped, but the numbering keeps i + 1.
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                String[] answerContent = topicBean.getFillBlankCorrectBean().getData().get(i).getAnswerText();
                StringBuilder singleAnswer = new StringBuilder("");

                for (String answer : answerContent) {
                    if (TextUtils.isEmpty(singleAnswer)) {
                        singleAnswer.append(answer);
                    } else {
                        singleAnswer.append(" | " + answer);
                    }
                }

                // Blanks with no answer text are left out. Only the first listed blank is written
                // without a leading newline.
                if (singleAnswer != null && !TextUtils.isEmpty(singleAnswer)) {
                    if (builder1.length() == 0) {
                        builder1.append("第" + (i + 1) + "空：" + singleAnswer);
                    } else {
                        builder1.append("\n第" + (i + 1) + "空：" + singleAnswer);
                    }
                }

            }
            choiceBuilder.append(builder1);
            correctAnswer.setText(choiceBuilder);

            // The wrong-count panel is shown and filled by CorrectRatePresenter only when the
            // topic carries stat data.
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
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.hide_keyboard:
                hideKeyBoard();
                break;
        }
    }

    /**
     * Hides the keyboard and its spacer together. editPosition is left unchanged, so a later
     * option tap still targets the last chosen blank.
     */
    public void hideKeyBoard() {
        keyboardView.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);

    }

    /**
     * editPosition is updated even when the keyboard is already showing, so switching blanks
     * retargets option taps.
     */
    public void showKeyBoard(int position) {
        editPosition = position;
        if (keyboardView.getVisibility() != View.VISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
        }
    }


    public void addEditBox() {

        Map<Integer, RectF> blankRectMap = completionBlankTextUtils.getBlankRectMap();
        // Loops by key count and looks up keys 0 to n-1, so the map's keys must be exactly those.
        // Each newEditText call also appends to etList.
        for (int i = 0; i < blankRectMap.keySet().size(); i++) {
            completionEditViewGroup.addView(newEditText(i, blankRectMap.get(Integer.valueOf(i))));
        }
        completionEditViewGroup.requestLayout();
        isEditExist = true;

        // Saved answers are restored before the watchers are attached, so restoring does not write
        // back into the beans. etList must have at least as many entries as optionList.
        for (int i = 0; i < topicBean.getOptionList().size(); i++) {
            String content = topicBean.getOptionList().get(i).getStudentAnswer();
            if (!TextUtils.isEmpty(content)) {
                etList.get(i).setText(content);
            }
        }

        //添加内容几点变化监听
        Log.v("test", "对etList遍历，etList.size = " + etList.size());
        for (int i = 0; i < etList.size(); i++) {
            final int position = i;
            final TopicOptionBean topicOptionBean = topicBean.getOptionList().get(i);
            etList.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only the stored answer is trimmed; the field itself keeps what was typed.
                    topicOptionBean.setStudentAnswer(CommonUtils.nullToString(editable.toString()).trim());
                }
            });

            etList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyBoard(position);
                }
            });

            // On focus gain, CommonUtils.hideSystemSofeKeyboard is called and the option keyboard
            // is shown for this blank. On focus loss, the option keyboard is hidden. When focus
            // moves between blanks, the old blank's loss runs before the new blank's gain, so the
            // keyboard ends up shown.
            etList.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        CommonUtils.hideSystemSofeKeyboard(getActivity(), (EditText) v);
                        showKeyBoard(position);
                    } else {
                        hideKeyBoard();
                    }
                }
            });


        }

        //根据题目状态处理
        if (doState != 0) {
            // An isRight of 0 gets the wrong-answer background. Every blank is disabled whatever
            // its result.
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                if (topicBean.getOptionList().get(i).getIsRight() == 0) {
                    etList.get(i).setBackgroundResource(R.drawable.fill_blank_edittext_wrong_bg);
                }
                etList.get(i).setEnabled(false);

            }

        }

    }


    /**
     * 创建EditText，并设置父容器的LayoutParams
     */
    public EditText newEditText(int id, RectF rectF) {
        EditText editText = new EditText(getActivity());
        editText.setId(id);
        editText.setSingleLine();
        editText.setGravity(Gravity.CENTER);
        editText.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.round(rectF.width()), Math.round(rectF.height()));
        editText.setLayoutParams(layoutParams);
        editText.setTag(rectF);

        // Teachers get a different blank background from every other user type.
        if (userModule.getUserType().equals("teacher")) {
            editText.setBackgroundResource(R.drawable.database_fill_blank_edit_text_bg);
        } else {
            editText.setBackgroundResource(R.drawable.fill_blank_edittext_bg);
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_text_size));
        // Padding is in raw pixels, while the text size uses the dimension resource in pixels.
        editText.setPadding(10, 0, 10, 0);

        etList.add(editText);
        Log.v("test", "etList.add(editText)");
        return editText;
    }

    @Override
    public void onMeasuerSize(int width, int height) {
        LogUtils.v("onMeasuerSize:" + width + "," + height);
        completionEditViewGroup.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        if (!isEditExist) {
            addEditBox();
        }
    }

    private int editTextWidth = 220;
    /**
     * Stays -1 until a blank is clicked or focused.
     */
    private int editPosition =-1;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
