/*
 * Shows a teacher's class events in a pull-to-refresh list, with a fan menu for posting and a
 * banner counting unread topic replies. eventBriefBeanList is the one accumulated list.
 * getClassBigEvent derives the next page from its last item, onGetClassBigEventFinish appends each
 * returned page and passes the list to the adapter, and pull-down, onResume or an EventBus message
 * clear it first, so loading starts again at page one. The topic tip count comes from a separate
 * GetTopicTipListEntry, queried on pull-down and on each resume. Both entries are created lazily
 * and cancelled in onDestroyView, where the EventBus registration is also released.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capricorn.RayMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.StudentClassDynamicListAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.bean.EventReplyBean;
import com.cyrevel.wisdom.entry.GetClassBigEventEntry;
import com.cyrevel.wisdom.entry.GetTopicTipListEntry;
import com.cyrevel.wisdom.event.UpdateClassDynamicEventMessage;
import com.cyrevel.wisdom.minxue.ClassDynamicActivity;
import com.cyrevel.wisdom.minxue.ClassDynamicReplyActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.TeacherPostNotificationActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherClassDynamicFragment extends BaseFragment implements View.OnClickListener, GetClassBigEventEntry.GetClassBigEventListener, RecycleCommonAdapter.OnItemClickListener, GetTopicTipListEntry.GetTopicTipListListener {

    @BindView(R.id.notification_recycler_view)
    PullToRefreshRecyclerView recyclerView;
    @BindView(R.id.notification_ray_menu)
    RayMenu rayMenu;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.topic_tip)
    TextView topicTip;

    /**
     * Order matters: the menu item at index 0 posts a "normal" event and index 1 posts a "topic"
     * event (see initViews).
     */
    public static final int ITEM_DRAWABLES[] = {R.drawable.teacher_class_post_norification, R.drawable.teacher_class_post_topic};

    private GetClassBigEventEntry getClassBigEventEntry;

    private GetTopicTipListEntry getTopicTipListEntry;

    private StudentClassDynamicListAdapter adapter;

    private List<EventBriefBean> eventBriefBeanList = new ArrayList<EventBriefBean>();

    /**
     * Set by an EventBus message with what 0, and read and reset in onResume to reload the list
     * once the fragment is visible again.
     */
    private boolean needRefresh = false;

    public static TeacherClassDynamicFragment newInstance() {
        TeacherClassDynamicFragment fragment = new TeacherClassDynamicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TeacherClassDynamicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_class_dynamic_layout, null, false);
        ButterKnife.bind(this, view);
        // Registered each time the view is created and unregistered in onDestroyView, so the two
        // always come in pairs.
        EventBus.getDefault().register(this);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        for (int i = 0, size = ITEM_DRAWABLES.length; i < size; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(ITEM_DRAWABLES[i]);
            // A per-iteration copy of i, captured by the click listener, which decides the event
            // type.
            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    String eventType = "";
                    switch (position) {
                        case 0:
                            eventType = "normal";
                            break;
                        case 1:
                            eventType = "topic";
                            break;
                    }
                    // The chosen type goes to TeacherPostNotificationActivity under the
                    // "EventType" key.
                    bundle.putString("EventType", eventType);
                    openActivity(TeacherPostNotificationActivity.class, bundle);
                }
            });
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
        adapter = new StudentClassDynamicListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
        recyclerView.getRefreshableView().setAdapter(adapter);
        // BOTH enables both gestures: pulling down restarts from page one, and pulling up loads
        // the page after the last one loaded.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is cleared before getClassBigEvent so that it computes page 1 and the
                // adapter shows nothing until the reply arrives.
                eventBriefBeanList.clear();
                adapter.setData(eventBriefBeanList);
                getClassBigEvent();
                getTopicTip();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The list is kept, so the request continues from the page after the last loaded
                // item.
                getClassBigEvent();
            }
        });
        // The first load runs with an empty list, so it asks for page 1.
        getClassBigEvent();
    }


    /**
     * The page number comes from the data itself: an empty list gives page 1, otherwise the last
     * bean's getPageNo plus one. For example, if the last item came from page 2, the request asks
     * for page 3 with 20 items per page.
     */
    private void getClassBigEvent() {
        if (getClassBigEventEntry == null) {
            getClassBigEventEntry = new GetClassBigEventEntry(getActivity(), this);
        }
        String userId = getUserModule().getUserId() + "";
        int pageNo = 1;
        int pageSize = 20;
        if (this.eventBriefBeanList == null || eventBriefBeanList.size() == 0) {
            pageNo = 1;
        } else {
            pageNo = eventBriefBeanList.get(eventBriefBeanList.size() - 1).getPageNo() + 1;
        }
        // The empty view is shown while the request runs; the finish callback hides it before
        // deciding what to display.
        emptyView.setVisibility(View.VISIBLE);
        getClassBigEventEntry.getClassBigEvent(userId, pageNo + "", pageSize + "");
    }

    public void bindClick() {
        topicTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.topic_tip:
                openActivity(ClassDynamicReplyActivity.class);
                // Once the replies screen is opened the banner is hidden; only a later
                // onGetTipsNumber with a positive count shows it again.
                topicTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetClassBigEventFinish(String code, String message, List<EventBriefBean> eventBriefBeanList) {
        // The refresh indicator is stopped in every outcome, success or failure.
        recyclerView.onRefreshComplete();
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            // An empty page with nothing loaded yet shows the empty view in state 1, a toast, and
            // a cleared adapter. If earlier pages exist, they stay as they are, as when a pull-up
            // reaches the end.
            if (eventBriefBeanList == null || eventBriefBeanList.size() == 0) {
                if (this.eventBriefBeanList == null || this.eventBriefBeanList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setRecycleEmptyViewState(1);
                    CommonUtils.showShortToast(getActivity(), "暂无事件");
                    adapter.clearData();
                }
            } else {
                // New items are appended after the ones already loaded, and the whole list is
                // handed to the adapter again.
                this.eventBriefBeanList.addAll(eventBriefBeanList);
                adapter.setData(this.eventBriefBeanList);
            }
        } else {
            // A failed request keeps whatever is already loaded; the empty view appears only when
            // the list is empty.
            if (this.eventBriefBeanList == null || this.eventBriefBeanList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                adapter.clearData();
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos indexes eventBriefBeanList directly, which lines up with the adapter because every
        // setData call here passes this same list.
        EventBriefBean eventBriefBean = eventBriefBeanList.get(pos);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EventBriefBean", eventBriefBean);
        openActivity(ClassDynamicActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(UpdateClassDynamicEventMessage message) {
        Log.v("test", "接受到EventMessage消息");
        switch (message.getWhat()) {
            case 0:
                Log.v("test", "needRefresh = true");
                needRefresh = true;
                break;
            case 1:
                Log.v("test", "needRefresh = true");
                eventBriefBeanList.clear();
                adapter.setData(eventBriefBeanList);
                getClassBigEvent();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("test", "执行onResume方法，needRefresh状态：" + needRefresh);
        // The unread-reply count is refreshed on every resume, whether or not the list reloads.
        getTopicTip();
        if (needRefresh) {
            // The flag is reset before reloading, so one message causes exactly one reload.
            needRefresh = false;
            eventBriefBeanList.clear();
            adapter.setData(eventBriefBeanList);
            getClassBigEvent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the entries to null lets getClassBigEvent and getTopicTip create new ones if the
        // view is built again.
        if (getClassBigEventEntry != null) {
            getClassBigEventEntry.cancelEntry();
            getClassBigEventEntry = null;
        }
        if (getTopicTipListEntry != null) {
            getTopicTipListEntry.cancelEntry();
            getTopicTipListEntry = null;
        }
        EventBus.getDefault().unregister(this);
        Log.v("test", "执行onDestroyView方法");
    }

    @Override
    public void onGetListFinish(String code, String message, List<EventReplyBean> eventReplyBeanList) {

    }

    @Override
    public void onGetTipsNumber(String code, String message, int tipNumber) {
        // Only a successful reply with a positive count shows the banner; zero or a failure leaves
        // its visibility unchanged.
        if (code.equals("0")) {
            if (tipNumber > 0) {
                topicTip.setVisibility(View.VISIBLE);
                topicTip.setText("您有" + tipNumber + "条新消息");
            }
        }
    }

    public void getTopicTip() {
        if (getTopicTipListEntry == null) {
            getTopicTipListEntry = new GetTopicTipListEntry(getActivity(), this);
        }
        String userId = getUserModule().getUserId() + "";
        int type = 1;
        getTopicTipListEntry.getTopicTipList(userId, type);
    }
}
