/*
 * Runs the student's subject-choice screen: a grade label, four subject tiles, and search,
 * collection and tool buttons. Every click goes through one handler, which calls a listener to
 * open the next screen. The current grade is kept as a numeric string in grade. initViews loads it
 * from a per-user preference, falling back to the user's profile grade and then to "1", and each
 * subject tap sends it to the listener with a subject key. Picking a row in the bottom popup turns
 * its index into that numeric string, saves it for the user and relabels the grade text.
 */
package com.cyrevel.wisdom.course.fragment;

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
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.ChooseGradePreferences;

import java.util.ArrayList;

public class StudentCourseDisciplineChooseFragment extends BaseFragment implements View.OnClickListener, ScreenBottomStandardPopuWindow.OnScreenBottomListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.chinese_image)
    ImageView chineseView;

    @BindView(R.id.maths_image)
    ImageView mathsView;

    @BindView(R.id.english_image)
    ImageView englishView;

    @BindView(R.id.more_image)
    ImageView extraView;

    @BindView(R.id.grade_choose)
    TextView gradeText;

    @BindView(com.jph.takephoto.R.id.search_button)
    ImageView searchButton;

    @BindView(R.id.collect_button)
    ImageView collectButton;

    @BindView(R.id.tools_button)
    ImageView toolsButton;

    private UserModule userModule;

    /**
     * Numeric grade string such as "1" or "9"; the visible label is derived from it, never read
     * back from the TextView.
     */
    private String grade = "";

    /**
     * Popup rows in grade order, so row index i stands for grade i+1; onItemClick depends on this
     * order.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    private ScreenBottomStandardPopuWindow popuWindow;

    /**
     * May stay unset; each use is null-checked, so the subject and toolbar buttons do nothing
     * until setListener is called.
     */
    private TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener;

    public static StudentCourseDisciplineChooseFragment newInstance() {
        StudentCourseDisciplineChooseFragment f = new StudentCourseDisciplineChooseFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is attached by the fragment's container
        // rather than here.
        View view = inflater.inflate(R.layout.fragment_student_course_discipline_choose_layout, null, false);
        // Binding must come first because initViews and bindClick both use the bound view fields.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    public void setListener(TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        userModule = getUserModule();
        // dataList is a field that outlives the view, so clearing it keeps a recreated view from
        // appending the rows a second time.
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
        // The stored choice is keyed by the user id as a string; an empty result means nothing has
        // been saved for this user.
        grade = ChooseGradePreferences.getGradeChosen(getActivity(), userModule.getUserId() + "");
        // A profile grade of 0 counts as unset, so a new user falls back to "1"; a profile grade
        // of 8 gives "8", shown as 初二.
        if (TextUtils.isEmpty(grade)) {
            if (userModule.getGrade() != 0) {
                grade = userModule.getGrade() + "";
            } else {
                grade = "1";
            }
        }
        // Maps the numeric string to its label; any value outside "1" to "12" leaves the text as
        // the layout set it.
        if (grade.equals("1")) {
            gradeText.setText("一年级");
        } else if (grade.equals("2")) {
            gradeText.setText("二年级");
        } else if (grade.equals("3")) {
            gradeText.setText("三年级");
        } else if (grade.equals("4")) {
            gradeText.setText("四年级");
        } else if (grade.equals("5")) {
            gradeText.setText("五年级");
        } else if (grade.equals("6")) {
            gradeText.setText("六年级");
        } else if (grade.equals("7")) {
            gradeText.setText("初一");
        } else if (grade.equals("8")) {
            gradeText.setText("初二");
        } else if (grade.equals("9")) {
            gradeText.setText("初三");
        } else if (grade.equals("10")) {
            gradeText.setText("高一");
        } else if (grade.equals("11")) {
            gradeText.setText("高二");
        } else if (grade.equals("12")) {
            gradeText.setText("高三");
        }
        // The popup gets this fragment as its callback, so a row tap comes back through
        // onItemClick with the row index.
        popuWindow = new ScreenBottomStandardPopuWindow(getActivity(), this);
        popuWindow.setTitle("选择年级");
        popuWindow.setDataList(dataList);

    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        chineseView.setOnClickListener(this);
        mathsView.setOnClickListener(this);
        englishView.setOnClickListener(this);
        extraView.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click goes to the base-class helper; the per-view actions are in onViewClick below.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Subject tiles pass a fixed key and the current grade, for example the maths tile with
        // grade "3" calls openCourseListFragment("Math", "3").
        switch (view.getId()) {
            case com.jph.takephoto.R.id.search_button:
                if (listener != null) listener.openSearchFragment();
                break;
            case R.id.back_arrow:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.chinese_image:
                if (listener != null) listener.openCourseListFragment("Chinese", grade);
                break;
            case R.id.maths_image:
                if (listener != null) listener.openCourseListFragment("Math", grade);
                break;
            case R.id.english_image:
                if (listener != null) listener.openCourseListFragment("English", grade);
                break;
            case R.id.more_image:
                if (listener != null) listener.openCourseListFragment("Other", grade);
                break;
            case R.id.collect_button:
                if (listener != null) listener.openCollectionFragment();
                break;
            case R.id.tools_button:
                if (listener != null) listener.openToolFragment();
                break;
            case R.id.grade_choose:
                if (popuWindow != null) {
                    popuWindow.show(view);
                }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onItemClick(int position) {
        // Row index becomes the grade string index+1, for example row 6 (初一) gives "7".
        switch (position) {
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

        }
        // Saved under the same user-id key that initViews reads, so the choice is restored the
        // next time the view is built.
        ChooseGradePreferences.catchGradeChosen(getActivity(),getUserModule().getUserId()+"",grade);
        // The label comes straight from the popup's row text rather than from the numeric mapping
        // in initViews.
        gradeText.setText(dataList.get(position));
    }
}
