/*
 * Lists the students of one class in a three-column grid and opens a student's study record on
 * tap. The class comes in through the arguments bundle built by newInstance and is read in
 * onCreate; it must be present before onCreateView, because initViews uses it for the title and
 * the request. initViews sets up the adapter and starts GetStudentsByClassIdEntry with the empty
 * view showing. onGetStudentsFinish hides that view and either fills the adapter or shows the
 * server message. The root view consumes every touch, and the back arrow forwards to the
 * activity's back handling.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.STTeacherChooseStudentRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.entry.GetStudentsByClassIdEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.StudentStudyRecordActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherSRChooseStudentFragment extends BaseFragment implements View.OnClickListener, GetStudentsByClassIdEntry.GetStudentsByClassIdListener, View.OnTouchListener, RecycleCommonAdapter.OnItemClickListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.student_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    private GetStudentsByClassIdEntry getStudentsByClassIdEntry;
    private STTeacherChooseStudentRecyclerAdapter studentAdapter;
    /**
     * The list the adapter was last given; onItemClick indexes into it by position, so it must be
     * the same list that was passed to setData.
     */
    private List<HKStudentBean> studentList = new ArrayList<>();

    /**
     * Stays null if the arguments lack the "ClassInfoBean" key, in which case initViews fails when
     * it reads the class name.
     */
    private ClassInfoBean classInfoBean;

    public static TeacherSRChooseStudentFragment newInstance(ClassInfoBean classInfoBean) {
        TeacherSRChooseStudentFragment f = new TeacherSRChooseStudentFragment();
        Bundle b = new Bundle();
        b.putParcelable("ClassInfoBean", classInfoBean);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("ClassInfoBean")) {
                classInfoBean = b.getParcelable("ClassInfoBean");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_study_record_choose_student_layout, null, false);
        // Returning true from onTouch consumes touches on the root, so they do not fall through to
        // views behind this fragment.
        view.setOnTouchListener(this);
        ButterKnife.bind(this, view);

        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        title.setText(classInfoBean.getClassName());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        studentAdapter = new STTeacherChooseStudentRecyclerAdapter(getActivity());
        studentAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(studentAdapter);

        getStudentsByClassId();
    }


    private void getStudentsByClassId() {
        if (getStudentsByClassIdEntry == null) {
            getStudentsByClassIdEntry = new GetStudentsByClassIdEntry(getActivity(), this);
        }
        String classId = classInfoBean.getClassId() + "";
        // Shows the empty view in state 2 while the request runs; the callback hides it whatever
        // the result.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        getStudentsByClassIdEntry.getStudentsByClassId(classId);
    }

    @Override
    public void onGetStudentsFinish(String code, String message, List<HKStudentBean> studentList) {
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            // A success with no students shows the message, and both the list and the adapter keep
            // their previous data.
            if (studentList == null || studentList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), message);
            } else {
                this.studentList = studentList;
                studentAdapter.setData(studentList);
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                // Hands back navigation to the host activity instead of handling it in the
                // fragment.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending student request once the views are gone and drops the entry, so a
        // later getStudentsByClassId creates a new one.
        if (getStudentsByClassIdEntry != null) {
            getStudentsByClassIdEntry.cancelEntry();
            getStudentsByClassIdEntry = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos indexes studentList, and the chosen bean is passed to the record screen under the
        // key "HKStudentBean".
        HKStudentBean studentBean = studentList.get(pos);
        if (studentBean != null) {
            Bundle b = new Bundle();
            b.putParcelable("HKStudentBean", studentBean);
            openActivity(StudentStudyRecordActivity.class, b);
        }
    }
}
