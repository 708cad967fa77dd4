/*
 * Shows an axis fill-in-the-blank question: a topic image scaled to the screen width, with one
 * EditText laid over it for each blank at positions given as fractions of the image, plus the
 * question's attachments in a list. doState 0 lets the student type, and each box's TextWatcher
 * writes the trimmed text into the matching TopicOptionBean, so the answers are held in topicBean.
 * Any other doState disables the boxes, marks wrong ones, lists the correct answers and, when
 * statistics exist, shows the wrong-count view. doState 3 also shows a right or wrong verdict.
 * Boxes, positions, options and correct-answer entries are matched by index.
 */
package com.cyrevel.wisdom.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.DoHomeworkTopicRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.AxisBlankPositionBean;
import com.cyrevel.wisdom.bean.AxisFBImageBean;
import com.cyrevel.wisdom.bean.SingleFBCorrectBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.CorrectRatePresenter;

import java.util.ArrayList;
import java.util.List;

public class DoAxisFillBlankFragment extends BaseFragment {

    /**
     * Stays -1 when the argument is absent, which initView treats like any non-zero state, that
     * is, review mode.
     */
    private int doState = -1;
    private TopicBean topicBean;
    private DoHomeworkTopicRecyclerAdapter doHomeworkTopicRecyclerAdapter;
    private CorrectRatePresenter correctRatePresenter;
    private UserModule userModule;
    private AxisFBImageBean imageBean;

    /**
     * Public so a caller can read the boxes. Entry i is the box placed for positionList entry i
     * and bound to option i.
     */
    public List<EditText> etList = new ArrayList<>();
    private List<AxisBlankPositionBean> positionList = new ArrayList<>();

    @BindView(R.id.topic_image)
    SimpleDraweeView topicImage;
    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.edit_text_container)
    AutoFrameLayout container;
    @BindView(R.id.correct_answer)
    TextView correctAnswer;
    @BindView(R.id.answer_result)
    TextView answerResult;
    @BindView(R.id.wrong_num_statistic_view)
    AutoRelativeLayout wrongNumStatView;

    public static DoAxisFillBlankFragment newInstance(TopicBean bean, int state) {
        DoAxisFillBlankFragment fragment = new DoAxisFillBlankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doState", state);
        bundle.putParcelable("TopicBean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
        View view = inflater.inflate(R.layout.fragment_do_axis_fill_blank_layout, container, false);
        ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {
        // Must be set before initTopicImage runs, because that method reads the user type to pick
        // box backgrounds.
        userModule = getUserModule();
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);

        doHomeworkTopicRecyclerAdapter = new DoHomeworkTopicRecyclerAdapter(getActivity());
        topicRecyclerView.setAdapter(doHomeworkTopicRecyclerAdapter);
        doHomeworkTopicRecyclerAdapter.setDataList(topicBean.getTopicAttachBeanList(), topicBean);

        initTopicImage();

        // In doState 0, used for answering, only the correct-answer text is hidden. In every other
        // state the verdict line starts INVISIBLE, keeping its space, and only doState 3 shows it.
        if (doState == 0) {
            correctAnswer.setVisibility(View.GONE);
        } else {
            answerResult.setVisibility(View.INVISIBLE);
            correctAnswer.setVisibility(View.VISIBLE);

            if (doState == 3) {
                answerResult.setVisibility(View.VISIBLE);
                // An option state of 1 means correct: the verdict reads answered correctly and the
                // correct answers are hidden. Any other value shows answered wrongly and leaves
                // the correct answers visible.
                if (1 != topicBean.getOptionState()) {
                    answerResult.setText("回答错误\n");
                    answerResult.setTextColor(Color.parseColor("#eb6100"));
                } else {
                    answerResult.setText("回答正确\n");
                    answerResult.setTextColor(Color.parseColor("#00a0e9"));
                    correctAnswer.setVisibility(View.GONE);
                }
            }

            // Builds a 正确答案： header followed by one line per blank. For example, accepted answers
            // {"3", "three"} for the first blank give the line 第1空：3 | three.
            SpannableStringBuilder choiceBuilder = new SpannableStringBuilder("");
            choiceBuilder.append("正确答案：\n");
            StringBuilder builder1 = new StringBuilder("");
            // The loop runs over the option count and indexes the correct-answer data by the same
            // i, so that data needs at least as many entries as there are options.
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                SingleFBCorrectBean singleFBCorrectBean = topicBean.getFillBlankCorrectBean().getData().get(i);
                String[] answerContent = singleFBCorrectBean.getAnswerContent();
                StringBuilder singleAnswer = new StringBuilder("");
                for (String answer : answerContent) {
                    if (TextUtils.isEmpty(singleAnswer)) {
                        singleAnswer.append(answer);
                    } else {
                        singleAnswer.append(" | " + answer);
                    }
                }
                // A blank with no accepted answers adds no line, but numbering still uses i + 1,
                // so blanks 1 and 3 can appear with 2 missing. A newline goes before every line
                // except the first.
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

            // The wrong-count view appears, and its presenter is created, only when the topic
            // carries statistics.
            if (topicBean.getStatBean() != null) {
                wrongNumStatView.setVisibility(View.VISIBLE);
                correctRatePresenter = new CorrectRatePresenter(wrongNumStatView);
                correctRatePresenter.setTopicBean(topicBean);
            } else {
                wrongNumStatView.setVisibility(View.GONE);
            }
        }
    }

    private void initTopicImage() {
        imageBean = topicBean.getAxisFBBean().getImage();
        positionList = topicBean.getAxisFBBean().getData();

        // The image spans the screen width minus a 10dp margin on each side. Its height keeps the
        // aspect ratio using integer arithmetic: a 1080px screen at 3x density gives 1080 - 60 =
        // 1020, and an 800 by 600 image gives 1020 * 600 / 800 = 765.
        int imageWidth = CommonUtils.getDisplayMetricsWidth(getActivity()) - CommonUtils.dip2px(getActivity(), 10) * 2;
        int imageHeight = imageWidth * imageBean.getH() / imageBean.getW();

        ViewGroup.LayoutParams layoutParams = topicImage.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        topicImage.setLayoutParams(layoutParams);

        ImageLoader.loadImage(topicImage, imageBean.getUrl());

        // Place one input box over the image for each blank, using relative position and size
        for (int i = 0; i < positionList.size(); i++) {
            AxisBlankPositionBean positionBean = positionList.get(i);
            final EditText et = new EditText(getActivity());

            // Each position value is a fraction of the image size, and the casts below truncate.
            // On a 1020 by 765 image, x 0.1, y 0.5, w 0.2 and h 0.1 give left 102, top 382, width
            // 204 and height 76.
            double editWidth = imageWidth * positionBean.getW();
            double editHeight = imageHeight * positionBean.getH();
            double editX = imageWidth * positionBean.getX();
            double editY = imageHeight * positionBean.getY();

            FrameLayout.LayoutParams etlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            etlp.width = (int) editWidth;
            etlp.height = (int) editHeight;
            etlp.leftMargin = (int) editX;
            etlp.topMargin = (int) editY;
            et.setLayoutParams(etlp);
            // Teachers and students get different box backgrounds. In review mode a wrong answer's
            // background is replaced later.
            if (userModule.getUserType().equals("teacher")) {
                et.setBackgroundResource(R.drawable.database_fill_blank_edit_text_bg);
            } else {
                et.setBackgroundResource(R.drawable.fill_blank_edittext_bg);
            }
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_text_size));
            et.setPadding(10, 0, 10, 0);
            et.setTextColor(Color.parseColor("#000000"));
            et.setGravity(Gravity.CENTER);

            et.setInputType(InputType.TYPE_CLASS_TEXT);

            container.addView(et);
            etList.add(et);
        }

        // Saved answers are filled in before any TextWatcher is attached, so restoring them does
        // not write back into the options. The option list must not be longer than the number of
        // boxes, or etList.get(i) fails.
        for (int i = 0; i < topicBean.getOptionList().size(); i++) {
            String content = topicBean.getOptionList().get(i).getStudentAnswer();
            if (!TextUtils.isEmpty(content)) {
                etList.get(i).setText(content);
            }
        }

        // Each watcher captures its own option, so typing in box i updates only option i. It
        // stores the text after passing it through CommonUtils.nullToString and trimming it.
        for (int i = 0; i < etList.size(); i++) {
            final TopicOptionBean topicOptionBean = topicBean.getOptionList().get(i);
            etList.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    topicOptionBean.setStudentAnswer(CommonUtils.nullToString(s.toString()).trim());
                }
            });
        }

        // In review mode every box is disabled, and each box whose option has isRight 0 gets the
        // wrong-answer background.
        if (doState != 0) {
            for (int i = 0; i < topicBean.getOptionList().size(); i++) {
                TopicOptionBean bean = topicBean.getOptionList().get(i);
                if (bean.getIsRight() == 0) {
                    etList.get(i).setBackgroundResource(R.drawable.fill_blank_edittext_wrong_bg);
                }
                etList.get(i).setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
