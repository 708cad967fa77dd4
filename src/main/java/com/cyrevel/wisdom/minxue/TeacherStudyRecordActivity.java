/*
 * Shows a teacher the study-summary charts of one class for a chosen period, and lets the teacher
 * change the class, the period, or open a student chooser. On creation, initViews de-duplicates
 * the user's classes by id, selects the first one, sets the period to the current week and starts
 * a query. The query result arrives in onQueryFinish, which swaps a new chart fragment into the
 * container. Period changes come from the date popup (onDateItemClick) or from EventBus messages
 * sent when a chart item is picked, which step down from year to season, then month, then week.
 * Class changes come from the adapter. Each change rewrites the shared year/season/month/week
 * fields and queries again.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.StudyRecordSelectDatePopuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.TeacherStudyRecordChooseClassRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ChartListBean;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.ColumnChartBean;
import com.cyrevel.wisdom.bean.ComboChartBean;
import com.cyrevel.wisdom.bean.StudyRecordDateBean;
import com.cyrevel.wisdom.entry.QueryStudySummaryEntry;
import com.cyrevel.wisdom.event.UpdateStudyRecordsEventMessage;
import com.cyrevel.wisdom.fragment.StudyRecordsFragment;
import com.cyrevel.wisdom.teacher.fragment.TeacherSRChooseStudentFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*学习记录*/
public class TeacherStudyRecordActivity extends BaseActivity implements View.OnClickListener, QueryStudySummaryEntry.QueryStudySummaryListener, StudyRecordSelectDatePopuWindow.StudyRecordSelectDateListener, TeacherStudyRecordChooseClassRecyclerAdapter.StudyRecordSelectClassListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.check_student)
    TextView checkStudent;
    @BindView(R.id.select_date_button)
    TextView selectDate;
    @BindView(R.id.class_recycler_view)
    RecyclerView recyclerView;

    /**
     * Held only as the most recent instances created; each show call builds a fresh fragment.
     */
    private TeacherSRChooseStudentFragment teacherSRChooseStudentFragment;
    private StudyRecordsFragment studyRecordsFragment;

    private TeacherStudyRecordChooseClassRecyclerAdapter adapter;
    /**
     * Created lazily on the first query and reused for later ones; onDestroy cancels it and sets
     * it to null.
     */
    private QueryStudySummaryEntry queryStudySummaryEntry;
    private StudyRecordSelectDatePopuWindow popuWindow;
    /**
     * The class whose records are queried; it stays null when there are no classes, and every
     * query dereferences it.
     */
    private ClassInfoBean classInfoBean;
    /**
     * Period fields are sent as strings; the ones not used by the current dateType are kept as ""
     * so only the chosen period's parts are filled.
     */
    private String year = "";
    private String season = "";
    private String month = "";
    private String week = "";
    private String classId = "";
    /**
     * 1 = week, 2 = month, 3 = season, 4 = year, -1 = the initial week view. While it is still -1,
     * a chart tap changes nothing, because upDateEventBus matches only 4, 3 and 2.
     */
    private int dateType = -1;
    private List<ClassInfoBean> classList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_study_record_layout);
        ButterKnife.bind(this);
        // The matching unregister is in onDestroy; without it the destroyed activity would keep
        // receiving chart-tap events.
        EventBus.getDefault().register(this);
        initViews();
        bindClick();
    }

    private void initViews() {
        classList = getClassList();
        // With no classes, the popup, adapter and query are never set up, so the date button and
        // class list do nothing.
        if (null == classList || classList.size() == 0) {
            CommonUtils.showShortToast(this, "暂无班级信息");
        } else {
            classInfoBean = classList.get(0);

            popuWindow = new StudyRecordSelectDatePopuWindow(this, this);

            Calendar calendar = Calendar.getInstance();// 获取当前日期
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // Week 1 is the first week that lies fully inside the year, starting on its first
            // Monday. For example, if January 1 is a Wednesday, week 1 starts Monday January 6,
            // and January 1–5 count as the last week of the previous year.
            calendar.setMinimalDaysInFirstWeek(7);
            calendar.setTime(new Date());
            // The week's Monday gives the year the week belongs to.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

            year = calendar.get(Calendar.YEAR) + "";//获取年份
            week = calendar.get(Calendar.WEEK_OF_YEAR) + "";

            selectDate.setText(year + "年 第" + week + "周");

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            adapter = new TeacherStudyRecordChooseClassRecyclerAdapter(this);
            adapter.setListener(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.setData(classList);

            // dateType stays -1 here even though the week is filled in.
            queryStudyRecords();
        }
    }

    /**
     * Keeps the first entry for each class id and preserves the source order. For example, ids 5,
     * 7, 5 become 5, 7, so the adapter positions match this list.
     */
    private ArrayList<ClassInfoBean> getClassList() {
        ArrayList<ClassInfoBean> tempList = new ArrayList<>();
        for (ClassInfoBean info : getUserModule().getClassInfoList()) {
            if (!hasSameClass(info, tempList)) {
                tempList.add(info);
            }
        }
        return tempList;
    }

    public boolean hasSameClass(ClassInfoBean classInfoBean, ArrayList<ClassInfoBean> classInfoBeanList) {
        boolean hasSameClass = false;
        for (ClassInfoBean tempBean : classInfoBeanList) {
            // Ids are compared with ==, the same way onClassSelected matches positions.
            if (tempBean.getClassId() == classInfoBean.getClassId()) {
                hasSameClass = true;
                break;
            }
        }
        return hasSameClass;
    }

    public void queryStudyRecords() {
        if (null == queryStudySummaryEntry) {
            queryStudySummaryEntry = new QueryStudySummaryEntry(this, this);
        }
        // Requires classInfoBean to be non-null. classId is refreshed here from the selected class
        // on every query.
        classId = classInfoBean.getClassId() + "";
        // An empty user id asks for the class summary rather than one student's records.
        String userId = "";
        // The dialog is dismissed in onQueryFinish, so each query needs a callback to close it.
        showProgressDialog(this, "正在加载数据，请稍后...");

        queryStudySummaryEntry.queryStudySummary(classId, userId, year, season, month, week);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        selectDate.setOnClickListener(this);
        checkStudent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handed to the base class's onClickViewAnimal; the actions for each view are
        // in the onViewClick override below.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.select_date_button:
                // The popup exists only when the class list was non-empty.
                if (popuWindow != null) {
                    popuWindow.showDateTypeSelected(v);
                }
                break;
            case R.id.check_student:
                if (classInfoBean != null) {
                    showChooseStudentFragment(classInfoBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != queryStudySummaryEntry) {
            // Cancelling here stops a pending query whose callback would otherwise touch the
            // finished activity.
            queryStudySummaryEntry.cancelEntry();
            queryStudySummaryEntry = null;
        }
    }

    @Override
    public void onQueryFinish(String code, String message, ChartListBean chartListBean) {
        // The dialog is closed whatever the code is. A null result leaves the previous charts on
        // screen, and code and message are not shown.
        dismissProgressDialog();
        if (chartListBean != null) {
            showStudyRecordsFragment(chartListBean);
        }
    }

    public void showStudyRecordsFragment(ChartListBean chartListBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        studyRecordsFragment = StudyRecordsFragment.newInstance(chartListBean);

        // Each result replaces the charts of the previous period. Committing while allowing state
        // loss lets a late result still be shown after the state has been saved.
        ft.replace(R.id.statistic_fragment_container, studyRecordsFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDateItemClick(StudyRecordDateBean studyRecordDateBean) {
        // Each branch sets the fields for its period and blanks the others, so the query carries
        // exactly one granularity. Type 4 sends only the year.
        if (studyRecordDateBean.getDateType() == 1) {
            dateType = 1;
            year = studyRecordDateBean.getYear() + "";
            week = studyRecordDateBean.getWeek() + "";
            this.month = "";
            this.season = "";
            selectDate.setText(year + "年 第" + week + "周");
        } else if (studyRecordDateBean.getDateType() == 2) {
            dateType = 2;
            this.year = studyRecordDateBean.getYear() + "";
            this.month = studyRecordDateBean.getMonth() + "";
            this.week = "";
            this.season = "";
            selectDate.setText(year + "年 " + month + "月");
        } else if (studyRecordDateBean.getDateType() == 3) {
            dateType = 3;
            this.year = studyRecordDateBean.getYear() + "";
            this.season = studyRecordDateBean.getSeason() + "";
            this.week = "";
            this.month = "";
            selectDate.setText(year + "年 第" + season + "季度");
        } else if (studyRecordDateBean.getDateType() == 4) {
            dateType = 4;
            this.year = studyRecordDateBean.getYear() + "";
            this.week = "";
            this.month = "";
            this.season = "";
            selectDate.setText(year + "年");
        }
        // Refetches for the current class with the new period.
        queryStudyRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(UpdateStudyRecordsEventMessage message) {
        Log.v("test", "接受到EventMessage消息");
        switch (message.getWhat()) {
            // Message 0 carries the chart item that was tapped. The combo and column chart
            // branches do the same drill-down, reading the next finer unit from whichever bean is
            // present.
            case 0:
                //更新选中的时间
                if (message.getComboChartBean() != null) {
                    ComboChartBean comboChartBean = message.getComboChartBean();
                    // The year is kept while drilling down. For example, tapping the 2nd season in
                    // a year view gives dateType 3 with season "2", then a month tap gives
                    // dateType 2 with that month and season cleared.
                    if (dateType == 4) {//选中的年，查看该年的季度
                        dateType = 3;
                        season = comboChartBean.getSeason() + "";
                        this.month = "";
                        this.week = "";
                        selectDate.setText(year + "年 第" + season + "季度");
                        queryStudyRecords();
                    } else if (dateType == 3) {//选中的季度，查看该季度的三个月
                        dateType = 2;
                        this.month = comboChartBean.getMonth() + "";
                        this.season = "";
                        this.week = "";
                        selectDate.setText(year + "年 " + month + "月");
                        queryStudyRecords();
                    } else if (dateType == 2) {//选中的月，查看该月的各周
                        dateType = 1;
                        this.week = comboChartBean.getWeek() + "";
                        this.season = "";
                        this.month = "";
                        selectDate.setText(year + "年 第" + week + "周");
                        queryStudyRecords();
                    }
                } else if (message.getColumnChartBean() != null) {
                    ColumnChartBean columnChartBean = message.getColumnChartBean();
                    if (dateType == 4) {//选中的年，查看该年的季度
                        dateType = 3;
                        season = columnChartBean.getSeason() + "";
                        this.month = "";
                        this.week = "";
                        selectDate.setText(year + "年 第" + season + "季度");
                        queryStudyRecords();
                    } else if (dateType == 3) {//选中的季度，查看该季度的三个月
                        dateType = 2;
                        this.month = columnChartBean.getMonth() + "";
                        this.season = "";
                        this.week = "";
                        selectDate.setText(year + "年 " + month + "月");
                        queryStudyRecords();
                    } else if (dateType == 2) {//选中的月，查看该月的各周
                        dateType = 1;
                        this.week = columnChartBean.getWeek() + "";
                        this.season = "";
                        this.month = "";
                        selectDate.setText(year + "年 第" + week + "周");
                        queryStudyRecords();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onClassSelected(ClassInfoBean classInfoBean) {
        // The period fields are left unchanged, so the new class is queried for the same period.
        this.classInfoBean = classInfoBean;

        // If the id is not found in classList, the highlight falls back to position 0.
        int selectPosition = 0;
        for (int i = 0; i < classList.size(); i++) {
            if (classList.get(i).getClassId() == classInfoBean.getClassId()) {
                selectPosition = i;
                break;
            }
        }
        adapter.setSelectedNum(selectPosition);

        classId = classInfoBean.getClassId() + "";
        queryStudyRecords();
    }

    public void showChooseStudentFragment(ClassInfoBean classInfoBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        teacherSRChooseStudentFragment = TeacherSRChooseStudentFragment.newInstance(classInfoBean);

        // The chooser is added on top of the charts, not swapped in, and it goes on the back stack
        // so Back removes it. Each tap adds another instance.
        ft.add(R.id.student_fragment_container, teacherSRChooseStudentFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

}
