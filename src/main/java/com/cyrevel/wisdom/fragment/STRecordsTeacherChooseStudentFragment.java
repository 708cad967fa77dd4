/*
 * Lets a teacher pick a class and then a student to open that student's records. When examSource
 * is "microTest" it also shows a micro practice panel. Once the view is created it requests the
 * classes and their students for the current user, objectId and examSource. The callback fills a
 * horizontal class strip and selects the first class, which fills a three-column student grid.
 * Student taps and the statistics button go to the host through STRecordsListener, and those calls
 * are skipped while no listener is set. The topic preview button fetches the topics for objectId
 * and opens DoHomeWorkActivity with them.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.autolayout.AutoLinearLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.STTeacherChooseStudentRecyclerAdapter;
import com.cyrevel.wisdom.adapter.TeacherChooseClassRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.entry.GetExamSelfStudentListEntry;
import com.cyrevel.wisdom.entry.GetMicroItemDetailListEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.DoTopicListPresenter;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * It implements each listener interface it registers with, so the class strip, the student grid,
 * both request entries and the three buttons all call back into this one object.
 */
public class STRecordsTeacherChooseStudentFragment extends BaseFragment implements View.OnClickListener, GetExamSelfStudentListEntry.GetExamSelfStudentsListener, TeacherChooseClassRecyclerAdapter.SelectClassListener, RecycleCommonAdapter.OnItemClickListener, GetMicroItemDetailListEntry.GetMicroItemDetailListListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.class_recycler_view)
    RecyclerView classRecyclerView;
    @BindView(R.id.student_recycler_view)
    RecyclerView studentRecyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.topic_preview_button)
    TextView topicPreviewButton;
    @BindView(R.id.check_statistic_button)
    TextView checkStatisticButton;
    @BindView(R.id.micro_practice_view)
    AutoLinearLayout microPracticeView;
    @BindView(com.jph.takephoto.R.id.title)
    TextView title;

    /**
     * Both default to "" and are replaced in onCreate only when their argument key is present;
     * examSource picks the title and panel in initViews and is sent with the student request.
     */
    private String examSource = "";
    private String objectId = "";

    private TeacherChooseClassRecyclerAdapter classAdapter;
    private STTeacherChooseStudentRecyclerAdapter studentAdapter;
    /**
     * Starts as an empty list and is replaced by the list from a successful load, so the row
     * lookup in onClassSelected always has a list to search.
     */
    private List<ClassInfoBean> classList = new ArrayList<>();
    private STRecordsListener listener;
    /**
     * Stays null until the first onClassSelected; the statistics button and student taps read from
     * it.
     */
    private ClassInfoBean currentClass;
    private GetExamSelfStudentListEntry getExamSelfStudentListEntry;
    private GetMicroItemDetailListEntry getMicroItemDetailListEntry;

    /**
     * The keys written here must match the ones read back in onCreate.
     */
    public static STRecordsTeacherChooseStudentFragment newInstance(String examSource, String objectId) {
        STRecordsTeacherChooseStudentFragment f = new STRecordsTeacherChooseStudentFragment();
        Bundle b = new Bundle();
        b.putString("examSource", examSource);
        b.putString("objectId", objectId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null && b.containsKey("examSource")) {
            examSource = b.getString("examSource");
        }
        if (b != null && b.containsKey("objectId")) {
            objectId = b.getString("objectId");
        }
    }

    public void setListener(STRecordsListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_st_records_teacher_choose_student_layout, null, false);
        // Views must be bound before initViews and bindClick use the fields.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        // Only "microTest" keeps the micro practice panel visible; "activeTest" and every other
        // value hide it and set their own title.
        if (examSource.equals("microTest")) {
            title.setText(getString(R.string.micro_practice_records));
        } else if (examSource.equals("activeTest")) {
            title.setText("选择学生");
            microPracticeView.setVisibility(View.GONE);
        } else {
            microPracticeView.setVisibility(View.GONE);
            title.setText(getString(R.string.self_test_records));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecyclerView.setLayoutManager(linearLayoutManager);
        classAdapter = new TeacherChooseClassRecyclerAdapter(getActivity());
        classAdapter.setListener(this);
        classRecyclerView.setAdapter(classAdapter);

        // Students fill a grid three cells wide, and the self-test flag is set on the adapter
        // whatever examSource is.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        studentRecyclerView.setLayoutManager(gridLayoutManager);
        studentAdapter = new STTeacherChooseStudentRecyclerAdapter(getActivity());
        studentAdapter.setSelfTest(true);
        studentAdapter.setOnItemClickListener(this);
        studentRecyclerView.setAdapter(studentAdapter);
        // The load starts as soon as the views are ready, so each newly created view sends a fresh
        // request.
        getExamSelfStudentList();
    }

    /**
     * Public so the list can be reloaded; the entry is reused across calls and is created again
     * after onDestroyView has nulled it.
     */
    public void getExamSelfStudentList() {
        if (getExamSelfStudentListEntry == null) {
            getExamSelfStudentListEntry = new GetExamSelfStudentListEntry(getActivity(), this);
        }
        emptyView.setVisibility(View.VISIBLE);
        // 2: loading state
        emptyView.setRecycleEmptyViewState(2);
        // The numeric user id is turned into a String by concatenation.
        String teacherId = getUserModule().getUserId() + "";
        getExamSelfStudentListEntry.getExamSelfStudentList(teacherId, objectId, examSource);
    }

    @Override
    public void onGetStudentsFinish(String code, String message, List<ClassInfoBean> classList) {
        // The loading view is hidden first and shown again below only for the empty and error
        // cases, both in state 1.
        emptyView.setVisibility(View.GONE);
        // Only the code "0" counts as success; any other code shows the server's message and
        // clears the class strip.
        if (code.equals("0")) {
            if (classList == null || classList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                CommonUtils.showShortToast(getActivity(), "暂无小伙伴");
                classAdapter.clearData();
            } else {
                // The field must be updated before onClassSelected, which looks the class up in
                // it. The first class is then selected automatically: with three classes, row 0 is
                // highlighted and its students are shown.
                this.classList = classList;
                classAdapter.setData(classList);
                onClassSelected(classList.get(0));
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
            CommonUtils.showShortToast(getActivity(), message);
            classAdapter.clearData();
        }
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        topicPreviewButton.setOnClickListener(this);
        checkStatisticButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three views wired in bindClick share this handler, which passes the view to
        // onClickViewAnimal from BaseFragment.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.topic_preview_button:
                getMicroItemDetailList();
                break;
            case R.id.check_statistic_button:
                // This needs both a host listener and a selected class, so a tap before the first
                // successful load does nothing; the class id is sent as a String.
                if (listener != null && currentClass != null) {
                    listener.onOpenClassStatisticFragment(currentClass.getClassId() + "", objectId);
                }
                break;
        }
    }

    private void getMicroItemDetailList() {
        if (getMicroItemDetailListEntry == null) {
            getMicroItemDetailListEntry = new GetMicroItemDetailListEntry(getActivity(), this);
        }
        // The dialog stays up until onGetListFinish dismisses it, on success or failure.
        showProgressDialog("正在加载，请稍后...");
        getMicroItemDetailListEntry.getMicroItemDetailList(objectId);
    }

    @Override
    public void onGetListFinish(String code, String message, List<TopicBean> topicBeanList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // A successful but empty list only closes the dialog, with no message.
            if (topicBeanList != null && topicBeanList.size() != 0) {
                TopicModelBean topicModelBean = new TopicModelBean();
                topicModelBean.setItemlist(topicBeanList);
                // The Bundle passed below is empty, so the topics reach the next screen only
                // through this static setter, which runs before the activity is opened.
                DoTopicListPresenter.setTopicModelBean(topicModelBean);
                openActivity(DoHomeWorkActivity.class, new Bundle());
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each entry is cancelled and nulled, so the lazy checks in getExamSelfStudentList and
        // getMicroItemDetailList create new ones for a later view.
        if (getExamSelfStudentListEntry != null) {
            getExamSelfStudentListEntry.cancelEntry();
            getExamSelfStudentListEntry = null;
        }
        if (getMicroItemDetailListEntry != null) {
            getMicroItemDetailListEntry.cancelEntry();
            getMicroItemDetailListEntry = null;
        }
    }

    @Override
    public void onClassSelected(ClassInfoBean hkClassBean) {
        currentClass = hkClassBean;
        // The tapped bean's own row (ClassInfoBean.equals matches every class of one grade and subject);
        // -1 for a class that is not in classList.
        int index = ClassInfoBean.rowOf(classList, hkClassBean);
        classAdapter.setSelectedNum(index);
        // A class with a null or empty student list gets an empty list, so the grid does not keep
        // showing the previous class's students.
        if (hkClassBean.getStudentList() == null || hkClassBean.getStudentList().size() == 0) {
            studentAdapter.setData(new ArrayList<HKStudentBean>());
            CommonUtils.showShortToast(getActivity(), "该班级暂无学生");
        } else {
            studentAdapter.setData(hkClassBean.getStudentList());
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos indexes the same list given to studentAdapter in onClassSelected, so it picks a
        // student of the class now on screen.
        HKStudentBean studentBean = currentClass.getStudentList().get(pos);
        if (listener != null) {
            listener.onOpenStudentRecordsFragment(studentBean);
        }
    }

    /**
     * The host implements this to open the next screen; classId arrives as the selected class's id
     * turned into a String.
     */
    public interface STRecordsListener {
        void onOpenStudentRecordsFragment(HKStudentBean studentBean);

        void onOpenClassStatisticFragment(String classId, String objectId);
    }

}
