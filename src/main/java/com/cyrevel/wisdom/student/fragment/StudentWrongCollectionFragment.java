/*
 * Shows a student's wrong-answer collection as a chain of three choices: module, then book, then
 * chapter. Each choice is loaded from the server through a listener callback. A successful load
 * with data picks its first item, and that pick starts the next load. Loading modules therefore
 * fills in the book text and the chapter list without user input. The chosen sourceBean, bookBean
 * and catalogBean are shared by all the requests. Tapping a chapter fetches its mistakes and opens
 * the practice activity. When that activity returns RESULT_OK, the whole chain reloads from the
 * module step.
 */
package com.cyrevel.wisdom.student.fragment;

import android.app.Activity;
import android.content.Intent;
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

import com.cyrevel.ui.StudentWrongCollectionPopuWindow;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.StudentWrongCollectionCatalogRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.WCBookBean;
import com.cyrevel.wisdom.bean.WCSourceBean;
import com.cyrevel.wisdom.entry.GetMistakeBookListEntry;
import com.cyrevel.wisdom.entry.GetMistakeCatalogListEntry;
import com.cyrevel.wisdom.entry.GetMistakeExerciseListEntry;
import com.cyrevel.wisdom.entry.GetMistakeSourceListEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.DoWrongCollectionActivity;

import java.util.ArrayList;
import java.util.List;

public class StudentWrongCollectionFragment extends BaseFragment implements View.OnClickListener, StudentWrongCollectionPopuWindow.WrongCollectionPopuListener, GetMistakeCatalogListEntry.MistakeCatalogListListener, RecycleCommonAdapter.OnItemClickListener, GetMistakeExerciseListEntry.GetMistakeExerciseListListener, GetMistakeSourceListEntry.GetMistakeSourceListListener, GetMistakeBookListEntry.GetMistakeBookListListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.choose_grade_and_discipline_text)
    TextView chooseModuleText;
    @BindView(R.id.choose_grade_and_discipline_view)
    AutoRelativeLayout chooseModuleView;
    @BindView(R.id.choose_book_text)
    TextView chooseBookText;
    @BindView(R.id.choose_book_view)
    AutoRelativeLayout chooseBookView;
    @BindView(R.id.catalog_recycler_view)
    RecyclerView recyclerView;

    /**
     * One popup serves both the module list and the book list; this fragment is its listener, so a
     * pick comes back through onClickSource or onClickBook.
     */
    private StudentWrongCollectionPopuWindow popuWindow;
    private StudentWrongCollectionCatalogRecyclerAdapter adapter;

    /**
     * Holds the list last given to the adapter, so a tapped position can be mapped back to its
     * chapter.
     */
    private List<ResourceCatalogBean> catalogList = new ArrayList<>();

    public static StudentWrongCollectionFragment newInstance() {
        StudentWrongCollectionFragment f = new StudentWrongCollectionFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_self_testing_catalog_choose_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        // Placeholder prompts stay until a module and a book are chosen.
        chooseModuleText.setText("请选择模块");
        chooseBookText.setText("请选择课本");

        popuWindow = new StudentWrongCollectionPopuWindow(getActivity(), this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new StudentWrongCollectionCatalogRecyclerAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Starts the module, book and chapter chain as soon as the views exist.
        getSelfTestDiscilineList();
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        chooseModuleView.setOnClickListener(this);
        chooseBookView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.choose_book_view:
                // A book list only makes sense for a chosen module. The method returns here
                // instead of breaking, so no book request is sent.
                if (sourceBean == null) {
                    CommonUtils.showShortToast(getActivity(), "请先选择模块");
                    return;
                }
                // An empty cached list means the last load found nothing, so the request is sent
                // again instead of showing an empty popup.
                if (bookList == null || bookList.size() == 0) {
                    getBookList();
                } else {
                    popuWindow.showBookList(view, bookList);
                }
                break;
            case R.id.choose_grade_and_discipline_view:
                // If the module list is still empty, it is reloaded instead of opening the popup.
                if (sourceBeanList == null || sourceBeanList.size() == 0) {
                    getSelfTestDiscilineList();
                } else {
                    popuWindow.showGradeAndDisciplineList(view, sourceBeanList);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //-----------------------------------模块------------------------------------

    private GetMistakeSourceListEntry getMistakeSourceListEntry;

    /**
     * The request object is made on the first call and reused after that. Results come back
     * through onGetMistakeSourceListFinish.
     */
    private void getSelfTestDiscilineList() {
        if (getMistakeSourceListEntry == null) {
            getMistakeSourceListEntry = new GetMistakeSourceListEntry(getActivity(), this);
        }
        showProgressDialog("正在加载数据，请稍后...");
        int userId = WisDomApplication.getInstance().getUserModule().getUserId();
        getMistakeSourceListEntry.getMistakeSourceList(userId + "");
    }

    @Override
    public void onGetMistakeSourceListFinish(String code, String message, List<WCSourceBean> sourceBeanList) {
        dismissProgressDialog();
        // Only a code of "0" is treated as success; any other code shows the server's message.
        if (code.equals("0")) {
            if (sourceBeanList == null || sourceBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无错题信息");
            } else {
                // The list is cached for the popup, and its first module is chosen right away,
                // which starts the book request.
                this.sourceBeanList = sourceBeanList;
                onClickSource(sourceBeanList.get(0));
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }
    //-----------------------------------模块------------------------------------

    //-----------------------------------课本------------------------------------
    private List<WCSourceBean> sourceBeanList = new ArrayList<>();
    /**
     * Starts empty, so the first tap on the book selector sends a request.
     */
    private List<WCBookBean> bookList = new ArrayList<>();

    /**
     * Reached both from a popup pick and from the automatic first choice. It always starts a fresh
     * book load for the new module.
     */
    @Override
    public void onClickSource(WCSourceBean sourceBean) {
        this.sourceBean = sourceBean;
        chooseModuleText.setText(sourceBean.getSourceName());
        getBookList();
    }

    private GetMistakeBookListEntry getMistakeBookListEntry;

    /**
     * Needs sourceBean to be set already; the callers guarantee this through the module check or
     * onClickSource.
     */
    private void getBookList() {
        if (getMistakeBookListEntry == null) {
            getMistakeBookListEntry = new GetMistakeBookListEntry(getActivity(), this);
        }
        showProgressDialog("正在加载数据，请稍后...");
        int userId = WisDomApplication.getInstance().getUserModule().getUserId();
        String source = sourceBean.getSource();
        getMistakeBookListEntry.getMistakeBookList(userId + "", source);

    }

    @Override
    public void onGetMistakeListFinish(String code, String message, List<WCBookBean> bookBeanList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // With no books, the book choice is reset and the chapter list is emptied, so chapters
            // from the previous module are not left on screen.
            if (bookBeanList == null || bookBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无课本信息");
                bookList = new ArrayList<>();
                bookBean = null;
                chooseBookText.setText("请选择课本");
                adapter.clearData();
            } else {
                bookList = bookBeanList;
                // The first book is chosen automatically, which starts the chapter request.
                onClickBook(bookBeanList.get(0));
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onClickBook(WCBookBean bookBean) {
        this.bookBean = bookBean;
        chooseBookText.setText(bookBean.getBookName());
        getBookCatalogList();
    }


    private GetMistakeCatalogListEntry getMistakeCatalogListEntry;

    /**
     * Reads both bookBean and sourceBean, so it is called only after a book has been chosen. The
     * result arrives in onMistakeCatalogListFinish.
     */
    private void getBookCatalogList() {
        if (getMistakeCatalogListEntry == null) {
            getMistakeCatalogListEntry = new GetMistakeCatalogListEntry(getActivity(), this);
        }
        String bookId = bookBean.getBookId() + "";
        String userId = getUserModule().getUserId() + "";
        String source = sourceBean.getSource();
        getMistakeCatalogListEntry.getMistakeCatalogList(userId, source, bookId);
    }
    //-----------------------------------课本------------------------------------


    @Override
    public void onItemClick(View itemView, int pos) {
        // The position indexes catalogList, which is the same list last passed to adapter.setData.
        catalogBean = catalogList.get(pos);
        getMistakeExerciseList(catalogBean);
    }


    //---------------------------------章节-------------------------------------

    /**
     * 获取错题列表
     */
    private GetMistakeExerciseListEntry getMistakeExerciseListEntry;

    /**
     * The chapter is also kept in catalogBean, because the result callback puts it in the extras
     * for the practice activity.
     */
    private void getMistakeExerciseList(ResourceCatalogBean catalogBean) {
        if (getMistakeExerciseListEntry == null) {
            getMistakeExerciseListEntry = new GetMistakeExerciseListEntry(getActivity(), this);
        }
        showProgressDialog("正在加载，请稍后...");

        String userId = getUserModule().getUserId() + "";
        String source = sourceBean.getSource();
        String catalogId = catalogBean.getCatalogId() + "";
        getMistakeExerciseListEntry.getMistakeExerciseList(userId, source, catalogId);

    }

    @Override
    public void onGetMistakeExerciseListFinish(String code, String message, List<TopicBean> topicBeanList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            if (topicBeanList == null || topicBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), message);
            } else {
                Bundle b = new Bundle();
                // The cast needs the callback's list to be an ArrayList, since a Bundle stores
                // only an ArrayList of Parcelables.
                b.putParcelableArrayList("WrongCollectionTopicList", (ArrayList) topicBeanList);
                b.putParcelable("WCSourceBean", sourceBean);
                b.putParcelable("CatalogBean", catalogBean);
                // The request code marks this launch so onActivityResult can tell its result
                // apart.
                openActivityForResult(DoWrongCollectionActivity.class, b, Student_Wrong_Collection_Request);
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onMistakeCatalogListFinish(String code, String message, List<ResourceCatalogBean> catalogBeanList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            if (catalogBeanList == null || catalogBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无章节信息");
                // An empty result clears the rows; catalogList keeps its old contents.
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

//---------------------------------章节-------------------------------------

    //-----------------------------------错题练习------------------------------------
    private WCSourceBean sourceBean;
    /**
     * Together with sourceBean and catalogBean, this is the current selection that each request
     * reads.
     */
    private WCBookBean bookBean;
    private ResourceCatalogBean catalogBean;
    private final int Student_Wrong_Collection_Request = 115;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the practice activity reloads. That reload restarts from the
        // module list, so book and chapter are picked again from their first items.
        if (requestCode == Student_Wrong_Collection_Request) {
            if (resultCode == Activity.RESULT_OK) {
                //刷新页面的操作
                getSelfTestDiscilineList();
            }
        }
    }

    //-----------------------------------错题练习------------------------------------
}
