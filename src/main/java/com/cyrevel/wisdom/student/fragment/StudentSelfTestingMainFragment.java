/*
 * Builds a self-test menu of four entries over a background image that fills the screen width.
 * Each entry is an image plus a label, placed at fixed fractions of that background. Placement
 * happens once, when the view is created. The scroll view then jumps to its bottom. Taps on an
 * entry go to a host-supplied listener with a type code: 0, 1 or 2, or a separate call for exams.
 * The back arrow finishes the hosting activity.
 */
package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.minxue.R;

public class StudentSelfTestingMainFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.scrollview)
    ScrollView scrollView;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.basic_practice_text)
    TextView basicPracticeText;
    @BindView(R.id.chinese_oral_practice_text)
    TextView chineseOralPracticeText;
    @BindView(R.id.english_oral_practice_text)
    TextView englishOralPracticeText;
    @BindView(R.id.exam_text)
    TextView examText;
    @BindView(R.id.basic_practice_image)
    ImageView basicPracticeImage;
    @BindView(R.id.english_oral_practice_image)
    ImageView englishOralPracticeImage;
    @BindView(R.id.exam_image)
    ImageView examImage;
    @BindView(R.id.chinese_oral_practice_image)
    ImageView chineseOralPracticeImage;

    /**
     * Both stay -1 until initViews runs; setViewLayoutParams scales every position and size from
     * them, so it must not be called earlier.
     */
    private int backgroundWidth = -1;
    private int backgroundHeight = -1;

    /**
     * The arguments Bundle is empty; the fragment reads no arguments.
     */
    public static StudentSelfTestingMainFragment newInstance() {
        StudentSelfTestingMainFragment f = new StudentSelfTestingMainFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * Stays null until the host calls setListener; every tap branch checks it, so taps before then
     * do nothing.
     */
    private StudentSelfTestingListener listener;

    public void setListener(StudentSelfTestingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_self_testing_layout, null, false);
        // Binding has to come before initViews and bindClick, because both use the bound view
        // fields.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        backgroundWidth = CommonUtils.getDisplayMetricsWidth(getActivity());
        // The background height follows a 1080 by 1920 proportion of the screen width. Multiplying
        // before dividing keeps integer truncation to one step: a 720 px width gives 720 * 1920 /
        // 1080 = 1280.
        backgroundHeight = backgroundWidth * 1920 / 1080;

        setViewLayoutParams(basicPracticeImage, 0.4, 0.26, 0.42, 0.61);
        setViewLayoutParams(basicPracticeText, 0.23, 0.06, 0.51, 0.58);
        setViewLayoutParams(englishOralPracticeImage, 0.31, 0.09, 0.21, 0.52);
        setViewLayoutParams(englishOralPracticeText, 0.34, 0.06, 0.2, 0.48);
        setViewLayoutParams(examImage, 0.3, 0.16, 0.53, 0.35);
        setViewLayoutParams(examText, 0.15, 0.06, 0.6, 0.3);
        setViewLayoutParams(chineseOralPracticeImage, 0.49, 0.2, 0.04, 0.09);
        setViewLayoutParams(chineseOralPracticeText, 0.34, 0.06, 0.15, 0.08);

        // Posting defers the scroll until after layout, when the content height is known;
        // scrolling right away would not reach the bottom yet.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Turns fractions of the background into absolute FrameLayout size and margins, with width and
     * left measured against the width and height and top against the height. For
     * basicPracticeImage at 720 by 1280: width 288, height 332 (332.8 truncated), left 302
     * (302.4), top 780 (780.8).
     */
    private void setViewLayoutParams(View view, double wRatio, double hRatio, double xRatio, double yRatio) {
        double width = backgroundWidth * wRatio;
        double height = backgroundHeight * hRatio;
        double x = backgroundWidth * xRatio;
        double y = backgroundHeight * yRatio;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        layoutParams.leftMargin = (int) x;
        layoutParams.topMargin = (int) y;

        view.setLayoutParams(layoutParams);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        basicPracticeText.setOnClickListener(this);
        basicPracticeImage.setOnClickListener(this);
        englishOralPracticeText.setOnClickListener(this);
        englishOralPracticeImage.setOnClickListener(this);
        examText.setOnClickListener(this);
        examImage.setOnClickListener(this);
        chineseOralPracticeText.setOnClickListener(this);
        chineseOralPracticeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are not handled here but passed to the base class's onClickViewAnimal.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Each entry's image and label share one case, so either one opens the same screen.
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().finish();
                break;
            case R.id.basic_practice_text:
            case R.id.basic_practice_image:
                if (listener != null) {
                    listener.openSTCatalogChooseFragment(0);
                }
                break;
            case R.id.english_oral_practice_text:
            case R.id.english_oral_practice_image:
                if (listener != null) {
                    listener.openSTCatalogChooseFragment(1);
                }
                break;
            case R.id.exam_text:
            case R.id.exam_image:
                if (listener != null) {
                    listener.openStudentExamChooseFragment();
                }
                break;
            case R.id.chinese_oral_practice_text:
            case R.id.chinese_oral_practice_image:
                if (listener != null) {
                    listener.openSTCatalogChooseFragment(2);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public interface StudentSelfTestingListener {
        void openSTCatalogChooseFragment(int selfTestType);

        void openExamDetailChooseFragment(ResourcePackageBean resourcePackageBean);

        void openStudentExamChooseFragment();
    }

}
