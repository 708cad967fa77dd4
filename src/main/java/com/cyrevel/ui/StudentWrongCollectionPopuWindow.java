/*
 * Offers a full-width list popup at the bottom of the screen for picking either a WCSourceBean or
 * a WCBookBean. The two show methods record a mode in popuState and keep the caller's list. show
 * then builds a PopupWindow around the single inflated layout and hands that list to a new
 * adapter. When the adapter reports a row tap, the element at that position goes to the
 * WrongCollectionPopuListener and the popup closes. The cancel button and taps on the layout
 * background just close it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyrevel.wisdom.adapter.TeacherChooseTopicPopuAdapter;
import com.cyrevel.wisdom.bean.WCBookBean;
import com.cyrevel.wisdom.bean.WCSourceBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class StudentWrongCollectionPopuWindow implements View.OnClickListener,TeacherChooseTopicPopuAdapter.ChooseTopicPopuListener{

    private  LayoutInflater inflater;
    private Activity activity;
    private View rootView, anchorView;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private TeacherChooseTopicPopuAdapter adapter;
    private Button alertCancel, popuTitle;

    private PopupWindow.OnDismissListener mOnDismissListener;
    //显示状态，0表示模块，1表示书本
    private int popuState = -1;

    private  List<WCSourceBean> sourceBeanList=new ArrayList<>();//模块
    private List<WCBookBean> bookList=new ArrayList<>();//书本

    private WrongCollectionPopuListener listener;

    public StudentWrongCollectionPopuWindow(Activity activity, WrongCollectionPopuListener listener) {
        this.activity = activity;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
        // Inflated once with no parent. Every PopupWindow built later wraps this same view, so
        // initView finds the same child objects each time.
        rootView = inflater.inflate(R.layout.popu_teacher_choose_discipline_recycler_list, null);
    }

    //0:模块，1：书本
    public void showGradeAndDisciplineList(View v, List<WCSourceBean> sourceBeanList) {
        popuState = 0;
        this.sourceBeanList=sourceBeanList;
        show(v);
    }

    public void showBookList(View v,List<WCBookBean> bookList){
        popuState = 1;
        this.bookList=bookList;
        show(v);
    }

    /**
     * initView runs only when the window is built, so the title and list reflect the state at that
     * moment until the window closes, by dismiss() or by an outside touch or back.
     */
    public void show(View view) {
        this.anchorView = view;
        // The field still holds a window closed by an outside touch or back, so the check uses
        // isShowing as well as null. While the window is open, no new one is built.
        if (popupWindow == null || !popupWindow.isShowing()) {
            initPupWindow();
            initView();
        }
        // The popup goes to the bottom centre of the anchor's root view with zero offsets; the
        // anchor's own position plays no part.
        popupWindow.showAtLocation(this.anchorView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void initPupWindow() {
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mOnDismissListener != null) {
            popupWindow.setOnDismissListener(mOnDismissListener);
        }
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.upAnimation);
        popupWindow.update();
        popupWindow.setTouchable(true);// 设置popupWindow可点击
        popupWindow.setFocusable(true);// 获取焦点
    }

    /**
     * 隐藏弹出窗口
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes the next show build a new window and adapter from the
            // current mode and list.
            popupWindow = null;
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.discipline_recycler_view);
        alertCancel = (Button) rootView.findViewById(R.id.alert_cancel);
        popuTitle = (Button) rootView.findViewById(R.id.popu_title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TeacherChooseTopicPopuAdapter(activity, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        alertCancel.setOnClickListener(this);
        alertCancel.setText("取消");

        if (popuState == 0){//模块
            popuTitle.setText("选择模块");
            adapter.setSourceBeanList(sourceBeanList);
        }else if (popuState==1){//书本
            popuTitle.setText("选择课本");
            adapter.setBookBeanList(bookList);
        }
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the list stored for the current mode, so that list must still hold
        // the rows the adapter was given. With mode -1, neither branch runs.
        if (popuState == 0) {//选择了模块
            if (listener != null) {
                listener.onClickSource(sourceBeanList.get(position));
            }
        } else if(popuState==1) {//选择了书本
            if (listener != null) {
                listener.onClickBook(bookList.get(position));
            }
        }
        dismiss();
    }

    public static interface WrongCollectionPopuListener {
        void onClickSource(WCSourceBean source);//点击了模块

        void onClickBook(WCBookBean bookBean);//点击了书本
    }
}
