/*
 * Lets the teacher pick exercises for homework, working through a chain of loads. The book list
 * loads first and its first book is selected automatically, which loads that book's chapters. The
 * first chapter is then selected, which loads its exercise groups. The selection lives in
 * currentSelectList as one TopicModelBean per model type, seeded from the arguments and edited
 * through setSelectedList. The total selected count is recalculated from that list, and going back
 * hands the list to the listener.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.TeacherChooseTopicPopuWindow;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.TeacherChooseTopicListRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.entry.GetBookCatalogListEntry;
import com.cyrevel.wisdom.entry.GetBookListEntry;
import com.cyrevel.wisdom.entry.GetExerciseListEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.ObjectiveHomeworkPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherChooseTopicContentsFragment extends BaseFragment implements View.OnClickListener, GetBookListEntry.GetBookListListener, GetBookCatalogListEntry.BookCatalogListListener, TeacherChooseTopicPopuWindow.TeacherChooseTopicListener, GetExerciseListEntry.ExerciseListListener, TeacherChooseTopicListRecyclerAdapter.TopicContentsListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.choose_book_text)
    TextView chooseBookText;
    @BindView(R.id.choose_book_view)
    AutoRelativeLayout chooseBookView;
    @BindView(R.id.choose_chapter_text)
    TextView chooseChapterText;
    @BindView(R.id.choose_chapter_view)
    AutoRelativeLayout chooseChapterView;
    @BindView(R.id.topic_catalog_recycler_view)
    RecyclerView topicCatalogRecyclerView;
    @BindView(R.id.selected_topic_number)
    TextView selectedTopicNumber;
    @BindView(R.id.selected_topic_number_view)
    AutoRelativeLayout selectedTopicNumberView;
    private TeacherChooseTopicListRecyclerAdapter adapter;

    private TeacherChooseTopicPopuWindow popuWindow;

    /**
     * Exercise groups for the current chapter. It is replaced on each successful load, but not
     * cleared when a later load fails or comes back empty (only the adapter is cleared then).
     */
    private List<TopicModelBean> topicContentsList = new ArrayList<TopicModelBean>();

    private GetBookListEntry getBookListEntry;
    private GetBookCatalogListEntry getBookCatalogListEntry;
    private GetExerciseListEntry getExerciseListEntry;

    private ResourcePackageBean chosenBookBean;
    private ResourceCatalogBean chosenCatalogBean;

    private ClassInfoBean classInfoBean;

    /**
     * Holds the selected exercises as one group per model type. It starts empty and is replaced by
     * the list passed to newInstance.
     */
    private ArrayList<TopicModelBean> currentSelectList = new ArrayList<TopicModelBean>();
    /**
     * Set through setListener and may stay null; every use checks it first.
     */
    private PostHomeworkFragment.PostHomeworkListener listener;

    private List<ResourcePackageBean> bookList = new ArrayList<ResourcePackageBean>();
    private List<ResourceCatalogBean> catalogBeanList = new ArrayList<ResourceCatalogBean>();

    public static TeacherChooseTopicContentsFragment newInstance(ClassInfoBean classInfoBean, List<TopicModelBean> selectedList) {
        TeacherChooseTopicContentsFragment f = new TeacherChooseTopicContentsFragment();

        Bundle b = new Bundle();
        b.putParcelable("ClassInfoBean", classInfoBean);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        b.putParcelableArrayList("SelectedList", (ArrayList<TopicModelBean>) selectedList);
        f.setArguments(b);

        return f;
    }

    public void setListener(PostHomeworkFragment.PostHomeworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null && b.containsKey("ClassInfoBean")) {
            classInfoBean = b.getParcelable("ClassInfoBean");
        }
        if (b != null && b.containsKey("SelectedList")) {
            currentSelectList = b.getParcelableArrayList("SelectedList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_choose_topic_contents_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        popuWindow = new TeacherChooseTopicPopuWindow(getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicCatalogRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TeacherChooseTopicListRecyclerAdapter(getActivity(), this);
        topicCatalogRecyclerView.setAdapter(adapter);
        // Sums the item counts of all selected groups. For example, groups of 3 and 2 items show
        // "已选5题".
        int selectNumber = 0;
        for (int i = 0; i < currentSelectList.size(); i++) {
            selectNumber = selectNumber + currentSelectList.get(i).getItemlist().size();
        }
        selectedTopicNumber.setText("已选" + selectNumber + "题");
        // Starts the book → chapter → exercise loading chain.
        getBookList();
    }

    private void getBookList() {
        if (getBookListEntry == null) {
            getBookListEntry = new GetBookListEntry(getActivity(), this);
        }
        // Grade and subject come from the class bean, and the product type is always "hmwkTest".
        int grade = classInfoBean.getGrade();
        String disciplineCode = classInfoBean.getDisciplineCode();
        String productType = "hmwkTest";
        showProgressDialog("正在加载数据，请稍后...");
        getBookListEntry.getBookList(grade + "", disciplineCode, productType);
    }

    /**
     * 获取课本列表
     */
    @Override
    public void onGetListFinish(String code, String message, List<ResourcePackageBean> resourcePackageBeanList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            if (resourcePackageBeanList == null || resourcePackageBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无课本信息");
            } else {
                // Stored so that later taps on the book selector show it in the popup. Selecting
                // the first book goes on to load its chapters.
                bookList = resourcePackageBeanList;
                if (bookList != null && bookList.size() != 0) {
                    onBookClick(bookList.get(0));
                }
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }


    private void getCatalogList() {
        if (chosenBookBean != null) {
            if (getBookCatalogListEntry == null) {
                getBookCatalogListEntry = new GetBookCatalogListEntry(getActivity(), this);
            }

            int bookId = chosenBookBean.getBookId();
            // The user id comes from the application's user module and is sent with the book id.
            int userId = WisDomApplication.getInstance().getUserModule().getUserId();
            String modelType = "hmwkTest";
            showProgressDialog("正在加载数据，请稍后...");
            getBookCatalogListEntry.getCatalogList(bookId + "", userId + "", modelType);
        } else {
            CommonUtils.showShortToast(getActivity(), "请先选择课本");
        }
    }

    /**
     * 获取章节列表
     */
    @Override
    public void onCatalogListFinish(String code, String message, List<ResourceCatalogBean> catalogBeanList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            if (catalogBeanList == null || catalogBeanList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无章节信息");
                // Resets the chapter text, the selected chapter and the exercise rows, so no
                // exercises from an earlier book remain on screen.
                clearCatalogList();
            } else {
                this.catalogBeanList = catalogBeanList;
                if (catalogBeanList != null && catalogBeanList.size() != 0) {
                    // Selecting the first chapter automatically starts the exercise load for it.
                    onCatalogClick(catalogBeanList.get(0));
                }
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
            clearCatalogList();
        }
    }

    private void clearCatalogList() {
        // Set to an empty list rather than null, so tapping the chapter selector takes the reload
        // branch instead of the popup.
        this.catalogBeanList = new ArrayList<ResourceCatalogBean>();
        chosenCatalogBean = null;
        chooseChapterText.setText("");
        adapter.clearData();
    }

    private void bindClick() {
        backArrow.setOnClickListener(this);
        chooseBookView.setOnClickListener(this);
        chooseChapterView.setOnClickListener(this);
        selectedTopicNumberView.setOnClickListener(this);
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
                if (listener != null) {
                    // Returns the current selection to the owner before leaving, so edits made
                    // here are not lost.
                    listener.onPostHKGetSelectedTopicList(currentSelectList);
                }
                getActivity().onBackPressed();
                break;
            case R.id.choose_book_view:
                // An empty book list means the earlier load failed or found nothing, so a tap
                // retries the load instead of opening an empty popup.
                if (bookList == null || bookList.size() == 0) {
                    getBookList();
                } else {
                    popuWindow.showBookList(view, bookList);
                }
                break;
            case R.id.choose_chapter_view:
                // This mirrors the book case: with no chapters, a tap reloads them, but only once
                // a book is selected.
                if (catalogBeanList == null || catalogBeanList.size() == 0) {
                    if (chosenBookBean != null) {
                        getCatalogList();
                    } else {
                        CommonUtils.showShortToast(getActivity(), "请先选择课本");
                    }
                } else {
                    popuWindow.showCatalogList(view, catalogBeanList);
                }
                break;
            case R.id.selected_topic_number_view:
                // The preview opens only when at least one group is selected; otherwise the tap
                // does nothing.
                if (currentSelectList != null && currentSelectList.size() != 0) {
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("ModelList", currentSelectList);
                    b.putParcelable("HKClassBean", classInfoBean);
                    openActivity(ObjectiveHomeworkPreviewActivity.class, b);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onBookClick(ResourcePackageBean chosenBookBean) {
        this.chosenBookBean = chosenBookBean;
        chooseBookText.setText(chosenBookBean.getProductName());
        getCatalogList();
    }

    @Override
    public void onCatalogClick(ResourceCatalogBean chosenCatalogBean) {
        // Like onBookClick, this serves both the automatic and the popup selection, and it always
        // reloads exercises for the new chapter.
        this.chosenCatalogBean = chosenCatalogBean;
        chooseChapterText.setText(chosenCatalogBean.getCatalogName());
        getExerciseList();
    }

    private void getExerciseList() {
        // With no chapter selected, nothing is requested and no message is shown.
        if (chosenCatalogBean != null) {
            if (getExerciseListEntry == null) {
                getExerciseListEntry = new GetExerciseListEntry(getActivity(), this);
            }

            int catalogId = chosenCatalogBean.getCatalogId();
            showProgressDialog("正在加载数据，请稍后...");
            getExerciseListEntry.getExerciseList(catalogId + "");
        }
    }

    @Override
    public void onExerciseListFinish(String code, String message, List<TopicModelBean> topicContentsList) {
        dismissProgressDialog();
        if (code.equals("0")) {
            if (topicContentsList == null || topicContentsList.size() == 0) {
                CommonUtils.showShortToast(getActivity(), "暂无习题");
                adapter.clearData();
            } else {
                this.topicContentsList = topicContentsList;
                if (currentSelectList != null && currentSelectList.size() != 0) {
                    // Counts are set before the data reaches the adapter, so each row already
                    // shows how many of its exercises are selected.
                    setCatalogListSelectNumber();
                }
                adapter.setData(topicContentsList);
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
            adapter.clearData();
        }
    }


    /**
     * For each group with items, this counts the group's exercises whose id appears in a selected
     * group of the same model type. For example, type A items {1,2,3} against selected A {2,3,9}
     * gives 2. Groups with no items keep their previous number, and duplicate ids are counted once
     * per match.
     */
    private void setCatalogListSelectNumber() {
        for (TopicModelBean topicCatalogBean : topicContentsList) {
            if (topicCatalogBean.getItemlist() != null && topicCatalogBean.getItemlist().size() != 0) {
                int selectNumber = 0;
                for (TopicModelBean currentCatalog : currentSelectList) {
                    if (currentCatalog.getModelType().equals(topicCatalogBean.getModelType())) {
                        for (TopicBean cTopicBean : topicCatalogBean.getItemlist()) {
                            for (TopicBean sTopicBean : currentCatalog.getItemlist()) {
                                if (cTopicBean.getExerciseId().equals(sTopicBean.getExerciseId())) {
                                    selectNumber = selectNumber + 1;
                                }
                            }
                        }
                    }
                }
                topicCatalogBean.setSelectedNumber(selectNumber);
            }
        }
    }

    @Override
    public void onTopicContentsClick(TopicModelBean topicContentsBean) {
        if (listener != null) {
            listener.onOpenChooseTopicFragment(topicContentsBean, currentSelectList);
        }
    }

    /**
     * 更新指定分类中的已选习题
     *
     * @param topicCatalogBean 对应分类中选题集合修改时
     * @param selectedList     当前分类中修改后的习题集合
     */
    public void setSelectedList(TopicModelBean topicCatalogBean, List<TopicBean> selectedList) {
        // Only the first row whose model type matches gets its count updated and redrawn.
        int index = -1;
        for (int i = 0; i < topicContentsList.size(); i++) {
            if (topicContentsList.get(i).getModelType().equals(topicCatalogBean.getModelType())) {
                topicContentsList.get(i).setSelectedNumber(selectedList.size());
                index = i;
                break;
            }
        }
        if (index != -1) {
            adapter.notifyItemChanged(index);
        }
        if (selectedList == null || selectedList.size() == 0) {
            int modelIndex = -1;
            for (TopicModelBean temp : currentSelectList) {
                if (temp.getModelType().equals(topicCatalogBean.getModelType())) {
                    // Removes only exercises that belong to this chapter's group, so same-type
                    // selections from other chapters survive. For example, selected {1,2,7} with
                    // chapter items {1,2,3} leaves {7}.
                    List<TopicBean> deleteList = new ArrayList<TopicBean>();
                    for (TopicBean currentSelectedTopic : temp.getItemlist()) {
                        for (TopicBean dataBaseTopic : topicCatalogBean.getItemlist()) {
                            if (currentSelectedTopic.getExerciseId().equals(dataBaseTopic.getExerciseId())) {
                                deleteList.add(currentSelectedTopic);
                            }
                        }
                    }
                    temp.getItemlist().removeAll(deleteList);
                    if (temp.getItemlist().size() == 0) {
                        // The emptied group is removed after the loop, because removing from
                        // currentSelectList while the for-each loop runs over it would throw
                        // ConcurrentModificationException.
                        modelIndex = currentSelectList.indexOf(temp);
                    }
                }
            }
            if (modelIndex != -1) {
                currentSelectList.remove(modelIndex);
            }
        } else {
            // Merges into the existing group of this type if there is one; otherwise a new group
            // is added.
            if (hasSelectedCatalog(topicCatalogBean)) {
                for (TopicModelBean temp : currentSelectList) {
                    if (temp.getModelType().equals(topicCatalogBean.getModelType())) {
                        List<TopicBean> deleteList = new ArrayList<TopicBean>();
                        for (TopicBean currentSelectedTopic : temp.getItemlist()) {
                            for (TopicBean dataBaseTopic : topicCatalogBean.getItemlist()) {
                                if (currentSelectedTopic.getExerciseId().equals(dataBaseTopic.getExerciseId())) {
                                    deleteList.add(currentSelectedTopic);
                                }
                            }
                        }
                        temp.getItemlist().removeAll(deleteList);
                        // Replaces this chapter's part of the group with the new selection. For
                        // example, {1,2,7} with chapter items {1,2,3} and new selection {3}
                        // becomes {7,3}.
                        temp.getItemlist().addAll(selectedList);
                    }
                }
            } else {
                // The new group takes its type and name from the chapter's group and its items
                // from selectedList.
                TopicModelBean modelBean = new TopicModelBean();
                modelBean.setModelType(topicCatalogBean.getModelType());
                modelBean.setModelName(topicCatalogBean.getModelName());
                modelBean.setItemlist(selectedList);
                currentSelectList.add(modelBean);
            }
        }
        // The total is recalculated from every group, not just the one that changed.
        int selectNumber = 0;
        for (int i = 0; i < currentSelectList.size(); i++) {
            selectNumber = selectNumber + currentSelectList.get(i).getItemlist().size();
        }
        selectedTopicNumber.setText("已选" + selectNumber + "题");
    }


    /**
     * Returns true if any selected group has the same model type, and false when the selection is
     * null or empty. The loop continues past a match, which does not change the result.
     */
    public boolean hasSelectedCatalog(TopicModelBean topicCatalogBean) {
        boolean hasSelected = false;
        if (currentSelectList != null && currentSelectList.size() != 0) {
            for (TopicModelBean tempBean : currentSelectList) {
                if (tempBean.getModelType().equals(topicCatalogBean.getModelType())) {
                    hasSelected = true;
                }
            }
        }
        return hasSelected;
    }
}
