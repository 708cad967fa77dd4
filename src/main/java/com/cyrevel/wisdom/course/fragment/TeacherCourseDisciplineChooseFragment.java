/*
 * Shows the teacher's subject-choice screen: four subject cards, a grade label, and back, search,
 * collection and tool buttons. When the view is created, initViews reads the grade code saved for
 * the current user from ChooseGradePreferences, using "1" if none is saved. It shows that code's
 * label and builds a bottom popup that lists the grade labels. Picking a popup row stores a new
 * grade code, saves it for the user and updates the label. Taps on a subject card send a subject
 * key and the current grade code to the TeacherCourseControlListener. onAttach must run before
 * onCreateView, because initViews needs the stored activity.
 */
package com.cyrevel.wisdom.course.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.ui.autolayout.AutoCardView;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.ChooseGradePreferences;

import java.util.ArrayList;

/**
 * 教材目录选择 课本
 */
public class TeacherCourseDisciplineChooseFragment extends BaseFragment implements View.OnClickListener, ScreenBottomStandardPopuWindow.OnScreenBottomListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.chinese_view)
    AutoCardView chineseView;
    @BindView(R.id.maths_view)
    AutoCardView mathsView;
    @BindView(R.id.english_view)
    AutoCardView englishView;
    @BindView(R.id.extra_view)
    AutoCardView extraView;
    @BindView(R.id.grade_choose)
    TextView gradeText;
    @BindView(com.jph.takephoto.R.id.search_button)
    ImageView search;
    @BindView(R.id.collect_button)
    ImageView collect;
    @BindView(R.id.tool_button)
    ImageView toolButton;

    /**
     * Grade code held as a string from "1" to "12". It is empty until initViews reads the
     * preferences. Each subject tap passes it to openCourseListFragment, and onItemClick
     * overwrites and saves it.
     */
    private String grade = "";
    /**
     * Set in onAttach. It is used to read and write ChooseGradePreferences, to build the popup and
     * to finish the screen on back.
     */
    private Activity activity;
    /**
     * May stay null. Every branch that forwards to it checks for null first, so without a listener
     * those taps do nothing.
     */
    private TeacherCourseControlListener listener;
    private UserModule userModule;
    private ScreenBottomStandardPopuWindow popuWindow;
    /**
     * Popup labels, where index p corresponds to grade code p+1. It is cleared before being filled
     * in initViews, so building the view again does not duplicate entries.
     */
    private ArrayList<String> dataList = new ArrayList<>();

    /**
     * The argument bundle is left empty; all state comes from preferences and setListener.
     */
    public static TeacherCourseDisciplineChooseFragment newInstance() {
        TeacherCourseDisciplineChooseFragment f = new TeacherCourseDisciplineChooseFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_course_discipline_choose_layout, null, false);
        // Binding must come before initViews and bindClick, because both use the bound view fields
        // directly.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    public void setListener(TeacherCourseControlListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        userModule = getUserModule();
        dataList.clear();
        dataList.add("一年级");
        dataList.add("二年级");
        dataList.add("三年级");
        dataList.add("四年级");
        dataList.add("五年级");
        dataList.add("六年级");
        dataList.add("初一");
        dataList.add("初二");
        dataList.add("初三");
        // The preference key is the user id turned into a string, so user id 42 reads key "42".
        grade = ChooseGradePreferences.getGradeChosen(activity,userModule.getUserId()+"");
        // A missing or empty saved value falls back to code "1", which shows the first label.
        if(TextUtils.isEmpty(grade)){
            grade = "1";
        }
        // Codes "1" to "12" each set a label. Any other non-empty value leaves the layout's own
        // text in place, while grade keeps that value and is still sent with subject taps.
        if(grade.equals("1")){
            gradeText.setText("一年级");
        }else if(grade.equals("2")){
            gradeText.setText("二年级");
        }else if(grade.equals("3")){
            gradeText.setText("三年级");
        }else if(grade.equals("4")){
            gradeText.setText("四年级");
        }else if(grade.equals("5")){
            gradeText.setText("五年级");
        }else if(grade.equals("6")){
            gradeText.setText("六年级");
        }else if(grade.equals("7")){
            gradeText.setText("初一");
        }else if(grade.equals("8")){
            gradeText.setText("初二");
        }else if(grade.equals("9")){
            gradeText.setText("初三");
        }else if(grade.equals("10")){
            gradeText.setText("高一");
        }else if(grade.equals("11")){
            gradeText.setText("高二");
        }else if(grade.equals("12")){
            gradeText.setText("高三");
        }
        // Passing this fragment as the OnScreenBottomListener makes taps on popup rows call
        // onItemClick.
        popuWindow = new ScreenBottomStandardPopuWindow(activity, this);
        popuWindow.setTitle("选择年级");
        popuWindow.setDataList(dataList);

    }

    /**
     * Every clickable view shares this fragment as its click listener, so all taps go through
     * onClick.
     */
    public void bindClick() {
        backArrow.setOnClickListener(this);
        chineseView.setOnClickListener(this);
        mathsView.setOnClickListener(this);
        englishView.setOnClickListener(this);
        extraView.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        search.setOnClickListener(this);
        collect.setOnClickListener(this);
        toolButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClickViewAnimal receives every tap; the per-id handling is in the
        // onViewClick override below.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // The search id comes from the com.jph.takephoto R class, the same id the search field is
        // bound with.
        switch (view.getId()) {
            case com.jph.takephoto.R.id.search_button:
                if (listener != null) {
                    listener.openSearchFragment();
                }
                break;
            case R.id.back_arrow:
                // Back closes the host activity directly, without going through the listener.
                activity.finish();
                break;
            case R.id.collect_button:
                if (listener != null) {
                    listener.openCollectionFragment();
                }
                break;
            case R.id.grade_choose:
                // The popup is created in initViews and anchored to the tapped grade label.
                if (popuWindow != null) {
                    popuWindow.show(view);
                }
                break;
            case R.id.chinese_view:
                if (listener != null) {
                    // The four subject cards send the keys "Chinese", "Math", "English" and
                    // "Other", each with the grade code current at the time of the tap.
                    listener.openCourseListFragment("Chinese",grade);
                }
                break;
            case R.id.maths_view:
                if (listener != null) {
                    listener.openCourseListFragment("Math",grade);
                }
                break;
            case R.id.english_view:
                if (listener != null) {
                    listener.openCourseListFragment("English",grade);
                }
                break;
            case R.id.extra_view:
                if (listener != null) {
                    listener.openCourseListFragment("Other",grade);
                }
                break;
            case R.id.tool_button:
                if(listener != null){
                    listener.openToolFragment();
                }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A popup position p becomes grade code p+1. For example, position 6 gives "7", and the label
     * comes from dataList.get(6). For a position outside 0 to 11, grade stays as it was, but it is
     * still saved.
     */
    @Override
    public void onItemClick(int position) {
        switch (position){
            case 0:
                grade = "1";
                break;
            case 1:
                grade = "2";
                break;
            case 2:
                grade = "3";
                break;
            case 3:
                grade = "4";
                break;
            case 4:
                grade = "5";
                break;
            case 5:
                grade = "6";
                break;
            case 6:
                grade = "7";
                break;
            case 7:
                grade = "8";
                break;
            case 8:
                grade = "9";
                break;
            case 9:
                grade = "10";
                break;
            case 10:
                grade = "11";
                break;
            case 11:
                grade = "12";
                break;
            default:
                break;
        }
        // Saved under the current user's id, so the next initViews call restores this choice.
        ChooseGradePreferences.catchGradeChosen(activity,getUserModule().getUserId()+"",grade);
        gradeText.setText(dataList.get(position));
    }

    /**
     * Implemented by the host and supplied through setListener. Apart from back and the grade
     * label, every tap on this screen is handled here.
     */
    public interface TeacherCourseControlListener {
        void openSearchFragment();

        void openCollectionFragment();

        void openCourseListFragment(String discipline,String grade);

        void openToolFragment();
    }
}
