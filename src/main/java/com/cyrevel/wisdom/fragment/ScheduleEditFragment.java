/*
 * Shows an edit screen for one course slot of a schedule. It displays the slot's day and lesson
 * number, a course name field filled from the bean, and a group of colour choices. The bean must
 * arrive as the "ScheduleCourseBean" argument from newInstance before onCreateView runs, because
 * initViews reads it directly. Saving hands the trimmed name and the chosen colour to
 * ScheduleEditDialogListener, and cancelling asks the listener to dismiss. The fragment itself
 * stores nothing.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ScheduleCourseBean;
import com.cyrevel.wisdom.minxue.R;

public class ScheduleEditFragment extends BaseFragment {

    @BindView(com.jph.takephoto.R.id.title)
    TextView title;
    @BindView(R.id.time_chosen)
    TextView timeChosen;
    @BindView(R.id.course_name)
    EditText courseName;
    @BindView(R.id.color_group)
    RadioGroup colorGroup;
    @BindView(R.id.cancel_button)
    Button cancelButton;
    @BindView(R.id.save_button)
    Button saveButton;

    /**
     * Six hex digits with no leading '#'; the value changes only when the colour group reports a
     * new checked button.
     */
    private String color = "a1a1a1"; //默认灰色

    private ScheduleCourseBean courseBean;
    private ScheduleEditDialogListener listener;

    /**
     * onSaveCourse receives the course name and the colour string, and onDismissFragment is the
     * cancel request.
     */
    public interface ScheduleEditDialogListener {

        void onSaveCourse(String courseName, String color);

        void onDismissFragment();

    }

    public static ScheduleEditFragment newInstance(ScheduleCourseBean courseBean) {
        ScheduleEditFragment f = new ScheduleEditFragment();
        Bundle b = new Bundle();
        b.putParcelable("ScheduleCourseBean", courseBean);
        f.setArguments(b);
        return f;
    }

    public void setListener(ScheduleEditDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ScheduleCourseBean")) {
            courseBean = bundle.getParcelable("ScheduleCourseBean");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_edit_layout, null, false);
        // The root handles taps on its empty areas, so they do not reach views beneath it.
        view.setClickable(true);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        title.setText(getActivity().getString(R.string.edit) + getActivity().getString(R.string.schedule));
        // The day and course number are placed into fixed text around them; for example, day 3 and
        // course 2 put 3 after the week label and 2 before the lesson label.
        timeChosen.setText("当前选择周" + courseBean.getDay() + "第" + courseBean.getCourseNum() + "课时");
        // Empty text leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(courseBean.getText())) {
            courseName.setText(courseBean.getText());
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, and a blank field is still sent: "  " becomes
                // "".
                String content = courseName.getText().toString().trim();
                if (listener != null) {
                    listener.onSaveCourse(content, color);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismissFragment();
                }
            }
        });
        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id not listed here leaves color unchanged.
                switch (checkedId) {
                    case R.id.grey_color:
                        color = "a1a1a1";
                        break;
                    case R.id.yellow_color:
                        color = "fec02f";
                        break;
                    case R.id.green_color:
                        color = "31dc74";
                        break;
                    case R.id.orange_color:
                        color = "ff762d";
                        break;
                    case R.id.purple_color:
                        color = "8d54e3";
                        break;
                    case R.id.blue_color:
                        color = "358cf3";
                        break;
                    case R.id.pink_color:
                        color = "f9527e";
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
