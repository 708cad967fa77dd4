/*
 * Shows a teacher's homework tasks in a paged pull-to-refresh list, filtered by a time range or a
 * single day picked from a bottom popup. The teacher can open, delete or create tasks from here.
 * Every reload goes through refreshTaskList, which empties taskList so that getTeacherTaskInfoList
 * asks for page 1. Later pages are numbered from the last loaded item and appended in
 * onGetTaskListFinish. The filter lives in dataNum, searchDate and dateState, which the popup and
 * the date dialog set together before reloading. EventBus messages, results from the post and
 * detail screens, and a finished delete also update the list.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capricorn.RayMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.DatePickerAlertDialog;
import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.TeacherHomeworkTaskListAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.entry.DeleteTaskInfoEntry;
import com.cyrevel.wisdom.entry.GetHomeworkTaskInfoListEntry;
import com.cyrevel.wisdom.event.UpdateHomeworkMainEventMessage;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老师作业列表界面
 */
public class TeacherHomeWorkMainActivity extends BaseActivity implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener, GetHomeworkTaskInfoListEntry.TeacherTaskInfoListListener, ScreenBottomStandardPopuWindow.OnScreenBottomListener, RecycleCommonAdapter.OnItemLongClickListener, DeleteTaskInfoEntry.DeleteTaskInfoListener {

    /**
     * Request code for the post-homework screen. onActivityResult reloads the list when that
     * screen returns RESULT_OK.
     */
    public final static int PostHomeWorkRequest = 0x77;
    /**
     * Icons of the floating menu entries. Each index is mapped to a homework type in the click
     * handler in initViews, so reordering this array changes which type each icon opens.
     */
    public final static int[] ITEM_DRAWABLES = {R.drawable.teacher_homework_objective, R.drawable.teacher_homework_written, R.drawable.teacher_homework_oral};
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.select_date)
    TextView selectDate;
    @BindView(R.id.ray_menu)
    RayMenu rayMenu;
    @BindView(R.id.tasklist_recyclerview)
    PullToRefreshRecyclerView recycleView;
    private ScreenBottomStandardPopuWindow popuWindow;
    private TeacherHomeworkTaskListAdapter homeworkTaskListAdapter;
    private List<HomeworkTaskInfoBean> taskList = new ArrayList<>();
    private GetHomeworkTaskInfoListEntry getTeacherTaskInfoListEntry;
    private DeleteTaskInfoEntry deleteTaskInfoEntry;
    /**
     * Popup labels. Their indexes 0 to 4 must match the dateState values, because
     * setSelectTimeText reads the label using dateState as the index.
     */
    private ArrayList<String> dateList = new ArrayList<>();
    private String dataNum = "";//查询时间段返回，为空则返回全部
    private String searchDate = "";//查询具体时间，为空则返回全部

    /**
     * Chosen day, with a 1-based month. All three fields start at 0, which selectDateDialog treats
     * as unset and replaces with today.
     */
    private int endTimeYear = 0;
    private int endTimeMonth = 0;
    private int endTimeDay = 0;
    private int dateState = 3;//0：最近7天，1：最近30天，2：最近90天，3：全部，4：选择日期
    private boolean needRefresh = false;//用于界面处于后台时刷新作业列表
    private HomeworkTaskInfoBean deleteTask;//选择要删除的任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_homework_main_layout);
        // Unregistered in onDestroy, so update messages arrive for the whole life of the activity,
        // including while it is in the background.
        EventBus.getDefault().register(this);
        // Must come before initViews, which uses the bound views.
        ButterKnife.bind(this);
        initViews();
        bindClick();
    }

    private void initViews() {
        dateList.add("近7天");
        dateList.add("近30天");
        dateList.add("近90天");
        dateList.add("全部");
        dateList.add("选择日期");
        popuWindow = new ScreenBottomStandardPopuWindow(this, this);
        popuWindow.setTitle("选择时间");
        popuWindow.setDataList(dateList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.getRefreshableView().setLayoutManager(linearLayoutManager);
        homeworkTaskListAdapter = new TeacherHomeworkTaskListAdapter(this);
        homeworkTaskListAdapter.setOnItemClickListener(this);
        homeworkTaskListAdapter.setOnItemLongClickListener(this);
        recycleView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
        recycleView.getRefreshableView().setAdapter(homeworkTaskListAdapter);
        // BOTH enables pull-down for a full reload and pull-up for the next page.
        recycleView.setMode(PullToRefreshBase.Mode.BOTH);
        recycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                String label = DateUtils.formatDateTime(TeacherHomeWorkMainActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Clearing first makes getTeacherTaskInfoList request page 1.
                taskList.clear();
                homeworkTaskListAdapter.setData(taskList);
                getTeacherTaskInfoList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The list is kept, so the page number comes from its last item and the new rows
                // are appended.
                getTeacherTaskInfoList();
            }
        });
        int itemCount = ITEM_DRAWABLES.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(ITEM_DRAWABLES[i]);
            // Copied into a final local so that each listener keeps its own index.
            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String homeworkType = "";
                    switch (position) {
                        case 0:
                            homeworkType = "objective";
                            break;
                        case 1:
                            homeworkType = "written";
                            break;
                        case 2:
                            homeworkType = "oral";
                            break;
                    }
                    Bundle b = new Bundle();
                    b.putString("HomeworkType", homeworkType);
                    // The result comes back to onActivityResult under PostHomeWorkRequest.
                    openActivityForResult(TeacherPostHomeWorkActivity.class, b, PostHomeWorkRequest);
                }
            });
        }

        // First load: taskList is still empty and no filter is set, so page 1 of all tasks is
        // requested.
        getTeacherTaskInfoList();
    }

    /**
     * Requests one page of tasks for the current user with the current filter. The reply is
     * handled in onGetTaskListFinish.
     */
    private void getTeacherTaskInfoList() {
        if (getTeacherTaskInfoListEntry == null) {
            // Created once and reused. onDestroy cancels it.
            getTeacherTaskInfoListEntry = new GetHomeworkTaskInfoListEntry(this, this);
        }
        int pageNo = 1;
        if (taskList == null || taskList.size() == 0) {
            pageNo = 1;
        } else {
            // Next page after the last loaded item. For example, if that item reports page 2, page
            // 3 is requested.
            pageNo = taskList.get(taskList.size() - 1).getPageNo() + 1;
        }
        String userId = getUserModule().getUserId() + "";
        String isDraft = "0";
        String keyword = "";
        String pageNumber = pageNo + "";
        // The same size is sent on every request, so each appended page adds up to 20 rows.
        int pageSize = 20;
        getTeacherTaskInfoListEntry.getTeacherTaskInfoList(userId, isDraft, keyword, searchDate, dataNum, pageNumber, pageSize + "");

    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        selectDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Per-view handling lives in the onViewClick override below.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.select_date:
                if (popuWindow != null) {
                    popuWindow.show(v);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeworkListEventBus(UpdateHomeworkMainEventMessage message) {
        // Only code 0 is handled. Other codes are ignored.
        switch (message.getWhat()) {
            case 0://刷新作业列表
                if (isVisible()) {
                    refreshTaskList();
                } else {
                    // Deferred until onResume so a hidden screen does not reload. Repeated
                    // messages collapse into one refresh.
                    needRefresh = true;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before reloading, so a single resume reloads once.
        if (needRefresh) {
            needRefresh = false;
            refreshTaskList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (getTeacherTaskInfoListEntry != null) {
            // Pending requests are cancelled and their references dropped.
            getTeacherTaskInfoListEntry.cancelEntry();
            getTeacherTaskInfoListEntry = null;
        }
        if (deleteTaskInfoEntry != null) {
            deleteTaskInfoEntry.cancelEntry();
            deleteTaskInfoEntry = null;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Assumes the adapter position matches the order of taskList.
        HomeworkTaskInfoBean homeworkTaskInfoBean = taskList.get(position);
        if (homeworkTaskInfoBean != null) {
            Bundle b = new Bundle();
            b.putParcelable("HomeworkTaskInfoBean", homeworkTaskInfoBean);
            // 105 is the request code that onActivityResult checks for the detail screen.
            openActivityForResult(TeacherCheckTaskDetailActivity.class, b, 105);
        }
    }

    @Override
    public void onGetTaskListFinish(String result, String msg, List<HomeworkTaskInfoBean> tempList) {
        // Called first so the pull indicator stops on both success and failure.
        recycleView.onRefreshComplete();
        // "0" means success. Any other result shows msg as a toast and keeps the list.
        if (result.equals("0")) {
            // An empty or null page leaves the list as it is, so pulling up past the last page
            // changes nothing.
            if (tempList != null && tempList.size() != 0) {
                taskList.addAll(tempList);
                homeworkTaskListAdapter.setData(taskList);
            }
        } else {
            CommonUtils.showShortToast(this, msg);
        }
    }

    @Override
    public void onItemClick(int pos) {
        // Positions follow dateList. Cases 0 to 3 set dataNum and clear searchDate, so the two
        // filters never apply together, then update the title and reload from page 1. For example,
        // position 1 sends dataNum "30".
        switch (pos) {
            case 0:
                dataNum = "7";
                dateState = 0;
                searchDate = "";
                setSelectTimeText();
                refreshTaskList();
                break;
            case 1:
                dataNum = "30";
                dateState = 1;
                searchDate = "";
                setSelectTimeText();
                refreshTaskList();
                break;
            case 2:
                dataNum = "90";
                dateState = 2;
                searchDate = "";
                setSelectTimeText();
                refreshTaskList();
                break;
            case 3:
                dataNum = "";
                dateState = 3;
                searchDate = "";
                setSelectTimeText();
                refreshTaskList();
                break;
            // For a chosen date, the filter, title and list only change inside onDateSet. Until
            // then the previous list and its filter stay.
            case 4:
                selectDateDialog();
                break;
        }
    }

    /**
     * Opens a date picker preset to the last chosen day, or to today when none has been chosen
     * yet.
     */
    public void selectDateDialog() {

        if (endTimeYear == 0 || endTimeMonth == 0 || endTimeDay == 0) {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            endTimeYear = calendar.get(Calendar.YEAR);
            // Calendar months are 0-based but the stored month is 1-based. March is 2 here and
            // stored as 3, then turned back into 2 where the dialog is built.
            endTimeMonth = (calendar.get(Calendar.MONTH)) + 1;
            endTimeDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerAlertDialog dialog = new DatePickerAlertDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // A callback with year 0, month -1 and day 0 is ignored, leaving the filter, title
                // and list unchanged.
                if (!(year == 0 && monthOfYear == -1 && dayOfMonth == 0)) {
                    // Clears the range filter so that only searchDate applies.
                    dataNum = "";
                    dateState = 4;
                    endTimeYear = year;
                    endTimeMonth = monthOfYear + 1;
                    endTimeDay = dayOfMonth;

                    setSelectTimeText();
                    if (endTimeYear != 0 && endTimeMonth != 0 && endTimeDay != 0) {
                        // Not padded: month 3 and day 5 give "-3-5" at the end, while
                        // setSelectTimeText shows 03 and 05.
                        searchDate = endTimeYear + "-" + endTimeMonth + "-" + endTimeDay;
                    } else {
                        searchDate = "";
                    }
                    refreshTaskList();
                }
            }
        }, endTimeYear, endTimeMonth - 1, endTimeDay);
        // Earliest selectable day, parsed from a fixed string by CommonUtils.
        long time = CommonUtils.stringDateformatToLong("2014-01-01");
        dialog.setMinDate(time);
        dialog.show();
    }

    /**
     * 自定义时间改变顶部栏时间文字
     */
    public void setSelectTimeText() {
        // For dateState 4 with a full date, shows the zero-padded day. Otherwise it shows the
        // popup label at index dateState.
        if (dateState == 4) {
            if (endTimeYear == 0 || endTimeMonth == 0 || endTimeDay == 0) {
                selectDate.setText(dateList.get(dateState));
            } else {
                String month = "";
                // Pads one-digit values: month 7 becomes 07, while 11 stays 11.
                if (endTimeMonth > 9) {
                    month += endTimeMonth;
                } else {
                    month = "0" + endTimeMonth;
                }
                String day = "";
                if (endTimeDay > 9) {
                    day += endTimeDay;
                } else {
                    day = "0" + endTimeDay;
                }
                String date = endTimeYear + "-" + month + "-" + day;
                selectDate.setText(date);
            }
        } else {
            selectDate.setText(dateList.get(dateState));
        }
    }

    /**
     * Empties the list and the adapter first, so the next request is for page 1 and old rows are
     * not shown beside new ones.
     */
    public void refreshTaskList() {
        taskList.clear();
        homeworkTaskListAdapter.setData(taskList);
        getTeacherTaskInfoList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the post screen and the detail screen (105) trigger a reload only when they return
        // RESULT_OK.
        if (requestCode == PostHomeWorkRequest && resultCode == RESULT_OK) {
            refreshTaskList();
        } else if (requestCode == 105 && resultCode == RESULT_OK) {
            refreshTaskList();
        }

    }

    @Override
    public void onItemLongClick(View view, int pos) {
        // Remembered for deleteTaskInfo and onDeleteFinish, which both read it later.
        deleteTask = taskList.get(pos);
        showDeleteTaskDialog();
    }

    //    删除对话框
    public void showDeleteTaskDialog() {
        // Final so that both button listeners can dismiss it.
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示")
                .setMessage("是否删除该练习")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request starts before the dialog closes. Its result arrives in
                        // onDeleteFinish.
                        deleteTaskInfo();
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    public void deleteTaskInfo() {
        if (deleteTaskInfoEntry == null) {
            deleteTaskInfoEntry = new DeleteTaskInfoEntry(this, this);
        }
        String taskId = deleteTask.getId() + "";
        String userId = getUserModule().getUserId() + "";
        // The progress dialog stays until onDeleteFinish dismisses it.
        showProgressDialog(this, "正在删除，请稍后...");
        deleteTaskInfoEntry.deleteTaskInfo(taskId, userId);
    }

    @Override
    public void onDeleteFinish(String result, String msg) {
        // Dismissed on every result, success or not.
        dismissProgressDialog();
        if (result.equals("0")) {
            // remove(Object) drops the first element equal to deleteTask. The remaining rows stay
            // without a reload from the server.
            taskList.remove(deleteTask);
            if (taskList == null || taskList.size() == 0) {
                homeworkTaskListAdapter.setData(new ArrayList<HomeworkTaskInfoBean>());
            } else {
                homeworkTaskListAdapter.setData(taskList);
            }
            CommonUtils.showShortToast(this, "删除成功");
        } else {
            CommonUtils.showShortToast(this, msg);
        }
    }
}
