/*
 * Lets a student pick a grade and subject, then a book, then a catalog chapter, and starts a
 * self-test for that chapter. The mode in practiceState chooses the branch at each step: mode 0
 * fetches the student's grade-subject list and a book's catalog from the server, while modes 1 and
 * 2 use a fixed grade list and read the catalog out of a resource detail. Each server reply lands
 * in one of the listener methods, which auto-selects the first entry and fires the next request,
 * so one grade pick cascades through book and catalog. Tapping a chapter saves an exam record,
 * fetches it by the returned id and opens DoSelfTestingActivity. The current selections live in
 * fields shared by all these steps.
 */
package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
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

import com.cyrevel.ui.StudentSelfTestingPopuWindow;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.StudentSelfTestingCatalogRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.bean.STGradeDisciplineBean;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.cyrevel.wisdom.entry.GetBookCatalogListEntry;
import com.cyrevel.wisdom.entry.GetBookListEntry;
import com.cyrevel.wisdom.entry.GetExaminationSelfInfoByIdEntry;
import com.cyrevel.wisdom.entry.GetResourceDetailEntry;
import com.cyrevel.wisdom.entry.GetSelfTestDiscilineListEntry;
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
 * Acts as the listener for every request entry it creates and for the popup and row clicks, so all
 * replies and choices arrive on this one object.
 */
public class StudentSTCatalogChooseFragment extends BaseFragment implements View.OnClickListener,
        StudentSelfTestingPopuWindow.SelfTestingPopuListener,
        GetBookCatalogListEntry.BookCatalogListListener,
        RecycleCommonAdapter.OnItemClickListener, SaveExaminationSelfInfoEntry.SaveExaminationSelfInfoListener,
        GetSelfTestDiscilineListEntry.GetSelfTestDiscilineListListener,
        GetExaminationSelfInfoByIdEntry.ExamSelfInfoByIdListener, GetBookListEntry.GetBookListListener,
        GetResourceDetailEntry.ResourceDetailListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.choose_book_text)
    TextView chooseBookText;
    @BindView(R.id.choose_book_view)
    AutoRelativeLayout chooseBookView;
    @BindView(R.id.choose_grade_and_discipline_text)
    TextView chooseGradeAndDisciplineText;
    @BindView(R.id.choose_grade_and_discipline_view)
    AutoRelativeLayout chooseGradeAndDisciplineView;

    @BindView(R.id.catalog_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;

    private GetBookCatalogListEntry getBookCatalogListEntry;
    private GetResourceDetailEntry getResourceDetailEntry;

    /**
     * Rows currently shown by the adapter; onItemClick indexes it by row position, so it is
     * replaced together with each adapter.setData call.
     */
    private List<ResourceCatalogBean> catalogList = new ArrayList<>();
    private StudentSelfTestingCatalogRecyclerAdapter adapter;
    private StudentSelfTestingPopuWindow popuWindow;
    /**
     * Book chosen last; the catalog, detail and save requests read its book id, id and name, so a
     * book must be chosen before them.
     */
    private ResourcePackageBean resourcePackageBean;
    private SaveExaminationSelfInfoEntry saveExaminationSelfInfoEntry;
    /**
     * Stays -1 until a save reply supplies the id that getExaminationSelfInfoById sends.
     */
    private int examId = -1;
    private GetExaminationSelfInfoByIdEntry getExaminationSelfInfoByIdEntry;
    private SelfTestingBean selfTestingBean;
    //0:基础训练,1:英语口语,2:语文口语
    private int practiceState = -1;
    private STGradeDisciplineBean stGradeDisciplineBean;
    private GetSelfTestDiscilineListEntry getSelfTestDiscilineListEntry;
    /**
     * Options for the grade-subject popup: the seven fixed entries in modes 1 and 2, replaced by
     * the server list in mode 0.
     */
    private List<STGradeDisciplineBean> stGradeDisciplineBeanList = new ArrayList<>();
    private GetBookListEntry getBookListEntry;
    /**
     * Books for the current grade-subject; while it is empty, tapping the book row fetches instead
     * of opening the popup.
     */
    private List<ResourcePackageBean> bookList = new ArrayList<>();
    /**
     * Set by the event subscriber and consumed once in onResume.
     */
    private boolean needRefresh = false;
    /**
     * Filled in saveExaminationSelfInfo and forwarded to the test activity after two more replies,
     * so it has to be a field rather than a local.
     */
    private String examSource = "";

    /**
     * Keeps the mode in the arguments bundle so it survives fragment re-creation; onCreate reads
     * it back.
     */
    public static StudentSTCatalogChooseFragment newInstance(int practiceState) {
        StudentSTCatalogChooseFragment f = new StudentSTCatalogChooseFragment();
        Bundle b = new Bundle();
        b.putInt("practiceState", practiceState);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Without the key practiceState stays -1, and initViews then sets no title and starts no
        // request.
        if (b != null && b.containsKey("practiceState")) {
            practiceState = b.getInt("practiceState");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent; binding has to come before initViews because initViews writes
        // to the bound views.
        View view = inflater.inflate(R.layout.fragment_student_self_testing_catalog_choose_layout, null, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so each view lifetime holds one
        // registration; EventBus rejects registering the same object twice.
        EventBus.getDefault().register(this);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        chooseGradeAndDisciplineText.setText("选择年级学科");
        chooseBookText.setText("选择课本");
        // Mode 0 waits for the server's grade-subject list; modes 1 and 2 build the fixed list and
        // select its first entry at once, which also requests the books.
        if (practiceState == 0) {
            title.setText("基础训练");
            getSelfTestDiscilineList();
        } else if (practiceState == 1) {
            title.setText("英语口语训练");
            initSTGradeDisciplineBeanList();
            onClickSTGradeDisciplineBean(stGradeDisciplineBeanList.get(0));
        } else if (practiceState == 2) {
            title.setText("语文口语训练");
            initSTGradeDisciplineBeanList();
            onClickSTGradeDisciplineBean(stGradeDisciplineBeanList.get(0));
        }
        popuWindow = new StudentSelfTestingPopuWindow(getActivity(), this, practiceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new StudentSelfTestingCatalogRecyclerAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    //仅英语口语和语文口语需要
    private void initSTGradeDisciplineBeanList() {
        // Cleared first so repeated calls do not append duplicates; getBookList later sends only
        // the grade number of an entry, with the subject decided by the mode.
        stGradeDisciplineBeanList.clear();
        stGradeDisciplineBeanList.add(new STGradeDisciplineBean(1, "一年级"));
        stGradeDisciplineBeanList.add(new STGradeDisciplineBean(2, "二年级"));
        stGradeDisciplineBeanList.add(new STGradeDisciplineBean(3, "三年级"));
        stGradeDisciplineBeanList.add(new STGradeDisciplineBean(4, "四年级"));
        stGradeDisciplineBeanList.add(new STGradeDisciplineBean(5, "五年级"));
        stGradeDisciplineBeanList.add(new STGradeDisciplineBean(6, "六年级"));
        stGradeDisciplineBeanList.add(new STGradeDisciplineBean(20, "小学"));
    }

    /***
     * 获取年级学科    接口获取该学生的年级学科列表
     */
    private void getSelfTestDiscilineList() {
        // Created lazily and reused; onDestroyView nulls it so the next view gets a new entry.
        if (getSelfTestDiscilineListEntry == null) {
            getSelfTestDiscilineListEntry = new GetSelfTestDiscilineListEntry(getActivity(), this);
        }
        showProgressDialog("正在加载数据，请稍后...");
        // The numeric user id is sent as a decimal string, for example 42 becomes "42".
        int userId = WisDomApplication.getInstance().getUserModule().getUserId();
        getSelfTestDiscilineListEntry.getSelfTestDiscilineList(userId + "");
    }

    @Override
    public void onGetSelfTestDiscilineListFinish(String code, String message, List<STGradeDisciplineBean> stGradeDisciplineBeanList) {
        dismissProgressDialog();
        // A success with a null or empty list only shows a toast and keeps the current selection;
        // otherwise the first grade-subject is auto-selected, which chains into the book request.
        if (code.equals("0")) {
            if (stGradeDisciplineBeanList == null || stGradeDisciplineBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无年级学科信息");
            } else {
                // The parameter shadows the field, so this. is needed to store the new list.
                this.stGradeDisciplineBeanList = stGradeDisciplineBeanList;
                onClickSTGradeDisciplineBean(stGradeDisciplineBeanList.get(0));
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    /**
     * 获取课本列表
     */
    private void getBookList() {
        if (getBookListEntry == null) {
            getBookListEntry = new GetBookListEntry(getActivity(), this);
        }
        showProgressDialog("正在加载，请稍后...");
        // Reads the grade-subject most recently stored by onClickSTGradeDisciplineBean.
        int grade = stGradeDisciplineBean.getGrade();
        String disciplineCode = stGradeDisciplineBean.getDisciplineCode();
        String productType = "";
        // Mode 0 keeps the subject's own code; modes 1 and 2 force English or Chinese. Example:
        // mode 1 with the first fixed entry sends grade "1", discipline "English", type "oral".
        if (practiceState == 0) {
            productType = "selfTest";
        } else if (practiceState == 1) {
            productType = "oral";
            disciplineCode = "English";
        } else if (practiceState == 2) {
            productType = "oral";
            disciplineCode = "Chinese";
        }

        getBookListEntry.getBookList(grade + "", disciplineCode, productType);
    }

    @Override
    public void onGetListFinish(String code, String message, List<ResourcePackageBean> resourcePackageBeanList) {
        dismissProgressDialog();
        // On success the first book is auto-selected, which loads its catalog; an empty reply
        // leaves bookList and the shown catalog as they were.
        if (code.equals("0")) {
            if (resourcePackageBeanList == null || resourcePackageBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无课本信息");
            } else {
                bookList = resourcePackageBeanList;
                if (bookList != null && bookList.size() != 0) {
                    onClickBook(bookList.get(0));
                }
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }


    /**
     * Catalog rows are wired separately, through adapter.setOnItemClickListener in initViews.
     */
    public void bindClick() {
        backArrow.setOnClickListener(this);
        chooseGradeAndDisciplineView.setOnClickListener(this);
        chooseBookView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards to the base class; the per-view handling lives in the onViewClick override
        // below.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.choose_grade_and_discipline_view:
                // Mode 1 always opens its fixed list. Other modes fetch when the list is empty and
                // open the popup otherwise; mode 2's fixed list is never empty, so it opens the
                // popup too.
                if (practiceState == 1) {
                    popuWindow.showGradeAndDisciplineList(view, stGradeDisciplineBeanList);
                } else {
                    if (stGradeDisciplineBeanList == null || stGradeDisciplineBeanList.size() == 0) {
                        getSelfTestDiscilineList();
                    } else {
                        popuWindow.showGradeAndDisciplineList(view, stGradeDisciplineBeanList);
                    }
                }
                break;
            case R.id.choose_book_view:
                // An empty book list starts a fetch whose reply auto-selects the first book
                // instead of opening the popup.
                if (bookList == null || bookList.size() == 0) {
                    getBookList();
                } else {
                    popuWindow.showBookList(view, bookList);
                }
                break;
        }
    }

    @Override
    public void onClickSTGradeDisciplineBean(STGradeDisciplineBean stGradeDisciplineBean) {
        this.stGradeDisciplineBean = stGradeDisciplineBean;
        chooseGradeAndDisciplineText.setText(stGradeDisciplineBean.getGradeName() + stGradeDisciplineBean.getDisciplineName());
        getBookList();
    }

    @Override
    public void onClickBook(ResourcePackageBean resourcePackageBean) {
        this.resourcePackageBean = resourcePackageBean;
        chooseBookText.setText(resourcePackageBean.getProductName());
        if (practiceState == 0) {
            getBookCatalogList();
        } else if (practiceState == 1) {
            getResourceDetail();
        } else if (practiceState == 2) {
            getResourceDetail();
        }
    }

    /***
     * 基础练习，根据课本Id获取目录
     */
    private void getBookCatalogList() {
        if (getBookCatalogListEntry == null) {
            getBookCatalogListEntry = new GetBookCatalogListEntry(getActivity(), this);
        }
        // Called here only from mode 0 paths, in onClickBook and onResume, so modelType ends up as
        // "selfTest".
        int bookId = resourcePackageBean.getBookId();
        String userId = getUserModule().getUserId() + "";
        String modelType = "";
        if (practiceState == 0) {
            modelType = "selfTest";
        } else if (practiceState == 1) {
            modelType = "oral";
        } else if (practiceState == 2) {
            modelType = "oral";
        }
        showProgressDialog("正在加载，请稍后...");
        getBookCatalogListEntry.getCatalogList(bookId + "", userId, modelType);
    }

    @Override
    public void onCatalogListFinish(String code, String message, List<ResourceCatalogBean> catalogBeanList) {
        dismissProgressDialog();
        // Failure and empty results both clear the rows; catalogList itself is replaced only by a
        // non-empty result.
        if (code.equals("0")) {
            if (catalogBeanList == null || catalogBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无章节信息");
                adapter.clearData();
            } else {
                catalogList = catalogBeanList;
                adapter.setData(catalogBeanList);
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
            adapter.clearData();
        }
    }

    public void getResourceDetail() {
        if (getResourceDetailEntry == null) {
            getResourceDetailEntry = new GetResourceDetailEntry(getActivity(), this);
        }
        // Sends the package id, not the book id the catalog request uses, always with the oral
        // product type.
        int productId = resourcePackageBean.getId();
        String productType = "oral";
        getResourceDetailEntry.getResourceDetail(productId + "", productType);
    }

    @Override
    public void onGetResourceDetailFinish(String code, String message, ResourceBean resourceBean) {
        // A success with a null bean changes nothing, and a failure only shows the message while
        // the current rows stay.
        if (code.equals("0")) {
            if (resourceBean != null) {
                if (resourceBean.getCatalogList() == null || resourceBean.getCatalogList().size() == 0) {
                    CommonUtils.showShortToast(getActivity(), "暂无章节信息");
                    adapter.clearData();
                } else {
                    catalogList = resourceBean.getCatalogList();
                    adapter.setData(catalogList);
                }
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // catalogList is the list last passed to adapter.setData, so pos maps straight to the
        // tapped chapter.
        ResourceCatalogBean catalogBean = catalogList.get(pos);
        saveExaminationSelfInfo(catalogBean);
    }

    private void saveExaminationSelfInfo(ResourceCatalogBean catalogBean) {
        if (saveExaminationSelfInfoEntry == null) {
            saveExaminationSelfInfoEntry = new SaveExaminationSelfInfoEntry(getActivity(), this);
        }
        showProgressDialog("正在加载，请稍后...");
        // Book id and name come from the chosen book, while object id and name come from the
        // tapped chapter.
        int bookId = resourcePackageBean.getBookId();
        String bookName = resourcePackageBean.getProductName();
        int objectId = catalogBean.getCatalogId();
        String objectName = catalogBean.getCatalogName();
        String userId = getUserModule().getUserId() + "";
        // Reset before the mode switch so a stale value from an earlier tap is not reused; mode 0
        // gives "selfTest", modes 1 and 2 give "oralTest".
        examSource = "";
        if (practiceState == 0) {
            examSource = "selfTest";
        } else if (practiceState == 1) {
            examSource = "oralTest";
        } else if (practiceState == 2) {
            examSource = "oralTest";
        }
        saveExaminationSelfInfoEntry.saveExaminationSelfInfo(bookId + "", bookName, objectId + "", objectName, userId, examSource);
    }

    @Override
    public void onGetExamIdFinish(String code, String message, int examId) {
        // The dialog is dismissed here and shown again by the follow-up request on success.
        dismissProgressDialog();
        if (code.equals("0")) {
            // The server-assigned id is kept so getExaminationSelfInfoById can send it as a
            // string.
            this.examId = examId;
            getExaminationSelfInfoById();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    private void getExaminationSelfInfoById() {
        if (getExaminationSelfInfoByIdEntry == null) {
            getExaminationSelfInfoByIdEntry = new GetExaminationSelfInfoByIdEntry(getActivity(), this);
        }
        showProgressDialog("正在加载，请稍后...");
        getExaminationSelfInfoByIdEntry.getExaminationSelfInfoById(examId + "");
    }


    @Override
    public void onGetExamSelfInfoFinish(String code, String message, SelfTestingBean selfTestingBean) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // The test is opened only when it has at least one item. A non-"0" code shows the message.
            if (selfTestingBean == null || selfTestingBean.getItemList() == null || selfTestingBean.getItemList().size() == 0) {
                CommonUtils.showShortToast(getActivity(), message);
            } else {
                this.selfTestingBean = selfTestingBean;
                // Hands over the test under the key SelfTestingBean together with the exam source
                // recorded at save time.
                Bundle b = new Bundle();
                b.putParcelable("SelfTestingBean", selfTestingBean);
                b.putString("examSource", examSource);
                openActivity(DoSelfTestingActivity.class, b);
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    /**
     * EventBus接收消息的方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSelfTestListEventBus(UpdateSelfTestListEventMessage message) {
        // Only what 0 is handled and other values are ignored; the flag defers the reload until
        // this fragment next resumes.
        switch (message.getWhat()) {
            case 0:
                needRefresh = true;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 0 reloads the catalog by book id and mode 1 through the resource detail; the flag
        // is cleared afterwards either way.
        if (needRefresh) {
            if (practiceState == 0) {
                getBookCatalogList();
            } else if (practiceState == 1) {
                getResourceDetail();
            }
            needRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        // Each entry is cancelled and nulled; the null checks in the request methods build a new
        // one for the next view.
        if (getBookCatalogListEntry != null) {
            getBookCatalogListEntry.cancelEntry();
            getBookCatalogListEntry = null;
        }
        if (getBookListEntry != null) {
            getBookListEntry.cancelEntry();
            getBookListEntry = null;
        }
        if (getSelfTestDiscilineListEntry != null) {
            getSelfTestDiscilineListEntry.cancelEntry();
            getSelfTestDiscilineListEntry = null;
        }
        if (getResourceDetailEntry != null) {
            getResourceDetailEntry.cancelEntry();
            getResourceDetailEntry = null;
        }
        if (saveExaminationSelfInfoEntry != null) {
            saveExaminationSelfInfoEntry.cancelEntry();
            saveExaminationSelfInfoEntry = null;
        }
        if (getExaminationSelfInfoByIdEntry != null) {
            getExaminationSelfInfoByIdEntry.cancelEntry();
            getExaminationSelfInfoByIdEntry = null;
        }
    }
}
