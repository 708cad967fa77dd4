/*
 * Lists the current student's homework tasks in pages of 20, with pull-to-refresh, a date filter
 * and refreshes triggered by events. Every load goes through getStudentTaskInfoList, which works
 * out the next page from the rows already held. onGetTaskListFinish appends the page it receives.
 * Filter choices, event messages and RESULT_OK from a task screen all clear the list before
 * loading, so they restart at page 1. The filter state in dataNum, searchDate and dateState is
 * read by the request and by the label.
 */
package com.cyrevel.wisdom.student.activity;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.DatePickerAlertDialog;
import com.cyrevel.ui.HomeworkTopView;
import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.TeacherHomeworkTaskListAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.entry.GetHomeworkTaskInfoListEntry;
import com.cyrevel.wisdom.event.UpdateHomeworkMainEventMessage;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWorkMainActivity extends BaseActivity implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener, GetHomeworkTaskInfoListEntry.TeacherTaskInfoListListener,ScreenBottomStandardPopuWindow.OnScreenBottomListener{
    /**
     * Shared by all three task screens opened from onItemClick. A RESULT_OK under this code
     * reloads the list.
     */
    private static final int DoHomeworkRequest=103;//做某一个作业内容的请求码
    @BindView(R.id.topview)
    HomeworkTopView topview;
    @BindView(R.id.tasklist_recyclerview)
    PullToRefreshRecyclerView recycleView;
    @BindView(R.id.select_date)
    TextView selectDate;
    @BindView(R.id.back_arrow)
    ImageView backArrow;

    private TeacherHomeworkTaskListAdapter homeworkTaskListAdapter;
    private TeacherHomeworkTaskListAdapter homeworkTaskGridAdapter;
    /**
     * Rows accumulated across pages. Its last item's page number decides which page is fetched
     * next.
     */
    private List<HomeworkTaskInfoBean> taskList=new ArrayList<>();
    private ScreenBottomStandardPopuWindow popuWindow;
    /**
     * Popup labels. dateState indexes this list for the shown label, with index 4 being the
     * pick-a-date entry.
     */
    private ArrayList<String> dateList=new ArrayList<>();

    private GetHomeworkTaskInfoListEntry getTaskInfoListEntry;
    /**
     * Day-span filter, "7", "30", "90", or empty for no span. It is cleared whenever a specific
     * date is chosen.
     */
    private String dataNum="";
    /**
     * Specific-date filter as year-month-day without zero padding, or empty when a span or all is
     * used.
     */
    private String searchDate="";


    /**
     * Last picked date with a 1-based month. Any zero means no date has been picked yet.
     */
    private int endTimeYear=0;
    private int endTimeMonth=0;
    private int endTimeDay=0;
    /**
     * Index of the current choice in dateList. It starts at 3, the all option.
     */
    private int dateState=3;
    /**
     * Set when a refresh event arrives while not visible, and consumed in onResume.
     */
    private boolean needRefresh=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_main_layout);
        // Registered before anything else and unregistered in onDestroy, so events reach this
        // screen for its whole life.
        EventBus.getDefault().register(this);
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
        popuWindow=new ScreenBottomStandardPopuWindow(this,this);
        popuWindow.setTitle("选择时间");
        popuWindow.setDataList(dateList);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.getRefreshableView().setLayoutManager(linearLayoutManager);
        homeworkTaskListAdapter=new TeacherHomeworkTaskListAdapter(this);
        homeworkTaskListAdapter.setOnItemClickListener(this);
        recycleView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
        recycleView.getRefreshableView().setAdapter(homeworkTaskListAdapter);


        // BOTH enables pulling down to reload and pulling up to fetch the next page.
        recycleView.setMode(PullToRefreshBase.Mode.BOTH);
        recycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                String label = DateUtils.formatDateTime(HomeWorkMainActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down empties the list first, so the next request computes page 1.
                taskList.clear();
                homeworkTaskListAdapter.setData(taskList);
                getStudentTaskInfoList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-up keeps the rows, so the next page number is derived from the last one.
                getStudentTaskInfoList();
            }
        });

        getStudentTaskInfoList();
    }

    private void getStudentTaskInfoList() {
        if(getTaskInfoListEntry==null){
            getTaskInfoListEntry=new GetHomeworkTaskInfoListEntry(this,this);
        }

        int pageNo=1;
        // An empty list means page 1. Otherwise the page is the last row's page plus 1; for
        // example, a last row from page 2 fetches page 3.
        if(taskList==null||taskList.size()==0){
            pageNo=1;
        }else{
            pageNo=taskList.get(taskList.size()-1).getPageNo()+1;
        }

        String userId=""+(getUserModule().getUserId());

        // These filters are always sent empty. Only the date filters and paging vary.
        String disciplineCode="";
        String keyword="";
        String isEmphases="";
        int pageSize=20;

        getTaskInfoListEntry.getStudentTaskInfoList(userId,disciplineCode,keyword,searchDate,dataNum,isEmphases,pageNo+"",pageSize+"");
    }


    public void bindClick(){
        backArrow.setOnClickListener(this);
        selectDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands the click to the base class. The actions for each view are in onViewClick.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()){
            case R.id.back_arrow:
                finish();
                break;
            case R.id.select_date:
                if(popuWindow!=null){
                    popuWindow.show(v);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeworkListEventBus(UpdateHomeworkMainEventMessage message) {
        switch (message.getWhat()) {
            // Only message 0 triggers a refresh. Other values are ignored.
            case 0:
                // Refreshes at once when isVisible() is true. Otherwise the refresh is deferred to
                // onResume, so a hidden screen does not reload.
                if(isVisible()) {
                    refreshTaskList();
                }else{
                    needRefresh=true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the deferred refresh once, so later resumes do not reload again.
        if(needRefresh){
            needRefresh=false;
            refreshTaskList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Calls cancelEntry on the request object and drops it once the screen is gone.
        if(getTaskInfoListEntry!=null){
            getTaskInfoListEntry.cancelEntry();
            getTaskInfoListEntry=null;
        }
    }

    //进入做不同作业的界面
    @Override
    public void onItemClick(View itemView, int pos) {
        HomeworkTaskInfoBean homeworkTaskInfoBean=taskList.get(pos);
        Bundle b=new Bundle();
        b.putParcelable("HomeworkTaskInfoBean",homeworkTaskInfoBean);
        // Task type picks the screen. Types other than oral, objective and written do nothing on
        // tap.
        if(homeworkTaskInfoBean.getTaskType().equals("oral")){
            openActivityForResult(StudentDoOralHomeworkActivity.class,b,DoHomeworkRequest);
        }else if(homeworkTaskInfoBean.getTaskType().equals("objective")){
            openActivityForResult(HomeWorkDetailActivity.class,b,DoHomeworkRequest);
        }else if(homeworkTaskInfoBean.getTaskType().equals("written")){
            openActivityForResult(StudentDoWrittenHomeworkActivity.class,b,DoHomeworkRequest);
        }
    }

    @Override
    public void onGetTaskListFinish(String code, String message, List<HomeworkTaskInfoBean> taskList) {
        // Runs on every reply, so the pull indicator always stops, even on error or an empty page.
        recycleView.onRefreshComplete();
        if(code.equals("0")){
            // An empty page leaves the current rows as they are.
            if(taskList!=null&&taskList.size()!=0){
                this.taskList.addAll(taskList);
                homeworkTaskListAdapter.setData(this.taskList);
            }
        }else{
            CommonUtils.showShortToast(this,message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A task screen reporting work done reloads from page 1.
        if(requestCode==DoHomeworkRequest&&resultCode==RESULT_OK){
            taskList.clear();
            homeworkTaskListAdapter.setData(taskList);
            getStudentTaskInfoList();
        }
    }
    /** 选择时间的回调**/
    @Override
    public void onItemClick(int position) {
        // Options 0 to 3 set a day span, clear the specific date, update the label and reload from
        // page 1.
        switch (position){
            case 0:
                dataNum="7";
                dateState=0;
                searchDate="";
                setSelectTimeText();
                refreshTaskList();
                break;
            case 1:
                dataNum="30";
                dateState=1;
                searchDate="";
                setSelectTimeText();
                refreshTaskList();
                break;
            case 2:
                dataNum="90";
                dateState=2;
                searchDate="";
                setSelectTimeText();
                refreshTaskList();
                break;
            case 3:
                dataNum="";
                dateState=3;
                searchDate="";
                setSelectTimeText();
                refreshTaskList();
                break;
            // Only opens the dialog. The choice is taken and the list reloads after a date is set
            // in it; until then the filter stays as it was.
            case 4:
                selectDateDialog();
                break;
        }

    }

    /** 选日期，默认为当前日期，最早可选2014-01-01***/
    public void selectDateDialog(){
        // With no earlier pick, the dialog opens on today's date. Calendar months are 0-based, so
        // 1 is added to store them 1-based.
        if(endTimeYear==0||endTimeMonth==0||endTimeDay==0){
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            endTimeYear = calendar.get(Calendar.YEAR);
            endTimeMonth = calendar.get(Calendar.MONTH)+1;
            endTimeDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerAlertDialog dialog = new DatePickerAlertDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // A callback with year 0, month -1 and day 0 is ignored and leaves the filter
                // unchanged.
                if (year == 0 && monthOfYear == -1 && dayOfMonth == 0) {
                    return;
                } else {
                    dataNum="";
                    dateState=4;
                    endTimeYear = year;
                    // Stored 1-based, matching the conversion back to 0-based when the dialog is
                    // built.
                    endTimeMonth = monthOfYear + 1;
                    endTimeDay = dayOfMonth;
                    setSelectTimeText();
                    if (endTimeYear == 0 || endTimeMonth == 0 || endTimeDay == 0) {
                        searchDate = "";
                    } else {
                        // Not zero-padded: month 3, day 5 end in "-3-5" here, while the label
                        // shows "-03-05".
                        searchDate = endTimeYear + "-" + endTimeMonth + "-" + endTimeDay;
                    }
                    refreshTaskList();
                }
            }
        }, endTimeYear, endTimeMonth - 1, endTimeDay);
        // Earliest selectable date. The maximum is left to the dialog.
        dialog.setMinDate(CommonUtils.stringDateformatToLong("2014-01-01"));
        dialog.show();

    }

    /** 设置已选时间的文本展示**/
    public void setSelectTimeText(){
        if(dateState==4){
            if (endTimeYear == 0 || endTimeMonth == 0 || endTimeDay == 0) {
                // With no date picked yet, the label falls back to the pick-a-date text.
                selectDate.setText(dateList.get(dateState));
            } else {
                String month="";
                String s="";
                // Pads one-digit months and days with a leading zero, so 3 becomes "03" and 12
                // stays "12".
                if(endTimeMonth>9){
                    month=endTimeMonth+"";
                }else{
                    month="0"+endTimeMonth;
                }
                if(endTimeDay>9){
                    s=endTimeDay+"";
                }else{
                    s="0"+endTimeDay;
                }
                // A local variable used only for the label. The searchDate field sent to the
                // server is not changed here.
                String searchDate = endTimeYear + "-" + month + "-" +s;
                selectDate.setText(searchDate);
            }
        }else{
            selectDate.setText(dateList.get(dateState));
        }
    }

    /**刷新任务列表**/
    public void refreshTaskList(){
        // Clearing the list resets paging, so the request that follows asks for page 1 under the
        // current filters.
        taskList.clear();
        homeworkTaskListAdapter.setData(taskList);
        getStudentTaskInfoList();
    }


}
