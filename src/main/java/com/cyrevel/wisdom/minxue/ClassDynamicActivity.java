/*
 * Shows one class event (a notification, a system message or a topic) with its replies, and lets
 * the user answer, praise, comment on and delete them. The intent extras supply the event, and
 * initViews picks the title and mode and loads the author's logo. For topics only, it then pages
 * replies 20 at a time into eventReplyBeanList, which the adapter displays. Each adapter callback
 * stores its target in currentReply or currentComment and starts a network entry; the matching
 * finish callback finds that item with indexOf to patch counts and refresh the adapter. Full
 * replies are written in a fragment stacked in fragmentContainer, and short comments in the inline
 * edit bar.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.autolayout.AutoLinearLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.StudentClassDynamicReplyListAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.bean.EventCommentBean;
import com.cyrevel.wisdom.bean.EventReplyBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.DeleteBigEventTopicCommentEntry;
import com.cyrevel.wisdom.entry.DeleteBigEventTopicEntry;
import com.cyrevel.wisdom.entry.GetClassBigEventDetailEntry;
import com.cyrevel.wisdom.entry.GetTopicTipListEntry;
import com.cyrevel.wisdom.entry.QueryUserInfoByIdEntry;
import com.cyrevel.wisdom.entry.SaveTopicPraiseEntry;
import com.cyrevel.wisdom.entry.SaveTopicReplyEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.fragment.ClassDynamicReplyFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

public class ClassDynamicActivity extends BaseActivity implements View.OnClickListener, GetClassBigEventDetailEntry.GetClassBigEventDetailListener, ClassDynamicReplyFragment.ClassDynamicReplyListener, QueryUserInfoByIdEntry.QueryUserInfoByIdListener, StudentClassDynamicReplyListAdapter.ReplyItemListener, DeleteBigEventTopicEntry.DeleteBigEventTopicListener, SaveTopicPraiseEntry.SaveTopicPraiseListener, SaveTopicReplyEntry.SaveTopicReplyListener, DeleteBigEventTopicCommentEntry.DeleteBigEventTopicCommentListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.class_dynamic_title)
    TextView classDynamicTitle;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.comment_empty_view)
    AutoLinearLayout commentSpace;

    @BindView(R.id.reply_button)
    TextView replyButton;

    @BindView(R.id.comment_edit_text)
    EditText commentEditText;

    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;


    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    private LinearLayoutManager linearLayoutManager;
    private StudentClassDynamicReplyListAdapter adapter;
    private EventBriefBean eventBriefBean;
    private GetClassBigEventDetailEntry getClassBigEventDetailEntry;
    private ClassDynamicReplyFragment classDynamicReplyFragment;
    private QueryUserInfoByIdEntry queryUserInfoByIdEntry;
    private DeleteBigEventTopicEntry deleteBigEventTopicEntry;
    private DeleteBigEventTopicCommentEntry deleteBigEventTopicCommentEntry;
    private SaveTopicPraiseEntry saveTopicPraiseEntry;
    private SaveTopicReplyEntry saveTopicReplyEntry;
    /**
     * Reply that the pending dialog or request acts on; finish callbacks look it up in
     * eventReplyBeanList by indexOf, so it must be an element of that list.
     */
    private EventReplyBean currentReply;
    private EventCommentBean currentComment;
    private GetTopicTipListEntry getTopicTipListEntry;

    /**
     * Accumulates every loaded page; the last element's page number decides which page is fetched
     * next, so clearing it restarts paging at page 1.
     */
    private List<EventReplyBean> eventReplyBeanList = new ArrayList<>();

    /**
     * Only topics (1) show the reply button and fetch the reply list; the other kinds stay on an
     * empty list.
     */
    private int replyState = 0;//0-通知或系统消息,1-话题

    private boolean fromActive = false;

    /**
     * Set by onCommentReply and onCommentPerson before the edit bar opens; saveTopicReply reads it
     * to decide whether to fill the reply-to user fields.
     */
    private int commentState = -1;//-1:无回复和评论 ，0-回复，1-评论某人

    /**
     * Target state of the pending praise request, worked out from the item's current state before
     * sending, so onSavePraiseFinish knows which way to move the count.
     */
    private boolean isPraise = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on the user type, but both must provide every view bound below,
        // because ButterKnife binds the same fields either way.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_class_dynamic_layout);
        } else {
            setContentView(R.layout.activity_student_class_dynamic_layout);
        }
        ButterKnife.bind(this);
        // Must run before initViews, which reads eventBriefBean straight away.
        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        // If either key is missing, the field keeps its default: a null bean, or fromActive false.
        if (b != null && b.containsKey("EventBriefBean")) {
            eventBriefBean = b.getParcelable("EventBriefBean");
        }
        if (b != null && b.containsKey("FromActive")) {
            fromActive = b.getBoolean("FromActive");
        }
    }

    private void initViews() {
        // Event type drives both the title and replyState; a type other than these three leaves
        // the title unset and replyState 0.
        if (eventBriefBean.getEventType().equals("normal")) {
            classDynamicTitle.setText(getString(R.string.notification));
            replyState = 0;
        } else if (eventBriefBean.getEventType().equals("topic")) {
            // Topics opened from the active list reuse this screen with a different title and tell
            // the adapter through setFromActive.
            if (fromActive) {
                classDynamicTitle.setText(getString(R.string.active));
            } else {
                classDynamicTitle.setText(getString(R.string.topic));
            }
            replyState = 1;
        } else if (eventBriefBean.getEventType().equals("system")) {
            classDynamicTitle.setText(getString(R.string.system_message));
            replyState = 0;
        }

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new StudentClassDynamicReplyListAdapter(this, this);
        adapter.setFromActive(fromActive);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1680E2"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list makes getClassBigEventDetail compute page 1, and resetting
                // isLast lets scroll loading run again after a refresh.
                isRefreshing = true;
                isLast = false;
                eventReplyBeanList.clear();
                getClassBigEventDetail();
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch while a refresh is running, so the list
                // cannot be scrolled or tapped until onGetEventDetailFinish clears the flag.
                return isRefreshing;
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                // Loads more only when the last adapter item is visible, the user is scrolling
                // down, no load is running, the event is a topic and the last page has not been
                // reached. For example, with 20 items the next page starts once position 19 shows.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    if (dy > 0) {//向下滚动
                        Log.d("test", "loading executed");

                        if (isLoadingMore) {
                            Log.d("test", "ignore manually update!");
                        } else {
                            Log.d("test", "下拉刷新");
                            if (replyState == 1) {
                                if (isLast) {
                                    return;
                                }
                                isLoadingMore = true;
                                getClassBigEventDetail();
                            }
                        }
                    }
                }
            }
        });


        // Fetches the author's profile only to fill in the logo, which onQueryUserInfoFinish
        // pushes to the adapter later.
        queryUserInfoById();
        adapter.setEventBriefBean(eventBriefBean, false);


        if (replyState == 1) {
            replyButton.setVisibility(View.VISIBLE);
            getClassBigEventDetail();
        } else {
            // Non-topic events get an empty list, so only the event itself is shown and there are
            // no replies to page through.
            adapter.setDataList(new ArrayList<EventReplyBean>());
            replyButton.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * isLoadingMore and isRefreshing are cleared together in onGetEventDetailFinish whatever the
     * result code; isLast is set only on code -2 for topics.
     */
    private boolean isLoadingMore = false;

    private boolean isRefreshing = false;

    private boolean isLast = false;


    private void getClassBigEventDetail() {
        if (getClassBigEventDetailEntry == null) {
            getClassBigEventDetailEntry = new GetClassBigEventDetailEntry(this, this);
        }
        // State 2 of the empty view is shown while the request is in flight and hidden again in
        // onGetEventDetailFinish.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);

        int pageNo = 1;
        int pageSize = 20;
        if (eventReplyBeanList == null || eventReplyBeanList.size() == 0) {
            pageNo = 1;
        } else {
            // The next page follows the page of the last stored reply: if the last bean reports
            // page 2, page 3 is requested with size 20.
            pageNo = eventReplyBeanList.get(eventReplyBeanList.size() - 1).getPageNo() + 1;
        }
        String userId = getUserModule().getUserId() + "";
        String eventId = eventBriefBean.getId() + "";

        getClassBigEventDetailEntry.getClassBigEventDetail(userId, eventId, pageNo + "", pageSize + "");

    }

    private void queryUserInfoById() {
        if (queryUserInfoByIdEntry == null) {
            queryUserInfoByIdEntry = new QueryUserInfoByIdEntry(this, this);
        }
        String userId = eventBriefBean.getUserId() + "";
        queryUserInfoByIdEntry.queryUserInfoById(userId + "");
    }


    @Override
    public void onQueryUserInfoFinish(String code, String message, UserModule userModule) {
        // Code "0" means success; the logo is applied only when the returned one is non-empty, and
        // the bean is passed with true here against false in initViews.
        if (code.equals("0")) {
            if (userModule != null && userModule.getLogoUrl() != null && !TextUtils.isEmpty(userModule.getLogoUrl())) {
                eventBriefBean.setLogoUrl(userModule.getLogoUrl());
                adapter.setEventBriefBean(eventBriefBean, true);
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }

    }


    public void bindClick() {
        backArrow.setOnClickListener(this);
        commentSpace.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Enter key events are handled; a null event, as some soft keyboards send,
                // falls through to false. Returning true for both the down and the up event
                // consumes Enter, so the text box gets no newline.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            String commentString = commentEditText.getText().toString().trim();
                            // Empty or blank input shows a toast and sends nothing.
                            if (TextUtils.isEmpty(commentString)) {
                                CommonUtils.showShortToast(ClassDynamicActivity.this, "请输入评论内容");
                                break;
                            }
                            saveTopicReply(commentString);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                //返回时暂停音频
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                finish();
                break;
            case R.id.reply_button:
                //点击跳转回复页面时暂停音频
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                openReplyFragment();
                break;
            // Tapping the comment bar area closes it and hides the keyboard.
            case R.id.comment_empty_view:
                hideCommentView();
                break;
            default:
                break;
        }
    }

    public void openReplyFragment() {
        fragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A new fragment is built on each open, and its reference is kept so onBackToActivity can
        // remove it and onActivityResult can forward results to it.
        classDynamicReplyFragment = ClassDynamicReplyFragment.newInstance(eventBriefBean);
        classDynamicReplyFragment.setListener(this);
        ft.add(R.id.fragment_container, classDynamicReplyFragment);
        ft.addToBackStack(null);
        // The allowing-state-loss commit does not throw if this runs after the activity state has
        // been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending detail and user-info requests keeps their callbacks from touching
        // views after destruction.
        if (getClassBigEventDetailEntry != null) {
            getClassBigEventDetailEntry.cancelEntry();
            getClassBigEventDetailEntry = null;
        }
        if (queryUserInfoByIdEntry != null) {
            queryUserInfoByIdEntry.cancelEntry();
            queryUserInfoByIdEntry = null;
        }

    }

    @Override
    public void onGetEventDetailFinish(String code, String message, List<EventReplyBean> eventReplyBeanList) {

        // Clears the flags and spinner first, so both the refresh path and the load-more path end
        // here whatever the code.
        isLoadingMore = false;
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            // Success with an empty page only shows a toast and leaves isLast unchanged; only code
            // -2 stops further loading.
            if (eventReplyBeanList == null || eventReplyBeanList.size() == 0) {
                CommonUtils.showShortToast(this, "暂无更多回复");
            } else {
                this.eventReplyBeanList.addAll(eventReplyBeanList);
                adapter.setDataList(this.eventReplyBeanList);
            }
        } else if (code.equals("-2")) {
            if (replyState == 1) {
                isLast = true;
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    @Override
    public void onBackToActivity(boolean webOperate) {
        fragmentContainer.setVisibility(View.GONE);
        if (classDynamicReplyFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(classDynamicReplyFragment);
            ft.commitAllowingStateLoss();
            classDynamicReplyFragment = null;
        }
        // When the fragment reports that it changed server data, the list is emptied and reloaded
        // from page 1 so the new reply appears.
        if (webOperate) {
            isLast = false;
            eventReplyBeanList.clear();
            adapter.setDataList(eventReplyBeanList);
            getClassBigEventDetail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (classDynamicReplyFragment != null) {
            classDynamicReplyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDeleteReply(EventReplyBean eventReplyBean) {
        // Only the viewer's own replies can be deleted; anything else is ignored without a
        // message.
        if (eventReplyBean == null || eventReplyBean.getUserId() != getUserModule().getUserId()) {
            return;
        }
        currentReply = eventReplyBean;

        showDeleteReplyDialog();
    }

    @Override
    public void onPriseReply(EventReplyBean eventReplyBean) {
        currentReply = eventReplyBean;

        // Praise toggles: an item already praised (1) sends an unpraise, otherwise a praise; the
        // same request is used for both.
        if (eventReplyBean.getIsPraise() == 1) {
            isPraise = false;
        } else {
            isPraise = true;
        }
        saveTopicPraise();
    }

    public void saveTopicPraise() {
        if (saveTopicPraiseEntry == null) {
            saveTopicPraiseEntry = new SaveTopicPraiseEntry(this, this);
        }
        // The praise request identifies the reply by its own id, sent as topicId.
        String topicId = currentReply.getId() + "";
        String userId = getUserModule().getUserId() + "";

        showProgressDialog(this, "正在提交数据，请稍后...");
        saveTopicPraiseEntry.saveTopicPraise(topicId, userId);
    }

    @Override
    public void onSavePraiseFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // Applies the toggle locally instead of reloading. For example, an item praised with
            // count 5 becomes unpraised with count 4, and only its row is rebound.
            int index = eventReplyBeanList.indexOf(currentReply);
            int praiseNum;
            if (isPraise) {
                eventReplyBeanList.get(index).setIsPraise(1);
                praiseNum = eventReplyBeanList.get(index).getPraiseCount() + 1;
            } else {
                eventReplyBeanList.get(index).setIsPraise(0);
                praiseNum = eventReplyBeanList.get(index).getPraiseCount() - 1;
            }
            eventReplyBeanList.get(index).setPraiseCount(praiseNum);
            adapter.notifyItemChanged(adapter.getAdapterPosition(index));
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    @Override
    public void onCommentReply(EventReplyBean eventReplyBean) {
        commentState = 0;
        currentReply = eventReplyBean;
        commentEditText.setHint("评论");
        showCommentView();
    }

    @Override
    public void onCommentPerson(EventReplyBean eventReplyBean, EventCommentBean eventCommentBean) {
        commentState = 1;
        currentReply = eventReplyBean;
        currentComment = eventCommentBean;
        // Answering one's own comment gets the plain comment hint; saveTopicReply likewise leaves
        // the reply-to fields empty in that case.
        if (currentComment.getUserId() != getUserModule().getUserId()) {
            commentEditText.setHint("回复" + currentComment.getUserName() + ":");
        } else {
            commentEditText.setHint("评论");
        }
        showCommentView();
    }

    public void showCommentView() {
        Log.v("test", "showCommentView");
        // Shows the bar, focuses the edit text and opens the keyboard; both the reply and the
        // per-person comment path end here.
        if (commentSpace.getVisibility() != View.VISIBLE) {
            commentSpace.setVisibility(View.VISIBLE);
        }
        commentEditText.requestFocus();
        CommonUtils.showSoftKeyboard(this, commentEditText);
    }

    public void hideCommentView() {

        Log.v("test", "hideCommentView");
        if (commentSpace.getVisibility() != View.GONE) {
            commentSpace.setVisibility(View.GONE);
        }
        // The keyboard is hidden through the window token of the decor view, so it closes
        // whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    //-1:无回复和评论 ，0-回复，1-评论某人
    public void saveTopicReply(String content) {

        if (saveTopicReplyEntry == null) {
            saveTopicReplyEntry = new SaveTopicReplyEntry(this, this);
        }
        // currentReply must already be set by onCommentReply or onCommentPerson; the comment is
        // attached to that reply's id.
        String topicId = currentReply.getId() + "";
        String userId = getUserModule().getUserId() + "";
        String userName = getUserModule().getUserName();
        String replyUserId = "";
        String replyUserName = "";

        // Reply-to fields stay empty strings unless this is a comment on another user's comment.
        if (commentState == 1 && currentComment != null) {
            if (currentComment.getUserId() != getUserModule().getUserId()) {
                replyUserId = currentComment.getUserId() + "";
                replyUserName = currentComment.getUserName();
            }
        }

        // The text sent is read again from the edit box and trimmed here.
        String s = commentEditText.getText().toString().trim();

        showProgressDialog(this, "正在提交数据，请稍后...");
        saveTopicReplyEntry.saveTopicReply(topicId, userId, userName, replyUserId, replyUserName, s);
    }

    @Override
    public void onSaveReplyFinish(String code, String message, EventCommentBean eventCommentBean) {

        dismissProgressDialog();
        if (code.equals("0")) {
            // Updates the count and rebinds the reply row, then appends the new comment and
            // announces it as inserted. For example, a reply at adapter position 3 with 3 comments
            // after adding gives insert position 3 + 3 = 6.
            int index = eventReplyBeanList.indexOf(currentReply);
            int commentNum = eventReplyBeanList.get(index).getReplyCount() + 1;
            eventReplyBeanList.get(index).setReplyCount(commentNum);
            adapter.notifyItemChanged(adapter.getAdapterPosition(index));

            eventReplyBeanList.get(index).getReplyList().add(eventCommentBean);

            int insertPosition = adapter.getAdapterPosition(index) + eventReplyBeanList.get(index).getReplyList().size();

            adapter.notifyItemInserted(insertPosition);

            // The input is cleared and the bar closed before scrolling to the new comment.
            commentEditText.setText("");
            hideCommentView();

            moveToPosition(linearLayoutManager, recyclerView, insertPosition);
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    @Override
    public void onDeleteComment(EventReplyBean eventReplyBean, EventCommentBean eventCommentBean) {
        // Only comments written by the viewer can be deleted; a null comment or someone else's is
        // ignored.
        if (eventCommentBean == null || eventCommentBean.getUserId() != getUserModule().getUserId()) {
            return;
        }
        currentReply = eventReplyBean;
        currentComment = eventCommentBean;
        showDeleteCommentDialog();
    }

    public void showDeleteCommentDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("是否要删除该评论");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is started before the dialog closes; the result arrives in
                // onDeleteCommentFinish.
                deleteReplyComment();
                mMaterialDialog.dismiss();
            }
        });

        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    public void deleteReplyComment() {

        if (deleteBigEventTopicCommentEntry == null) {
            deleteBigEventTopicCommentEntry = new DeleteBigEventTopicCommentEntry(this, this);
        }
        String commentId = currentComment.getId() + "";

        showProgressDialog(this, "正在删除评论，请稍后...");

        // The comment entry's delete method is called with the comment id and the current user id.
        deleteBigEventTopicCommentEntry.deleteBigEventTopic(commentId, getUserModule().getUserId() + "");

    }

    @Override
    public void onDeleteCommentFinish(String code, String message) {

        dismissProgressDialog();
        if (code.equals("0")) {

            CommonUtils.showShortToast(this, "删除成功");

            // Decrements the reply's comment count, removes the comment from its list by indexOf,
            // then hands the whole list to the adapter again rather than announcing a single
            // removal.
            int index = eventReplyBeanList.indexOf(currentReply);
            int commentNum = eventReplyBeanList.get(index).getReplyCount() - 1;
            eventReplyBeanList.get(index).setReplyCount(commentNum);
            adapter.notifyItemChanged(adapter.getAdapterPosition(index));

            int childIndex = eventReplyBeanList.get(index).getReplyList().indexOf(currentComment);
            eventReplyBeanList.get(index).getReplyList().remove(childIndex);
            adapter.setDataList(eventReplyBeanList);

        } else {
            CommonUtils.showShortToast(this, message);
        }
    }


    public void showDeleteReplyDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("是否要删除该回复");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming deletes the whole reply; the result arrives in onDeleteFinish.
                deleteBigEventTopicReply();
                mMaterialDialog.dismiss();
            }
        });

        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }


    public void deleteBigEventTopicReply() {
        if (deleteBigEventTopicEntry == null) {
            deleteBigEventTopicEntry = new DeleteBigEventTopicEntry(this, this);
        }
        String replyId = currentReply.getId() + "";

        showProgressDialog(this, "正在删除回复，请稍后...");
        deleteBigEventTopicEntry.deleteBigEventTopic(replyId, getUserModule().getUserId() + "");
    }

    @Override
    public void onDeleteFinish(String code, String message) {

        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(this, "删除成功");
            //删除后暂停音频
            Log.v("test", "发送暂停音频的事件");
            // Audio is paused because the deleted reply may be the one playing.
            EventBus.getDefault().post(new AudioPauseEventMessage(1));

            // Removes the reply by object identity or equals and resets the adapter data with the
            // same list.
            eventReplyBeanList.remove(currentReply);
            adapter.setDataList(eventReplyBeanList);

        } else {
            CommonUtils.showShortToast(this, message);
        }
    }


    /**
     * 滑动到指定位置
     */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        // Targets above the first visible row, or below the last, use scrollToPosition. A visible
        // target is scrolled up by its top offset so it sits at the top. For example, first 5,
        // last 12 and n 8 takes child 3's top.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

}
