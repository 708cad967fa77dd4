/*
 * Lets a user pick a book and one of its catalog sections, then opens a self-test for that
 * section. Arguments from newInstance are read in onCreate, onCreateView inflates a layout chosen
 * by user type, and initViews loads the section list; for students it first picks a default book
 * through the bottom popup. Clicking a section starts a chain of asynchronous entries, and each
 * listener callback triggers the next step. Teachers look up the student's best exam id and fall
 * back to saving a new exam record, while students save a record directly. Both paths then fetch
 * the exam by id and open DoSelfTestingActivity, with currentCatalog and examId carrying state
 * between callbacks.
 */
package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.StudentSelfTestingCatalogRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ActiveBookBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.cyrevel.wisdom.entry.GetBookCatalogListEntry;
import com.cyrevel.wisdom.entry.GetExaminationSelfInfoByIdEntry;
import com.cyrevel.wisdom.entry.GetStudentBestSelfTestEntry;
import com.cyrevel.wisdom.entry.SaveExaminationSelfInfoEntry;
import com.cyrevel.wisdom.event.UpdateSelfTestListEventMessage;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.DoSelfTestingActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for every entry it creates, so all network results come back through the
 * on...Finish methods below.
 */
public class ActiveHomeworkCatalogChooseFragment extends BaseFragment implements View.OnClickListener, GetBookCatalogListEntry.BookCatalogListListener, RecycleCommonAdapter.OnItemClickListener, SaveExaminationSelfInfoEntry.SaveExaminationSelfInfoListener, GetExaminationSelfInfoByIdEntry.ExamSelfInfoByIdListener, GetStudentBestSelfTestEntry.GetBestTestListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(com.jph.takephoto.R.id.title)
    TextView title;
    @BindView(R.id.catalog_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.choose_book_text)
    TextView chooseBookText;
    @BindView(R.id.choose_book_view)
    AutoRelativeLayout chooseBookView;

    /**
     * Entries are created lazily on first use and reused afterwards; onDestroyView cancels and
     * nulls them, so a recreated view builds fresh ones.
     */
    private GetBookCatalogListEntry getBookCatalogListEntry;
    private SaveExaminationSelfInfoEntry saveExaminationSelfInfoEntry;
    private GetExaminationSelfInfoByIdEntry getExaminationSelfInfoByIdEntry;

    private ResourceBean resourceBean;
    private HKStudentBean studentBean;
    /**
     * Book whose sections are shown; teachers get it from the arguments, students get it from
     * chooseBook(position), and getBookCatalogList and saveExaminationSelfInfo dereference it.
     */
    private ActiveBookBean chooseBook;
    private StudentSelfTestingCatalogRecyclerAdapter adapter;
    /**
     * Holds the list last given to the adapter so a row position in onItemClick maps to a section;
     * on an error response the adapter is cleared but this list keeps its old entries.
     */
    private List<ResourceCatalogBean> catalogList = new ArrayList<>();
    /**
     * Only built for non-teachers, so for teachers it stays null and tapping the book chooser does
     * nothing.
     */
    private ScreenBottomStandardPopuWindow popuWindow;
    /**
     * Set by the event bus message and consumed in onResume, so the reload happens only once the
     * fragment is back in the foreground.
     */
    private boolean needRefresh = false;
    private ResourceCatalogBean currentCatalog;
    /**
     * Stays -1 until a callback stores a real exam id; getExaminationSelfInfoById sends whatever
     * this holds.
     */
    private int examId = -1;
    private SelfTestingBean selfTestingBean;
    private GetStudentBestSelfTestEntry getStudentBestSelfTestEntry;

    /**
     * Stores the three beans under the keys that onCreate reads back.
     */
    public static ActiveHomeworkCatalogChooseFragment newInstance(ResourceBean resourceBean, HKStudentBean studentBean, ActiveBookBean activeBookBean) {
        ActiveHomeworkCatalogChooseFragment fragment = new ActiveHomeworkCatalogChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResourceBean", resourceBean);
        bundle.putParcelable("HKStudentBean", studentBean);
        bundle.putParcelable("ActiveBookBean", activeBookBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Each key is checked separately, so a missing argument leaves its field null; the teacher
        // path later needs studentBean and the student path needs resourceBean.
        if (bundle != null && bundle.containsKey("ResourceBean")) {
            resourceBean = bundle.getParcelable("ResourceBean");
        }
        if (bundle != null && bundle.containsKey("HKStudentBean")) {
            studentBean = bundle.getParcelable("HKStudentBean");
        }
        if (bundle != null && bundle.containsKey("ActiveBookBean")) {
            chooseBook = bundle.getParcelable("ActiveBookBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Only the exact string "teacher" selects the teacher layout; every other user type gets
        // the student layout.
        if (getUserModule().getUserType().equals("teacher")) {
            view = inflater.inflate(R.layout.fragment_active_teacher_homework_catalog_choose_layout, null, false);
        } else {
            view = inflater.inflate(R.layout.fragment_active_homework_catalog_choose_layout, null, false);
        }
        ButterKnife.bind(this, view);
        // Registration is tied to the view and undone in onDestroyView, so events are only
        // received while the view exists.
        EventBus.getDefault().register(this);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        if (getUserModule().getUserType().equals("teacher")) {
            title.setText(studentBean.getUserName());
        } else {
            title.setText(resourceBean.getProductName());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new StudentSelfTestingCatalogRecyclerAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Teachers load at once with the book from the arguments; students choose a default book,
        // and chooseBook then starts the load.
        if (getUserModule().getUserType().equals("teacher")) {
            getBookCatalogList();
        } else {
            popuWindow = new ScreenBottomStandardPopuWindow(getActivity(), new ScreenBottomStandardPopuWindow.OnScreenBottomListener() {
                @Override
                public void onItemClick(int position) {
                    chooseBook(position);
                }
            });
            popuWindow.setTitle("选择书本");
            popuWindow.setDataList(getBookStringList());
            int studentGradeIndex = getStudentGradeBook();
            chooseBook(studentGradeIndex);
        }
    }

    /**
     * Titles are added in the same order as getBookList, so a popup position indexes directly into
     * that list.
     */
    public ArrayList<String> getBookStringList() {
        ArrayList<String> bookList = new ArrayList<>();
        for (ActiveBookBean bookBean : resourceBean.getBookList()) {
            bookList.add(bookBean.getCatalogName());
        }
        return bookList;
    }

    /**
     * Returns the index of the first book whose grade equals the user's grade; for example, grade
     * 3 with book grades [2, 3, 3] gives 1, and with no match it returns 0, the first book.
     */
    public int getStudentGradeBook() {
        //默认选择学生年级对应的书本
        int position = 0;
        for (ActiveBookBean bookBean : resourceBean.getBookList()) {
            if (getUserModule().getGrade() == bookBean.getGrade()) {
                position = resourceBean.getBookList().indexOf(bookBean);
                break;
            }
        }
        return position;
    }

    public void chooseBook(int position) {
        // With no books there is nothing to load, so the label and the section list stay as they
        // are.
        if (resourceBean.getBookList() == null || resourceBean.getBookList().size() == 0) {
            return;
        }
        chooseBook = resourceBean.getBookList().get(position);
        chooseBookText.setText(chooseBook.getCatalogName());
        getBookCatalogList();
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        chooseBookView.setOnClickListener(this);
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
                getActivity().onBackPressed();
                break;
            case R.id.choose_book_view:
                // Null for teachers, since initViews only builds the popup on the student path.
                if (popuWindow != null) {
                    popuWindow.show(view);
                }
                break;
        }
    }

    // 获取书本目录
    private void getBookCatalogList() {
        if (getBookCatalogListEntry == null) {
            getBookCatalogListEntry = new GetBookCatalogListEntry(getActivity(), this);
        }
        // The book id and the user id are sent as strings, and the "activeTest" model type is used
        // on every request in this screen.
        int novelId = chooseBook.getId();
        String userId;
        // A teacher viewing a student queries with the student's id; otherwise the logged-in
        // user's own id is used.
        if (studentBean != null) {
            userId = studentBean.getUserId() + "";
        } else {
            userId = getUserModule().getUserId() + "";
        }
        String modelType = "activeTest";
        showProgressDialog("正在加载，请稍后...");
        getBookCatalogListEntry.getCatalogList(novelId + "", userId, modelType);
    }

    @Override
    public void onCatalogListFinish(String status, String msg, List<ResourceCatalogBean> catalogBeanList) {
        dismissProgressDialog();
        // Only status "0" is success; any other status shows the server message and empties the
        // list.
        if (!status.equals("0")) {
            CommonUtils.showShortToast(getActivity(), msg);
            adapter.clearData();
            return;
        }
        // Also clears the list on an empty success, so sections from an earlier book do not
        // linger.
        if (catalogBeanList == null || catalogBeanList.size() == 0) {
            CommonUtils.showShortToast(getActivity(), "暂无章节信息");
            adapter.clearData();
            return;
        }
        catalogList = catalogBeanList;
        adapter.setData(catalogBeanList);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row position indexes catalogList, which matches the adapter because both were set
        // from the same list.
        currentCatalog = catalogList.get(position);
        if (getUserModule().getUserType().equals("teacher")) {
            getStudentBestTest(currentCatalog);
        } else {
            saveExaminationSelfInfo(currentCatalog);
        }
    }

    //根据学生id获取考试成绩列表中学生某个目录最好的考试id
    public void getStudentBestTest(ResourceCatalogBean catalogBean) {
        if (getStudentBestSelfTestEntry == null) {
            getStudentBestSelfTestEntry = new GetStudentBestSelfTestEntry(getActivity(), this);
        }
        String modelType = "activeTest";
        String userId = studentBean.getUserId() + "";
        String catalogId = catalogBean.getCatalogId() + "";
        showProgressDialog("正在加载，请稍后...");
        getStudentBestSelfTestEntry.getBestTest(modelType, userId, catalogId);
    }

    @Override
    public void onGetBestFinish(String returnCode, String msg, int examId) {
        dismissProgressDialog();
        if (!returnCode.equals("0")) {
            // Any non-zero return code falls back to saving a new exam record for currentCatalog,
            // so the teacher path can still reach an exam id.
            this.saveExaminationSelfInfo(currentCatalog);
            return;
        }
        // Stored in the field before the fetch, because getExaminationSelfInfoById reads examId
        // rather than taking a parameter.
        this.examId = examId;
        getExaminationSelfInfoById();
    }

    //把考试信息存入考试列表中
    private void saveExaminationSelfInfo(ResourceCatalogBean catalogBean) {
        if (saveExaminationSelfInfoEntry == null) {
            saveExaminationSelfInfoEntry = new SaveExaminationSelfInfoEntry(getActivity(), this);
        }
        showProgressDialog("正在加载，请稍后...");
        int novelId = chooseBook.getId();
        String title = resourceBean.getProductName();
        int catalogId = catalogBean.getCatalogId();
        String catalogName = catalogBean.getCatalogName();
        String userId;
        // The student's id is used only when a teacher has a student; a student, or a teacher
        // without one, records under the logged-in id.
        if (getUserModule().getUserType().equals("teacher") && studentBean != null) {
            userId = studentBean.getUserId() + "";
        } else {
            userId = getUserModule().getUserId() + "";
        }
        String modelType = "activeTest";
        saveExaminationSelfInfoEntry.saveExaminationSelfInfo(novelId + "", title, catalogId + "", catalogName, userId, modelType);
    }

    //保存考试列表信息返回考试id
    @Override
    public void onGetExamIdFinish(String returnCode, String msg, int examId) {
        dismissProgressDialog();
        // On failure the dialog is closed and the chain stops without a message.
        if (!returnCode.equals("0")) {
            return;
        }
        // -1 means no exam id came back, so nothing is fetched.
        if (examId == -1) {
            return;
        }
        this.examId = examId;
        getExaminationSelfInfoById();
    }

    //根据考试id获取考试题目
    private void getExaminationSelfInfoById() {
        if (getExaminationSelfInfoByIdEntry == null) {
            getExaminationSelfInfoByIdEntry = new GetExaminationSelfInfoByIdEntry(getActivity(), this);
        }
        showProgressDialog("正在加载，请稍后...");
        // Depends on examId having been set by onGetBestFinish or onGetExamIdFinish.
        getExaminationSelfInfoByIdEntry.getExaminationSelfInfoById(examId + "");
    }

    @Override
    public void onGetExamSelfInfoFinish(String status, String msg, SelfTestingBean selfTestingBean) {
        dismissProgressDialog();
        if (!status.equals("0")) {
            return;
        }
        // An exam with no items is not opened; the server message is shown instead.
        if (selfTestingBean == null || selfTestingBean.getItemList() == null || selfTestingBean.getItemList().size() == 0) {
            CommonUtils.showShortToast(getActivity(), msg);
            return;
        }
        this.selfTestingBean = selfTestingBean;
        // For teachers, status 0 is rewritten to -1 on the bean passed to the activity; other
        // statuses, and all student exams, pass through unchanged.
        if (getUserModule().getUserType().equals("teacher") && selfTestingBean.getStatus() == 0) {
            this.selfTestingBean.setStatus(-1);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelfTestingBean", selfTestingBean);
        bundle.putString("examSource", "activeTest");
        openActivity(DoSelfTestingActivity.class, bundle);
    }

    /**
     * Delivered on the main thread; only message code 0 sets the flag, and other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSelfTestListEventBus(UpdateSelfTestListEventMessage event) {
        switch (event.getWhat()) {
            case 0:
                needRefresh = true;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            getBookCatalogList();
            // The flag is cleared after the request has been started, so each event causes at most
            // one reload.
            needRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        // Every pending entry is cancelled and dropped; the lazy creators make new ones if the
        // view is created again.
        if (getBookCatalogListEntry != null) {
            getBookCatalogListEntry.cancelEntry();
            getBookCatalogListEntry = null;
        }
        if (saveExaminationSelfInfoEntry != null) {
            saveExaminationSelfInfoEntry.cancelEntry();
            saveExaminationSelfInfoEntry = null;
        }
        if (getExaminationSelfInfoByIdEntry != null) {
            getExaminationSelfInfoByIdEntry.cancelEntry();
            getExaminationSelfInfoByIdEntry = null;
        }
        if (getStudentBestSelfTestEntry != null) {
            getStudentBestSelfTestEntry.cancelEntry();
            getStudentBestSelfTestEntry = null;
        }
    }
}
