/*
 * Shows a student's study summary charts for one period, starting with the current Monday-based
 * week. The period is held as a year plus one of the week, month or season strings, and dateType
 * records which of these applies. Picking a period in the popup, or drilling into a chart through
 * an EventBus message, rewrites these fields, updates the selectDate label and calls
 * queryStudyRecords. Each query result replaces the chart fragment in fragment_container. The
 * activity registers with EventBus in onCreate, and in onDestroy it unregisters and cancels the
 * pending query.
 */
package com.cyrevel.wisdom.student.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.StudyRecordSelectDatePopuWindow;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ChartListBean;
import com.cyrevel.wisdom.bean.ColumnChartBean;
import com.cyrevel.wisdom.bean.ComboChartBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.StudyRecordDateBean;
import com.cyrevel.wisdom.entry.QueryStudySummaryEntry;
import com.cyrevel.wisdom.event.UpdateStudyRecordsEventMessage;
import com.cyrevel.wisdom.fragment.StudyRecordsFragment;
import com.cyrevel.wisdom.minxue.R;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentStudyRecordActivity extends BaseActivity implements View.OnClickListener, QueryStudySummaryEntry.QueryStudySummaryListener, StudyRecordSelectDatePopuWindow.StudyRecordSelectDateListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.select_date_button)
    TextView selectDate;
    @BindView(com.jph.takephoto.R.id.title)
    TextView title;

    /**
     * Created on the first query and reused; cancelled and cleared in onDestroy.
     */
    private QueryStudySummaryEntry queryStudySummaryEntry;
    /**
     * These period strings are passed straight to the query, and an empty string marks a part that
     * is not set. Every update sets the year and at most one of the other three.
     */
    private String year = "";
    private String season = "";
    private String month = "";
    private String week = "";
    private StudyRecordSelectDatePopuWindow popuWindow;
    private StudyRecordsFragment studyRecordsFragment;
    private HKStudentBean studentBean;
    /**
     * 1 is week, 2 month, 3 season and 4 year, matching the popup's date types. It stays -1 until
     * the user picks a period, so chart drill-down events do nothing in the initial week view.
     */
    private int dateType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_study_record_layout);
        ButterKnife.bind(this);
        // Registration lasts until onDestroy; the subscriber method below runs on the main thread.
        EventBus.getDefault().register(this);
        // Extras are read before initViews, which uses studentBean for the title and, through
        // queryStudyRecords, for the user id.
        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        // Without the HKStudentBean extra, the screen shows the signed-in user's records and
        // leaves the title unchanged.
        if (b != null && b.containsKey("HKStudentBean")) {
            studentBean = b.getParcelable("HKStudentBean");
        }
    }

    private void initViews() {
        if (studentBean != null) {
            title.setText(studentBean.getUserName());
        }
        popuWindow = new StudyRecordSelectDatePopuWindow(this, this);

        //设置一些基本信息
        Calendar calendar = Calendar.getInstance();
        // Weeks start on Monday, and week 1 is the first full Monday-to-Sunday week. Example: if
        // Jan 1 is a Wednesday, Jan 1–5 count as the previous year's last week, and year reads
        // that previous year too.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(7);
        calendar.setTime(new Date());
        // Moves the date back to Monday of the current week after setTime, so YEAR and
        // WEEK_OF_YEAR below both describe that week.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        year = calendar.get(Calendar.YEAR) + "";
        week = calendar.get(Calendar.WEEK_OF_YEAR) + "";
        selectDate.setText(year + "年 " + "第" + week + "周");
        // season and month are still empty here, so the first query carries only year and week.
        queryStudyRecords();
    }

    public void queryStudyRecords() {
        if (queryStudySummaryEntry == null) {
            queryStudySummaryEntry = new QueryStudySummaryEntry(this, this);
        }
        String targetUserId;
        if (studentBean != null) {
            // A passed-in student takes precedence over the signed-in user, and class ids are
            // always sent empty.
            targetUserId = studentBean.getUserId() + "";
        } else {
            targetUserId = getUserModule().getUserId() + "";
        }
        String targetClassIds = "";
        // Each call shows the progress dialog, and onQueryFinish dismisses it.
        showProgressDialog(this, "正在加载数据，请稍后...");
        queryStudySummaryEntry.queryStudySummary(targetClassIds, targetUserId, year, season, month, week);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        selectDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        // There is no action for any id except back_arrow and select_date_button, so other views
        // are ignored.
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.select_date_button:
                if (popuWindow != null) {
                    popuWindow.showDateTypeSelected(view);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (queryStudySummaryEntry != null) {
            queryStudySummaryEntry.cancelEntry();
            queryStudySummaryEntry = null;
        }
    }

    @Override
    public void onQueryFinish(String httpCode, String message, ChartListBean mOrderSearchDBBean) {
        // httpCode and message are not checked; a null bean only dismisses the dialog, and the
        // previous charts stay on screen.
        dismissProgressDialog();
        if (mOrderSearchDBBean != null) {
            showStudyRecordsFragment(mOrderSearchDBBean);
        }
    }

    public void showStudyRecordsFragment(ChartListBean chartListBean) {
        // Each result replaces the charts of the previous period. commitAllowingStateLoss lets
        // a late callback commit after state was saved, but the change can be lost on restore.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        studyRecordsFragment = StudyRecordsFragment.newInstance(chartListBean);
        ft.replace(R.id.fragment_container, studyRecordsFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDateItemClick(StudyRecordDateBean dateBean) {
        // Each branch sets dateType, takes the year from the bean, fills only the matching period
        // field and clears the others. For example, a month pick of 5 leaves week and season empty
        // and sets month to "5". An unknown type changes nothing, but the query still runs again
        // with the old period.
        if (dateBean.getDateType() == 1) {
            dateType = 1;
            year = dateBean.getYear() + "";
            week = dateBean.getWeek() + "";
            month = "";
            season = "";
            selectDate.setText(year + "年 " + "第" + week + "周");
        } else if (dateBean.getDateType() == 2) {
            dateType = 2;
            year = dateBean.getYear() + "";
            month = dateBean.getMonth() + "";
            week = "";
            season = "";
            selectDate.setText(year + "年 " + month + "月");
        } else if (dateBean.getDateType() == 3) {
            dateType = 3;
            year = dateBean.getYear() + "";
            season = dateBean.getSeason() + "";
            week = "";
            month = "";
            selectDate.setText(year + "年 " + "第" + season + "季度");
        } else if (dateBean.getDateType() == 4) {
            dateType = 4;
            year = dateBean.getYear() + "";
            week = "";
            month = "";
            season = "";
            selectDate.setText(year + "年");
        }
        queryStudyRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(UpdateStudyRecordsEventMessage eventMessage) {
        Log.v("test", "接受到EventMessage消息");
        // Only what == 0 is handled. A chart click drills one level down, from year to season,
        // season to month, or month to week, and keeps the year. At week level, or before any
        // period is picked (dateType 1 or -1), nothing happens and no query is sent.
        switch (eventMessage.getWhat()) {
            case 0:
                // The combo chart takes precedence when both beans are present; the column chart
                // branch applies the same drill-down.
                if (eventMessage.getComboChartBean() != null) {
                    ComboChartBean chartBean = eventMessage.getComboChartBean();
                    if (dateType == 4) {
                        dateType = 3;
                        season = chartBean.getSeason() + "";
                        month = "";
                        week = "";
                        selectDate.setText(year + "年 " + "第" + season + "季度");
                        queryStudyRecords();
                    } else if (dateType == 3) {
                        dateType = 2;
                        month = chartBean.getMonth() + "";
                        season = "";
                        week = "";
                        selectDate.setText(year + "年 " + month + "月");
                        queryStudyRecords();
                    } else if (dateType == 2) {
                        dateType = 1;
                        week = chartBean.getWeek() + "";
                        season = "";
                        month = "";
                        selectDate.setText(year + "年 " + "第" + week + "周");
                        queryStudyRecords();
                    }
                } else if (eventMessage.getColumnChartBean() != null) {
                    ColumnChartBean chartBean = eventMessage.getColumnChartBean();
                    if (dateType == 4) {
                        dateType = 3;
                        season = chartBean.getSeason() + "";
                        month = "";
                        week = "";
                        selectDate.setText(year + "年 " + "第" + season + "季度");
                        queryStudyRecords();
                    } else if (dateType == 3) {
                        dateType = 2;
                        month = chartBean.getMonth() + "";
                        season = "";
                        week = "";
                        selectDate.setText(year + "年 " + month + "月");
                        queryStudyRecords();
                    } else if (dateType == 2) {
                        dateType = 1;
                        week = chartBean.getWeek() + "";
                        season = "";
                        month = "";
                        selectDate.setText(year + "年 " + "第" + week + "周");
                        queryStudyRecords();
                    }
                }
                break;
        }
    }


}
