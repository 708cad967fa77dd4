/*
 * Lets a teacher tick which topics of one catalog go into a homework and hands the ticked list
 * back through a listener. The catalog and the earlier chosen catalogs arrive as fragment
 * arguments. When the view is created, topics whose exercise ids appear in the matching earlier
 * choice are pre-checked and those ids are remembered. The adapter reports single toggles through
 * onTopicSelect, the header icon toggles every topic, submit reports the checked topics, and back
 * restores the checked flags saved at opening before leaving.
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

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.TeacherSelectTopicListRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeacherChooseTopicFragment extends BaseFragment implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener, TeacherSelectTopicListRecyclerAdapter.TeacherSelectTopicAdapterListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.submit_button)
    TextView completeButton;
    @BindView(R.id.topic_recycler_view)
    RecyclerView topicRecyclerView;
    @BindView(R.id.all_topic_check_state)
    ImageView allSelect;

    /**
     * The catalog being edited; its item list is the source of the displayed topics.
     */
    private TopicModelBean topicCatalogBean;
    private PostHomeworkFragment.PostHomeworkListener listener;
    private List<TopicBean> topicBeanList = new ArrayList<>();
    private TeacherSelectTopicListRecyclerAdapter adapter;
    /**
     * Mirrors the header icon and is recomputed from the topics whenever one changes.
     */
    private boolean isAllSelect = false;
    /**
     * The item list of the earlier choice whose model type matches the current catalog; it stays
     * empty when no such choice exists.
     */
    private List<TopicBean> selectedList = new ArrayList<>();
    private List<TopicModelBean> selectedCatalogList = new ArrayList<>();
    /**
     * Exercise ids that were checked when the screen opened, used by resetSelectedList to undo
     * edits on back.
     */
    private List<String> selectedIdList = new ArrayList<>();

    /**
     * The keys written here must match the ones read in onCreate.
     */
    public static TeacherChooseTopicFragment newInstance(TopicModelBean topicCatalogBean, ArrayList<TopicModelBean> selectedList) {
        TeacherChooseTopicFragment fragment = new TeacherChooseTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TopicCatalogBean", topicCatalogBean);
        bundle.putParcelableArrayList("SelectedList", selectedList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(PostHomeworkFragment.PostHomeworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without these arguments the fields keep their defaults: a null catalog and an empty
        // earlier-choice list.
        if (bundle != null && bundle.containsKey("TopicCatalogBean")) {
            topicCatalogBean = bundle.getParcelable("TopicCatalogBean");
        }
        if (bundle != null && bundle.containsKey("SelectedList")) {
            selectedCatalogList = bundle.getParcelableArrayList("SelectedList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_choose_topic_layout, null, false);
        // Binding has to happen before initViews, which reads the bound views.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        if (topicCatalogBean != null) {
            topicBeanList = CommonUtils.initDataBaseTopicBeanList(topicCatalogBean.getItemlist());
        }
        // Runs after topicBeanList is built, so the checks land on the beans that are displayed.
        setTopicBeanListSelectState();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TeacherSelectTopicListRecyclerAdapter(getActivity(), this);
        topicRecyclerView.setAdapter(adapter);
        adapter.setDataList(topicBeanList);
        // An empty topic list counts as all selected, so the icon then shows the selected state.
        isAllSelect = isAllTopicSelected();
        if (isAllSelect) {
            allSelect.setImageResource(R.drawable.database_topic_selected);
        } else {
            allSelect.setImageResource(R.drawable.database_topic_unselect);
        }
    }


    private void bindClick() {
        backArrow.setOnClickListener(this);
        allSelect.setOnClickListener(this);
        completeButton.setOnClickListener(this);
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
                // Puts the checked flags back to their state at opening before leaving, so
                // abandoned edits are not kept.
                resetSelectedList();
                getActivity().onBackPressed();
                break;
            case R.id.submit_button:
                // Reports the catalog together with a fresh list of its checked topics; the screen
                // is left even when no listener is set.
                if (listener != null)
                    listener.onChooseCatalogGetSelectedTopicList(topicCatalogBean, getCurrentSelectedList());
                getActivity().onBackPressed();
                break;
            case R.id.all_topic_check_state:
                // Flips the flag and every topic together, then redraws the whole list because any
                // row may have changed.
                if (isAllSelect) {
                    isAllSelect = false;
                    allSelect.setImageResource(R.drawable.database_topic_unselect);
                    setAllTopicSelectState(false);
                } else {
                    isAllSelect = true;
                    allSelect.setImageResource(R.drawable.database_topic_selected);
                    setAllTopicSelectState(true);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void setTopicBeanListSelectState() {
        for (TopicModelBean tempBean : selectedCatalogList) {
            // Only the first earlier choice with the same model type is used.
            if (tempBean.getModelType().equals(topicCatalogBean.getModelType())) {
                this.selectedList = tempBean.getItemlist();
                break;
            }
        }
        // Example: an earlier choice with ids a and c, against topics a, b and c, checks a and c
        // and records both ids. An id that matches no topic is ignored. An id that matches several
        // topics is recorded once per match.
        for (TopicBean selectBean : selectedList) {
            for (TopicBean currentBean : topicBeanList) {
                if (selectBean.getExerciseId().equals(currentBean.getExerciseId())) {
                    currentBean.setChecked(true);
                    selectedIdList.add(selectBean.getExerciseId());
                }
            }
        }
    }

    public boolean isAllTopicSelected() {
        // Stops at the first unchecked topic; it starts as true, so an empty list yields true.
        boolean isAllSelect = true;
        for (TopicBean topicBean : topicBeanList) {
            if (!topicBean.isChecked()) {
                isAllSelect = false;
                break;
            }
        }
        return isAllSelect;
    }

    public void setAllTopicSelectState(boolean isAllSelect) {
        for (TopicBean topicBean : topicBeanList) {
            topicBean.setChecked(isAllSelect);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View itemView, int pos) {

    }

    @Override
    public void onTopicSelect() {
        // The adapter calls this after a single topic is toggled, keeping the header icon and the
        // flag in step with the topics.
        if (isAllTopicSelected()) {
            isAllSelect = true;
            allSelect.setImageResource(R.drawable.database_topic_selected);
        } else {
            isAllSelect = false;
            allSelect.setImageResource(R.drawable.database_topic_unselect);
        }
    }

    @Override
    public void onAttachClick(AttachBean attachBean) {
        if (attachBean != null) {
            // Only image attachments open the browser, as a one-item list starting at position 0;
            // other file types do nothing.
            if (attachBean.getFileType().equals("image")) {
                Bundle bundle = new Bundle();
                ArrayList<AttachBean> mAttachImageList = new ArrayList<>();
                mAttachImageList.add(attachBean);
                bundle.putInt("initImageBrowsePosition", 0);
                bundle.putSerializable("filePathList", mAttachImageList);
                openActivityForResult(BrowseImageFileActivity.class, bundle, 18);
            }
        }
    }

    /**
     * Builds a new list in display order, so adding to or removing from the returned list does not
     * change topicBeanList.
     */
    public List<TopicBean> getCurrentSelectedList() {
        List<TopicBean> selectedList = new ArrayList<>();
        for (TopicBean topicBean : topicBeanList) {
            if (topicBean.isChecked()) {
                selectedList.add(topicBean);
            }
        }
        return selectedList;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posted on every pause, whether or not anything is playing.
        EventBus.getDefault().post(new AudioPauseEventMessage(1));
    }

    /**
     * Unchecks every item of the catalog, then rechecks those whose exercise id was recorded at
     * opening, undoing any toggles made since.
     */
    public void resetSelectedList() {
        for (TopicBean bean : topicCatalogBean.getItemlist()) {
            bean.setChecked(false);
        }
        for (String id : selectedIdList) {
            for (TopicBean topicBean : topicCatalogBean.getItemlist()) {
                if (id.equals(topicBean.getExerciseId())) {
                    topicBean.setChecked(true);
                }
            }
        }
    }
}
