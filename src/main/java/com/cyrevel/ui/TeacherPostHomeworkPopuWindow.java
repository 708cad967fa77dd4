/*
 * Shows a bottom popup listing the current user's classes, with duplicates removed, and passes the
 * tapped one to TeacherChooseDisciplineListener. The list is built once in the constructor from
 * the application's user module, so later changes to that module do not reach this instance. show
 * builds the window and adapter when none exists. onItemClick indexes the same list the adapter
 * was given, then closes the window.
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

import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.TeacherChooseDisciplinePopuAdapter;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;

public class TeacherPostHomeworkPopuWindow implements View.OnClickListener,RecycleCommonAdapter.OnItemClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private PopupWindow popupWindow;
    private TeacherChooseDisciplineListener listener;
    private Activity activity;
    private LayoutInflater inflater;
    private View anchorView;
    private Button alertCancel;
    private Button popuTitle;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private ArrayList<ClassInfoBean> classInfoBeanList=new ArrayList<>();
    private TeacherChooseDisciplinePopuAdapter adapter;

    public TeacherPostHomeworkPopuWindow(Activity activity,TeacherChooseDisciplineListener listener) {
        this.activity = activity;
        this.listener=listener;
        inflater = LayoutInflater.from(activity);
        rootView =inflater.inflate(R.layout.popu_teacher_choose_discipline_recycler_list, null);
        // Computed once here; every window this instance builds later shows this same list.
        classInfoBeanList=getTeacherClassInfoDisciplineList();
    }

    /**
     * Keeps the first entry of each group that ClassInfoBean.equals treats as equal, preserving
     * order: for A, B, A2 where A2 equals A, the result is A, B. An empty class list gives an
     * empty popup.
     */
    private ArrayList<ClassInfoBean> getTeacherClassInfoDisciplineList(){
        UserModule userModule= WisDomApplication.getInstance().getUserModule();
        ArrayList<ClassInfoBean> tempList=new ArrayList<>();
        for(ClassInfoBean classInfoBean:userModule.getClassInfoList()){
           if(!hasTeacherDisciplineCode(classInfoBean,tempList)){
               tempList.add(classInfoBean);
           }
        }
        return tempList;
    }

    /**
     * A linear scan with equals that returns true at the first match, so building the whole list
     * takes time quadratic in the number of classes.
     */
    public boolean hasTeacherDisciplineCode(ClassInfoBean classInfoBean,ArrayList<ClassInfoBean> classInfoBeanList){
        for(ClassInfoBean tempBean:classInfoBeanList){
            if(tempBean.equals(classInfoBean)){
                return true;
            }
        }
        return false;
    }

    public void show(View view) {
        this.anchorView = view;
        // dismiss nulls the window, so each show after a cancel or a pick builds a new window and
        // adapter over the same list.
        if (popupWindow == null) {
            initPupWindow();
            initView();
        }

        popupWindow.showAtLocation(anchorView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }

    public void initPupWindow() {
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mOnDismissListener != null)
            popupWindow.setOnDismissListener(mOnDismissListener);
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
        // The adapter gets the same list object that onItemClick indexes, so positions line up.
        adapter=new TeacherChooseDisciplinePopuAdapter(activity,classInfoBeanList);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        alertCancel.setOnClickListener(this);
        alertCancel.setText("取消");
        popuTitle.setText("选择年级学科");

        // Taps on the root that no child consumes close the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
    public void onItemClick(View itemView, int pos) {
        if(listener!=null){
            // pos is the adapter position, used directly as an index into classInfoBeanList.
            listener.onDisciplineClick(classInfoBeanList.get(pos));
        }
        dismiss();
    }

    public interface TeacherChooseDisciplineListener{
        public void onDisciplineClick(ClassInfoBean classInfoBean);
    }
}
