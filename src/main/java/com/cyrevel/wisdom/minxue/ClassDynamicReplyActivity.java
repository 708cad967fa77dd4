/*
 * Shows the current user's replies (fetched by user id with tip type 2) in a list and lets the
 * user praise a reply, comment on it, answer someone's comment, or delete their own reply or
 * comment. Each network entry object is created on first use with this activity as its listener,
 * and its finish callback edits eventReplyBeanList in place and tells the adapter what changed.
 * The item callbacks store the target in currentReply, currentComment, commentState and isPraise
 * before a request is sent, and the finish callbacks read them back. Because of this, only one
 * pending action's target is tracked at a time. Teachers and other users get different layouts,
 * but both are driven by the same fields and callbacks.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.ClassDynamicReplyAdapter;
import com.cyrevel.wisdom.adapter.StudentClassDynamicReplyListAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.EventCommentBean;
import com.cyrevel.wisdom.bean.EventReplyBean;
import com.cyrevel.wisdom.entry.DeleteBigEventTopicCommentEntry;
import com.cyrevel.wisdom.entry.DeleteBigEventTopicEntry;
import com.cyrevel.wisdom.entry.GetTopicTipListEntry;
import com.cyrevel.wisdom.entry.SaveTopicPraiseEntry;
import com.cyrevel.wisdom.entry.SaveTopicReplyEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

public class ClassDynamicReplyActivity extends BaseActivity implements View.OnClickListener,
        StudentClassDynamicReplyListAdapter.ReplyItemListener, DeleteBigEventTopicEntry.DeleteBigEventTopicListener
        , SaveTopicPraiseEntry.SaveTopicPraiseListener, SaveTopicReplyEntry.SaveTopicReplyListener,
        DeleteBigEventTopicCommentEntry.DeleteBigEventTopicCommentListener, GetTopicTipListEntry.GetTopicTipListListener {


    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.class_dynamic_title)
    TextView classDynamicTitle;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.comment_edit_text)
    EditText commentEditText;
    @BindView(R.id.comment_edit_view)
    AutoRelativeLayout commentView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    private ClassDynamicReplyAdapter adapter;
    private DeleteBigEventTopicEntry deleteBigEventTopicEntry;
    private SaveTopicPraiseEntry saveTopicPraiseEntry;
    private SaveTopicReplyEntry saveTopicReplyEntry;
    private GetTopicTipListEntry getTopicTipListEntry;

    private DeleteBigEventTopicCommentEntry deleteBigEventTopicCommentEntry;

    private List<EventReplyBean> eventReplyBeanList = new ArrayList<>();
    /**
     * Which kind of comment the input box will send: -1 until an item callback sets it, 0 for a
     * comment on the reply itself, 1 for a response to a specific comment (see saveTopicReply).
     */
    private int commentState = -1;
    /**
     * Direction of the praise request in flight: true means the request adds a praise, false means
     * it removes one. onSavePraiseFinish reads it to update the flag and the count.
     */
    private boolean isPraise = true;

    private EventReplyBean currentReply;
    private EventCommentBean currentComment;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is picked by comparing the user type string; every user type other than
        // "teacher" gets the student layout.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_class_dynamic_reply_layout);
        } else {
            setContentView(R.layout.activity_student_class_dynamic_reply_layout);
        }
        ButterKnife.bind(this);

        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {

    }

    private void initViews() {
        classDynamicTitle.setText(getString(R.string.reply));

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ClassDynamicReplyAdapter(this, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        getTopicTipList();
    }

    //获取回复列表
    private void getTopicTipList() {
        if (getTopicTipListEntry == null) {
            getTopicTipListEntry = new GetTopicTipListEntry(this, this);
        }
        emptyView.setVisibility(View.VISIBLE);
        // The empty view is shown in state 2 while the list loads; onGetListFinish hides it again
        // whatever code comes back.
        emptyView.setRecycleEmptyViewState(2);
        String ownerId = "" + getUserModule().getUserId();
        int tipType = 2;
        getTopicTipListEntry.getTopicTipList(ownerId, tipType);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        // The Enter key is consumed for both the down and up events, but only ACTION_UP submits,
        // so one key press sends one reply. Any other editor action returns false and falls
        // through to the default handling.
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = true;
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            String commentString = commentEditText.getText().toString().trim();
                            // Whitespace-only input is trimmed to empty and rejected with a toast,
                            // without calling saveTopicReply.
                            if (TextUtils.isEmpty(commentString)) {
                                CommonUtils.showShortToast(ClassDynamicReplyActivity.this, "请输入评论内容");
                            } else {
                                saveTopicReply(commentString);
                            }
                            break;
                    }
                } else {
                    result = false;
                }
                return result;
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
                // Leaving through the back arrow posts the same AudioPauseEventMessage(1) that a
                // successful reply deletion posts.
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                finish();
                break;
            case R.id.recycler_empty_view:
                // While the comment box is open, the empty view is shown as a full-list overlay
                // (state 1 in showCommentView), so tapping outside the box lands here and closes
                // it.
                hideCommentView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the list-loading entry is cancelled here; the praise, reply and delete entries are
        // left as they are.
        if (getTopicTipListEntry != null) {
            getTopicTipListEntry.cancelEntry();
            getTopicTipListEntry = null;
        }
    }

    @Override
    public void onDeleteReply(EventReplyBean eventReplyBean) {
        if (eventReplyBean == null) {
            return;
        }
        // Only the author may delete: the reply's user id must equal the logged-in user's id, and
        // a long-press or tap by anyone else is silently ignored.
        if (eventReplyBean.getUserId() == getUserModule().getUserId()) {
            currentReply = eventReplyBean;
            showDeleteReplyDialog();
        }
    }

    @Override
    public void onPriseReply(EventReplyBean eventReplyBean) {
        currentReply = eventReplyBean;
        // The request toggles the current state. For example, if a reply has isPraise 1 and
        // praiseCount 5, isPraise becomes false, and on success the reply ends with flag 0 and
        // count 4.
        if (eventReplyBean.getIsPraise() == 1) {//做过布星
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
        // The praise is keyed by the reply's own id, sent as the topic id.
        String topicId = currentReply.getId() + "";
        String userId = getUserModule().getUserId() + "";
        showProgressDialog(this, "正在提交数据，请稍后...");
        saveTopicPraiseEntry.saveTopicPraise(topicId, userId);
    }

    @Override
    public void onSavePraiseFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // The reply is located again by list lookup on currentReply, so the callback relies on
            // currentReply still being the object that was tapped.
            int index = eventReplyBeanList.indexOf(currentReply);
            if (isPraise) {
                eventReplyBeanList.get(index).setIsPraise(1);
            } else {
                eventReplyBeanList.get(index).setIsPraise(0);
            }
            int praiseNum = isPraise ? eventReplyBeanList.get(index).getPraiseCount() + 1 : eventReplyBeanList.get(index).getPraiseCount() - 1;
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
        // Answering your own comment is treated as a plain comment, both in the hint here and in
        // saveTopicReply, which then leaves the reply-to user empty.
        if (currentComment.getUserId() != getUserModule().getUserId()) {
            commentEditText.setHint("回复" + currentComment.getUserName() + ":");
        } else {
            commentEditText.setHint("评论");
        }
        showCommentView();
    }

    public void showCommentView() {
        Log.v("test", "showCommentView");
        // Each visibility change is made only when needed, so calling this while the box is
        // already open just refocuses the field and shows the keyboard again.
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
        }
        if (commentView.getVisibility() != View.VISIBLE) {
            commentView.setVisibility(View.VISIBLE);
        }
        commentEditText.requestFocus();
        CommonUtils.showSoftKeyboard(this, commentEditText);
    }

    public void hideCommentView() {
        Log.v("test", "hideCommentView");
        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        if (commentView.getVisibility() != View.GONE) {
            commentView.setVisibility(View.GONE);
        }

        // The keyboard is hidden using the decor view's window token, so it closes whichever view
        // currently holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    public void saveTopicReply(String content) {
        if (saveTopicReplyEntry == null) {
            saveTopicReplyEntry = new SaveTopicReplyEntry(this, this);
        }
        // The comment is attached to currentReply's id. replyUserId and replyUserName are filled
        // only when answering another user's comment (commentState 1); otherwise both are sent as
        // empty strings.
        String topicId = currentReply.getId() + "";
        String userId = getUserModule().getUserId() + "";
        String userName = getUserModule().getUserName();
        String replyUserId = "";
        String replyUserName = "";
        if (commentState == 1 && currentComment != null && currentComment.getUserId() != getUserModule().getUserId()) {
            replyUserId = currentComment.getUserId() + "";
            replyUserName = currentComment.getUserName();
        }
        //对所有人进行评论的时候，replyUserId replyUserName都去默认值
        String replyContent = commentEditText.getText().toString().trim();

        showProgressDialog(this, "正在提交数据，请稍后...");
        saveTopicReplyEntry.saveTopicReply(topicId, userId, userName, replyUserId, replyUserName, replyContent);
    }

    @Override
    public void onSaveReplyFinish(String code, String message, EventCommentBean eventCommentBean) {
        dismissProgressDialog();
        if (code.equals("0")) {
            int index = eventReplyBeanList.indexOf(currentReply);

            // The reply's count row is refreshed first; then the new comment is appended to the
            // end of the reply's comment list.
            int commentNum = eventReplyBeanList.get(index).getReplyCount() + 1;
            eventReplyBeanList.get(index).setReplyCount(commentNum);
            adapter.notifyItemChanged(adapter.getAdapterPosition(index));

            eventReplyBeanList.get(index).getReplyList().add(eventCommentBean);

            // The new comment's row is taken as the reply's adapter position plus the new comment
            // count. For example, a reply at adapter position 3 that now has 2 comments gives row
            // 5, which is then scrolled into view after the input box closes.
            int insertPosition = adapter.getAdapterPosition(index) + eventReplyBeanList.get(index).getReplyList().size();
            adapter.notifyItemInserted(insertPosition);
            commentEditText.setText("");
            hideCommentView();
            moveToPosition(linearLayoutManager, recyclerView, insertPosition);
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }


    @Override
    public void onDeleteComment(EventReplyBean eventReplyBean, EventCommentBean eventCommentBean) {
        if (eventCommentBean == null) {
            return;
        }
        // As with replies, only the comment's own author gets the delete dialog.
        if (eventCommentBean.getUserId() == getUserModule().getUserId()) {
            currentReply = eventReplyBean;
            currentComment = eventCommentBean;
            showDeleteCommentDialog();
        }
    }

    public void showDeleteCommentDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(ClassDynamicReplyActivity.this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("是否要删除该评论");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog is dismissed; the progress dialog shown by
                // deleteReplyComment covers the wait.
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
        // The comment's id is passed to the entry's deleteBigEventTopic method together with the
        // current user id.
        String topicId = currentComment.getId() + "";
        showProgressDialog(this, "正在删除评论，请稍后...");
        deleteBigEventTopicCommentEntry.deleteBigEventTopic(topicId, getUserModule().getUserId() + "");
    }


    @Override
    public void onDeleteCommentFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(this, "删除成功");
            int index = eventReplyBeanList.indexOf(currentReply);

            // The count is decremented and the comment is removed by its index in the reply's
            // list. The whole list is then handed to the adapter again, instead of notifying a
            // single removed row.
            int commentNum = eventReplyBeanList.get(index).getReplyCount() - 1;
            eventReplyBeanList.get(index).setReplyCount(commentNum);
            adapter.notifyItemChanged(adapter.getAdapterPosition(index));

            int commentIndex = eventReplyBeanList.get(index).getReplyList().indexOf(currentComment);
            eventReplyBeanList.get(index).getReplyList().remove(commentIndex);

            adapter.setDataList(eventReplyBeanList);
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    public void showDeleteReplyDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(ClassDynamicReplyActivity.this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("是否要删除该回复");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        String topicId = currentReply.getId() + "";
        showProgressDialog(this, "正在删除回复，请稍后...");
        deleteBigEventTopicEntry.deleteBigEventTopic(topicId, getUserModule().getUserId() + "");
    }


    @Override
    public void onDeleteFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(this, "删除成功");
            Log.v("test", "发送暂停音频的事件");
            // A deleted reply may be the one playing audio, so a pause event is posted before the
            // reply is removed from the list.
            EventBus.getDefault().post(new AudioPauseEventMessage(1));
            eventReplyBeanList.remove(currentReply);
            adapter.setDataList(eventReplyBeanList);
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }


    /**
     * Brings row n to the top of the list when it is on screen, or just into view otherwise.
     * getChildAt counts only the attached children, so row n is child n - firstItem. For example,
     * with rows 4 to 9 visible and n = 6, child 2's top offset is scrolled away. Rows above or
     * below the visible range use scrollToPosition instead.
     */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    public void onGetListFinish(String code, String message, List<EventReplyBean> eventReplyBeanList) {
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            if (eventReplyBeanList == null || eventReplyBeanList.size() == 0) {
                CommonUtils.showShortToast(this, "暂无更多回复");
            } else {
                this.eventReplyBeanList.addAll(eventReplyBeanList);
                adapter.setDataList(this.eventReplyBeanList);
            }
        } else if (!code.equals("-2")) {
            CommonUtils.showShortToast(this, message);
        }
    }

    @Override
    public void onGetTipsNumber(String code, String message, int tipNumber) {

    }
}
