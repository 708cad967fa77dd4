/*
 * Presents a full-width list popup at the bottom of the screen for picking either a
 * grade-and-discipline entry or a textbook, depending on which show method the caller used. Each
 * show method stores its list and a mode in popuState. show then builds a PopupWindow over the one
 * inflated layout and fills a new adapter for that mode whenever no window is open. Tapping a row
 * reports the matching element to the SelfTestingPopuListener and closes the popup. Cancel, or a
 * tap on the layout background, only closes it.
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
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.bean.STGradeDisciplineBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class StudentSelfTestingPopuWindow implements View.OnClickListener,TeacherChooseTopicPopuAdapter.ChooseTopicPopuListener{

    private  LayoutInflater inflater;
    private Activity activity;
    private View rootView, anchorView;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private TeacherChooseTopicPopuAdapter adapter;
    private Button alertCancel, popuTitle;

    private PopupWindow.OnDismissListener mOnDismissListener;
    //显示状态，0表示年级学科，1表示课本
    private int popuState = -1;

    private  List<STGradeDisciplineBean> stGradeDisciplineBeanList=new ArrayList<>();//年级学科
    private List<ResourcePackageBean> bookList=new ArrayList<>();//课本

    private int practiceState = -1;
    private SelfTestingPopuListener listener;

    public StudentSelfTestingPopuWindow(Activity activity, SelfTestingPopuListener listener, int practiceState) {
        this.activity = activity;
        this.listener = listener;
        this.practiceState = practiceState;
        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.popu_teacher_choose_discipline_recycler_list, null);
    }

    //0:年级学科，1：课本内容
    public void showGradeAndDisciplineList(View v, List<STGradeDisciplineBean> stGradeDisciplineBeanList) {
        popuState = 0;
        // Holds the caller's list itself. onItemClick indexes into it with adapter positions, so
        // it must keep the rows the adapter shows while the popup is open.
        this.stGradeDisciplineBeanList=stGradeDisciplineBeanList;
        show(v);
    }

    public void showBookList(View v,List<ResourcePackageBean> bookList){
        popuState = 1;
        this.bookList=bookList;
        show(v);
    }

    public void show(View view) {
        this.anchorView = view;
        // A window closed by an outside tap or back still sits in the field but is not showing, so
        // it is replaced, together with a fresh adapter. A call made while the window is open
        // skips the rebuild and keeps the old title and rows, even if the mode changed.
        if (popupWindow == null || !popupWindow.isShowing()) {
            initPupWindow();
            initView();
        }
        // The anchor only supplies its root view. The popup is always placed at the bottom centre
        // of that window with no offset.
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

        if (popuState == 0){//年级学科
            popuTitle.setText("选择年级学科");
            adapter.setSTGradeAndDisciplineList(stGradeDisciplineBeanList);
        }else if (popuState==1){//课本
            popuTitle.setText("选择课本");
            adapter.setResourcePackageBeanList(bookList);
        }
        // Taps on the layout's root area, outside any child that takes the click, close the popup.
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
        // position comes from the adapter and is used directly as an index into the list for the
        // current mode. The listener runs before dismiss.
        if (popuState == 0) {//选择了年级学科
            if (listener != null) {
                listener.onClickSTGradeDisciplineBean(stGradeDisciplineBeanList.get(position));
            }
        } else if(popuState==1) {//选择了课本
            if (listener != null) {
                listener.onClickBook(bookList.get(position));
            }
        }
        dismiss();
    }

    public static interface SelfTestingPopuListener {
        void onClickSTGradeDisciplineBean(STGradeDisciplineBean stDisciplineBean);//点击了年级学科

        void onClickBook(ResourcePackageBean bookBean);//点击了课本
    }
}
