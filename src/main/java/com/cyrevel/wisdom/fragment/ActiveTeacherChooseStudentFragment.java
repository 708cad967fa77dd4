/*
 * Lets a teacher pick a book, then a class, then a student, and passes the chosen student and book
 * to a listener. The ResourceBean from the arguments supplies the books. Choosing a book, the
 * first one automatically or another from the bottom popup, sends a student-list request for that
 * book's id and the exam source. The reply fills the horizontal class strip and selects its first
 * class, whose students fill a three-column grid. The fields currentClass and chooseBook carry the
 * selection between these callbacks, so a student tap is read against the class last selected and
 * reported with the book last chosen.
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
import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.STTeacherChooseStudentRecyclerAdapter;
import com.cyrevel.wisdom.adapter.TeacherChooseClassRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ActiveBookBean;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.entry.GetExamSelfStudentListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧课堂教师-选人页面
 */

public class ActiveTeacherChooseStudentFragment extends BaseFragment implements View.OnClickListener, GetExamSelfStudentListEntry.GetExamSelfStudentsListener, TeacherChooseClassRecyclerAdapter.SelectClassListener, RecycleCommonAdapter.OnItemClickListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.class_recycler_view)
    RecyclerView classRecyclerView;
    @BindView(R.id.student_recycler_view)
    RecyclerView studentRecyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(com.jph.takephoto.R.id.title)
    TextView title;
    @BindView(R.id.choose_book_text)
    TextView chooseBookText;
    @BindView(R.id.choose_book_view)
    AutoRelativeLayout chooseBookView;


    /**
     * Shows classList; onClassSelected sets its highlighted row by index.
     */
    private TeacherChooseClassRecyclerAdapter classAdapter;
    private STTeacherChooseStudentRecyclerAdapter studentAdapter;

    /**
     * Set by onClassSelected. onItemClick reads the tapped student from this class's list, so a
     * class must be selected before any student tap.
     */
    private ClassInfoBean currentClass;
    private ResourceBean resourceBean;
    /**
     * The book last chosen. Its id becomes the objectId of the student request, and it is passed
     * to the listener together with the student.
     */
    private ActiveBookBean chooseBook;

    private ScreenBottomStandardPopuWindow popuWindow;
    private ActiveChooseStudentListener listener;

    /**
     * Stores both values under the keys that onCreate reads back. resourceBean must not be null,
     * because getBookStringList and chooseBook call getBookList on it without a check.
     */
    public static ActiveTeacherChooseStudentFragment newInstance(String examSource, ResourceBean resourceBean) {

        ActiveTeacherChooseStudentFragment f = new ActiveTeacherChooseStudentFragment();

        Bundle b = new Bundle();
        b.putString("examSource", examSource);
        b.putParcelable("ResourceBean", resourceBean);
        f.setArguments(b);
        return f;

    }

    public void setListener(ActiveChooseStudentListener listener) {
        this.listener = listener;
    }

    private GetExamSelfStudentListEntry getExamSelfStudentListEntry;
    private List<ClassInfoBean> classList = new ArrayList<>();
    private String examSource = "";

    public ActiveTeacherChooseStudentFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If an argument is missing, examSource keeps its field initializer and resourceBean stays
        // null.
        Bundle b = getArguments();
        if (b != null && b.containsKey("examSource")) {
            examSource = b.getString("examSource");
        }
        if (b != null && b.containsKey("ResourceBean")) {
            resourceBean = b.getParcelable("ResourceBean");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initViews and bindClick run, because both use the bound fields.
        View view = inflater.inflate(R.layout.fragment_active_teacher_choose_student_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecyclerView.setLayoutManager(linearLayoutManager);
        // The fragment is the class adapter's listener, so a tap on a class ends in
        // onClassSelected.
        classAdapter = new TeacherChooseClassRecyclerAdapter(getActivity());
        classAdapter.setListener(this);
        classRecyclerView.setAdapter(classAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        studentRecyclerView.setLayoutManager(gridLayoutManager);
        studentAdapter = new STTeacherChooseStudentRecyclerAdapter(getActivity());
        studentAdapter.setSelfTest(true);
        studentAdapter.setOnItemClickListener(this);
        studentRecyclerView.setAdapter(studentAdapter);

        popuWindow = new ScreenBottomStandardPopuWindow(getActivity(), new ScreenBottomStandardPopuWindow.OnScreenBottomListener() {
            @Override
            public void onItemClick(int position) {
                chooseBook(position);
            }
        });
        popuWindow.setTitle("选择书本");
        // Popup rows follow the order of the book list, so the clicked position is also the index
        // into resourceBean.getBookList() in chooseBook.
        popuWindow.setDataList(getBookStringList());

        // Loads the first book at once. With no books, chooseBook returns early and no request is
        // sent.
        chooseBook(0);

    }

    /**
     * Returns one catalog name per book, in list order. A null book list gives an empty list.
     */
    public ArrayList<String> getBookStringList() {
        ArrayList<String> bookList = new ArrayList<>();
        if (resourceBean.getBookList() == null) {
            return bookList;
        }
        for (ActiveBookBean book : resourceBean.getBookList()) {
            bookList.add(book.getCatalogName());
        }
        return bookList;
    }

    /**
     * Example: position 1 of three books selects the second book, shows its catalog name and then
     * requests its students.
     */
    public void chooseBook(int position) {
        if (resourceBean.getBookList() == null || resourceBean.getBookList().size() == 0) {
            return;
        }
        chooseBook = resourceBean.getBookList().get(position);
        chooseBookText.setText(chooseBook.getCatalogName());

        getExamSelfStudentList();
    }

    public void getExamSelfStudentList() {

        // Created on the first load and reused for every later book change until onDestroyView
        // discards it.
        if (getExamSelfStudentListEntry == null) {
            getExamSelfStudentListEntry = new GetExamSelfStudentListEntry(getActivity(), this);
        }
        // State 2 is shown while the request is outstanding. onGetStudentsFinish hides the view
        // again or switches it to state 1.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);

        // Both ids are sent as strings; for example, user 12 and book 34 become "12" and "34".
        String teacherId = getUserModule().getUserId() + "";
        int objectId = chooseBook.getId();

        getExamSelfStudentListEntry.getExamSelfStudentList(teacherId, objectId + "", examSource);
    }

    @Override
    public void onGetStudentsFinish(String code, String message, List<ClassInfoBean> classList) {
        // The grid is emptied first so students of the previously loaded book never remain after a
        // new reply.
        emptyView.setVisibility(View.GONE);
        studentAdapter.setData(new ArrayList<HKStudentBean>());
        // Only code "0" counts as success. Any other code shows the server message, switches the
        // empty view to state 1 and clears the classes.
        if (code.equals("0")) {
            if (classList == null || classList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                CommonUtils.showShortToast(getActivity(), "暂无小伙伴");
                classAdapter.clearData();
            } else {
                this.classList = classList;
                classAdapter.setData(classList);
                // The first class is selected automatically so the grid fills without a tap.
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
        chooseBookView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.choose_book_view:
                if (popuWindow != null) {
                    // The popup is anchored at the tapped book row.
                    popuWindow.show(view);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the entry means the next load builds a new one once the view is recreated.
        if (getExamSelfStudentListEntry != null) {
            getExamSelfStudentListEntry.cancelEntry();
            getExamSelfStudentListEntry = null;
        }
    }

    @Override
    public void onClassSelected(ClassInfoBean hkClassBean) {
        currentClass = hkClassBean;
        // The tapped bean's own row (ClassInfoBean.equals matches every class of one grade and subject);
        // -1 for a class that is not in classList.
        int index = ClassInfoBean.rowOf(classList, hkClassBean);
        classAdapter.setSelectedNum(index);
        // A null or empty student list leaves an empty grid and shows a toast rather than keeping
        // the students of the previous class.
        if (hkClassBean.getStudentList() != null && hkClassBean.getStudentList().size() != 0) {
            studentAdapter.setData(hkClassBean.getStudentList());
        } else {
            studentAdapter.setData(new ArrayList<HKStudentBean>());
            CommonUtils.showShortToast(getActivity(), "该班级暂无学生");
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos indexes the same list that onClassSelected gave to studentAdapter.
        HKStudentBean studentBean = currentClass.getStudentList().get(pos);
        // If no listener is set, the tap does nothing.
        if (listener != null) {
            listener.onOpenStudentRecordsFragment(studentBean, chooseBook);
        }
    }

    /**
     * Implemented by the host to open the records of the chosen student for the chosen book.
     */
    public interface ActiveChooseStudentListener {
        void onOpenStudentRecordsFragment(HKStudentBean studentBean, ActiveBookBean activeBookBean);
    }
}
