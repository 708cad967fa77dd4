/*
 * Shows a bottom popup where the user picks a time range in two steps: first one of four range
 * types, then one concrete week, month, season or year between 2016 and today, which is handed to
 * StudyRecordSelectDateListener. showDateTypeSelected puts the window in state 0 with the type
 * labels. show then either builds the window or refreshes its adapter. The adapter calls back
 * onItemClick: in state 0 it moves popuState to 1–4 and rebuilds studyRecordDateList in place, and
 * in states 1–4 it reports the chosen entry and closes. popuState and studyRecordDateList are
 * shared state read by resetAdapter, the list builders and onItemClick.
 */
package com.cyrevel.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.StudyRecordSelectDatePopuAdapter;
import com.cyrevel.wisdom.bean.StudyRecordDateBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StudyRecordSelectDatePopuWindow implements View.OnClickListener,StudyRecordSelectDatePopuAdapter.StudyRecordPopuListener {

    private View rootView;
    private RecyclerView recyclerView;
    private PopupWindow popupWindow;
    private Activity activity;
    private LayoutInflater inflater;
    private View anchorView;
    private Button alertCancel;
    private Button popuTitle;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private StudyRecordSelectDateListener listener;
    /**
     * Stays -1 until showDateTypeSelected runs; with -1, resetAdapter sets no title or data and
     * onItemClick ignores taps.
     */
    private int popuState = -1;
    private StudyRecordSelectDatePopuAdapter adapter;
    /**
     * The label order must match onItemClick: position 0 leads to weeks, 1 to months, 2 to seasons
     * and 3 to years.
     */
    private List<String> dateTypeList=new ArrayList<>();
    /**
     * Each init*List method rebuilds this list in place, and onItemClick indexes it directly, so
     * entry i is the row the adapter shows at position i.
     */
    private List<StudyRecordDateBean> studyRecordDateList=new ArrayList<>();

    public StudyRecordSelectDatePopuWindow(Activity activity,StudyRecordSelectDateListener listener) {
        this.activity = activity;
        this.listener=listener;
        inflater = LayoutInflater.from(activity);
        // Inflated once; dismiss only drops the PopupWindow, so later windows wrap this same view
        // and initView looks up the same children again.
        rootView =inflater.inflate(R.layout.popu_teacher_choose_discipline_recycler_list, null);
    }

    /**
     * Always restarts at the type step, even if the previous pick ended in a period step.
     */
    public void showDateTypeSelected(View v){
        popuState=0;
        initDateTypeList();
        show(v);
    }

    private void initDateTypeList(){
        dateTypeList.clear();
        dateTypeList.add("选择周");
        dateTypeList.add("选择月");
        dateTypeList.add("选择季度");
        dateTypeList.add("选择年");
    }

    public void show(View view) {
        this.anchorView = view;
        // dismiss nulls the window, so after a cancel or a pick the next show builds a new window
        // and adapter. A window closed by an outside touch or back keeps its instance and only has
        // its adapter refreshed.
        if (popupWindow == null) {
            initPupWindow();
            initView();
        } else {
            resetAdapter();
        }

        // Placed at the bottom of the anchor's root view, not relative to the anchor itself.
        popupWindow.showAtLocation(anchorView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }

    public void initPupWindow() {
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mOnDismissListener != null)
            popupWindow.setOnDismissListener(mOnDismissListener);
        // A fully transparent background, so only the inflated layout is visible; together with
        // outside-touchable and focusable it lets outside taps and the back key close the window.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.upAnimation);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow=null;
        }
    }

    private void initView() {
        recyclerView= (RecyclerView) rootView.findViewById(R.id.discipline_recycler_view);
        alertCancel= (Button) rootView.findViewById(R.id.alert_cancel);
        popuTitle= (Button) rootView.findViewById(R.id.popu_title);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new StudyRecordSelectDatePopuAdapter(activity,this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        alertCancel.setOnClickListener(this);
        alertCancel.setText("取消");
        resetAdapter();
        // Taps on the root that no child consumes close the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // popuState: 0 = date type list, 1 = week, 2 = month, 3 = season, 4 = year
    private void resetAdapter(){
        if(popuState==0){
            popuTitle.setText("选择时间范围");
            adapter.setStringList(dateTypeList);
        }else if(popuState==4) {
            popuTitle.setText("选择年");
            adapter.setDataList(studyRecordDateList,popuState);
        }else if(popuState==3){
            popuTitle.setText("选择季度");
            adapter.setDataList(studyRecordDateList,popuState);
        }else if(popuState==2){
            popuTitle.setText("选择月");
            adapter.setDataList(studyRecordDateList,popuState);
        }else if(popuState==1){
            popuTitle.setText("选择周");
            adapter.setDataList(studyRecordDateList,popuState);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.alert_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Choosing a type keeps the window open and swaps its rows for the periods of that type;
        // each builder ends by calling resetAdapter.
        if(popuState==0){
            if(position==3){
                popuState=4;
                initYearList();
            }else if(position==2) {
                popuState = 3;
                initSeasonList();
            }else if(position==1) {
                popuState = 2;
                initMonthList();
            }else if(position==0) {
                popuState = 1;
                initWeekList();
            }
        }else if(popuState==4||popuState==3||
                popuState==2||popuState==1) {
            if (listener != null) {
                // position indexes studyRecordDateList, which is newest first for every type, so
                // position 0 is the current week, month, season or year.
                listener.onDateItemClick(studyRecordDateList.get(position));
            }
            // popuState stays at the period state after closing; only showDateTypeSelected resets
            // it to 0.
            dismiss();
        }
    }

    private void initWeekList(){
        studyRecordDateList.clear();
        Calendar calendar = Calendar.getInstance();//获得一个日历的实例
        calendar.setFirstDayOfWeek(Calendar.MONDAY);//设置周一为一周的开始
        calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        // With Monday as the first day, week 1 is the first week lying wholly in the year, the one
        // starting on its first Monday; days before that Monday count toward the previous year's
        // last week.
        calendar.setMinimalDaysInFirstWeek(7);
        calendar.setTime(new Date());
        // The week's Monday gives the year the week belongs to.
        calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);

        int year=calendar.get(Calendar.YEAR);
        // Today's week number under that rule, used as the number of weeks listed for the current
        // year.
        int weeks=calendar.get(Calendar.WEEK_OF_YEAR);

        // One block per year from 2016. Past years get all their weeks (52 or 53) and the current year weeks 1
        // to today's week, so week 10 of 2018 gives 52 + 52 + 10 = 114 entries. A clock set before
        // 2016 leaves the list empty.
        for(int i=0;i<=(year-2016);i++){
            if(i==(year-2016)){
                for(int j=0;j<weeks;j++){
                    StudyRecordDateBean temp=new StudyRecordDateBean();
                    temp.setDateType(1);
                    temp.setYear(i+2016);
                    temp.setWeek(j+1);
                    temp.setWeekDes(getWeekDes(temp));
                    studyRecordDateList.add(temp);
                }
            }else{
                for(int j=0;j<getWeeksInYear(i+2016);j++){
                    StudyRecordDateBean temp=new StudyRecordDateBean();
                    temp.setDateType(1);
                    temp.setYear(i+2016);
                    temp.setWeek(j+1);
                    temp.setWeekDes(getWeekDes(temp));
                    studyRecordDateList.add(temp);
                }
            }
        }
        // The list is built oldest first and reversed so the current week is on top: in the
        // 114-entry example, position 0 is 2018 week 10 and position 113 is 2016 week 1.
        Collections.reverse(studyRecordDateList);
        resetAdapter();
    }

    /**
     * Returns the week number of December 31 under the same Monday-start, seven-day rule. Every
     * week is counted by its Monday, so December 31 always falls in the year's own last week: 52,
     * or 53 when the year has 53 Mondays, as 2018 does, starting and ending on a Monday.
     */
    private int getWeeksInYear(int year){
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(7);
        // Only the date is set; the time fields keep the current time, which does not change the
        // week.
        c.set(year, Calendar.DECEMBER, 31);
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Builds the "M/D - M/D" label from the dates CommonUtils returns for the bean's year and
     * week, adding 1 because Calendar months are zero-based; dates of 8 and 14 January give "1/8 -
     * 1/14".
     */
    private String getWeekDes(StudyRecordDateBean temp){

        Calendar calendarFirst = Calendar.getInstance();//获得一个日历的实例
        calendarFirst.setFirstDayOfWeek(Calendar.MONDAY);//设置周一为一周的开始
        calendarFirst.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        calendarFirst.setMinimalDaysInFirstWeek(7);
        calendarFirst.setTime(CommonUtils.getFirstDayOfWeek(temp.getYear(),temp.getWeek()));

        Calendar calendarLast = Calendar.getInstance();//获得一个日历的实例
        calendarLast.setFirstDayOfWeek(Calendar.MONDAY);//设置周一为一周的开始
        calendarLast.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        calendarLast.setMinimalDaysInFirstWeek(7);
        calendarLast.setTime(CommonUtils.getLastDayOfWeek(temp.getYear(),temp.getWeek()));

        return (calendarFirst.get(Calendar.MONTH)+1)+"/"+calendarFirst.get(Calendar.DAY_OF_MONTH)+" - "+(calendarLast.get(Calendar.MONTH)+1)+"/"+calendarLast.get(Calendar.DAY_OF_MONTH);
    }

    private void initMonthList(){
        studyRecordDateList.clear();
        Calendar calendar = Calendar.getInstance();//获得一个日历的实例
        calendar.setTime(new Date());

        int year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so this runs from 1 for January to 12 for December and is
        // also the number of months listed for the current year.
        int month=calendar.get(Calendar.MONTH)+1;

        // Past years from 2016 get 12 months each, and the current year gets months 1 to now; in
        // March 2018 that is 12 + 12 + 3 = 27 entries, reversed so 2018 month 3 comes first.
        for(int i=0;i<=(year-2016);i++){
            if(i==(year-2016)){
                for(int j=0;j<month;j++){
                    StudyRecordDateBean temp=new StudyRecordDateBean();
                    temp.setDateType(2);
                    temp.setYear(i+2016);
                    temp.setMonth(j+1);
                    studyRecordDateList.add(temp);
                }
            }else{
                for(int j=0;j<12;j++){
                    StudyRecordDateBean temp=new StudyRecordDateBean();
                    temp.setDateType(2);
                    temp.setYear(i+2016);
                    temp.setMonth(j+1);
                    studyRecordDateList.add(temp);
                }
            }
        }
        Collections.reverse(studyRecordDateList);
        resetAdapter();
    }

    private void initSeasonList(){
        studyRecordDateList.clear();
        Calendar calendar = Calendar.getInstance();//获得一个日历的实例
        calendar.setTime(new Date());

        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH)+1;
        // Number of seasons listed for the current year; August gives 3, so seasons 1 to 3 are
        // listed.
        int season=getSeasonByMonth(month);

        // Past years from 2016 get all 4 seasons; in August 2018 that is 4 + 4 + 3 = 11 entries,
        // reversed so 2018 season 3 comes first.
        for(int i=0;i<=(year-2016);i++){
            if(i==(year-2016)){
                for(int j=0;j<season;j++){
                    StudyRecordDateBean temp=new StudyRecordDateBean();
                    temp.setDateType(3);
                    temp.setYear(i+2016);
                    temp.setSeason(j+1);
                    studyRecordDateList.add(temp);
                }
            }else{
                for(int j=0;j<4;j++){
                    StudyRecordDateBean temp=new StudyRecordDateBean();
                    temp.setDateType(3);
                    temp.setYear(i+2016);
                    temp.setSeason(j+1);
                    studyRecordDateList.add(temp);
                }
            }
        }
        Collections.reverse(studyRecordDateList);
        resetAdapter();
    }

    /**
     * Maps months 1–3, 4–6 and 7–9 to seasons 1, 2 and 3; every other value, including months out
     * of range, gives 4.
     */
    private int getSeasonByMonth(int month){
        int season=4;
        if(month==1||month==2||month==3){
            season=1;
        }else if(month==4||month==5||month==6){
            season=2;
        }else if(month==7||month==8||month==9){
            season=3;
        }else{
            season=4;
        }
        return season;
    }

    private void initYearList(){
        studyRecordDateList.clear();
        Calendar calendar = Calendar.getInstance();//获得一个日历的实例
        calendar.setTime(new Date());

        int year=calendar.get(Calendar.YEAR);
        // Built newest first with year - i, so no reverse is needed: in 2018 the list is 2018,
        // 2017, 2016, and with a clock before 2016 it is empty.
        for(int i=0;i<=(year-2016);i++){
            StudyRecordDateBean temp=new StudyRecordDateBean();
            temp.setDateType(4);
            temp.setYear(year-i);
            studyRecordDateList.add(temp);
        }
        resetAdapter();
    }

    public interface StudyRecordSelectDateListener{
        public void onDateItemClick(StudyRecordDateBean dateBean);
    }
}
