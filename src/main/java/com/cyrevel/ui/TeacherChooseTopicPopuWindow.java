/*
 * Shows a bottom popup listing either textbooks or catalog entries supplied by the caller, and
 * reports the tapped item to TeacherChooseTopicListener. showBookList and showCatalogList store
 * the list, set popuState to 0 or 1, and call showView. showView builds a fresh window and adapter
 * whenever none is on screen. initView fills the title and adapter according to popuState, and
 * onItemClick reads the same stored list at the tapped position before closing the window.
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

import com.cyrevel.wisdom.adapter.TeacherChooseTopicPopuAdapter;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherChooseTopicPopuWindow implements View.OnClickListener,TeacherChooseTopicPopuAdapter.ChooseTopicPopuListener {

    private View rootView;
    private RecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private PopupWindow popupWindow;
    private TeacherChooseTopicListener listener;
    private Activity activity;
    private LayoutInflater inflater;
    private View anchorView;
    private Button alertCancel;
    private Button popuTitle;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private ClassInfoBean classInfoBean;
    private TeacherChooseTopicPopuAdapter adapter;
    /**
     * 0 selects bookList and 1 selects catalogList; -1 sets no title or data, and a tap then
     * reports nothing.
     */
    private int popuState=-1;
    private List<ResourcePackageBean> bookList=new ArrayList<>();
    private ResourcePackageBean chosenBookBean;
    private List<ResourceCatalogBean> catalogList=new ArrayList<>();

    public TeacherChooseTopicPopuWindow(Activity activity, TeacherChooseTopicListener listener) {
        this.activity = activity;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.popu_teacher_choose_discipline_recycler_list, null);
    }

    public void showBookList(View v,List<ResourcePackageBean> bookList){
        // The field holds the caller's list object itself, which onItemClick later indexes by
        // adapter position, so the list must not change while the popup is open.
        this.bookList=bookList;
        popuState=0;
        showView(v);
    }

    public void showCatalogList(View v,List<ResourceCatalogBean> catalogList){
        this.catalogList=catalogList;
        popuState=1;
        showView(v);
    }

    public void showView(View view) {
        this.anchorView = view;
        // initView, and with it the adapter's data, runs only when the window is built. That is on
        // the first show, or once the window has closed, by dismiss() or by an outside touch or back.
        if (popupWindow == null || !popupWindow.isShowing()) {
            initPupWindow();
            initView();
        }

        popupWindow.showAtLocation(anchorView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }


    public void initPupWindow() {
        // The content is the shared inflated view, full width and only as tall as its contents.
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

    /**
     * Nulling the window makes the next showView build a new window and a new adapter.
     */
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
        emptyView= (RecycleEmptyView) rootView.findViewById(R.id.recycle_empty_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new TeacherChooseTopicPopuAdapter(activity,this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        alertCancel.setOnClickListener(this);
        alertCancel.setText("取消");

        // The title and data follow popuState as set by whichever show method called showView.
        if(popuState==0){
            popuTitle.setText("选择教材");
            adapter.setResourcePackageBeanList(bookList);
        }else if(popuState==1){
            popuTitle.setText("选择内容范围");
            adapter.setCatalogBeanList(catalogList);
        }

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
    public void onItemClick(int position) {
       // Each branch reads the list the adapter was filled from, so the position maps to the same
       // item; the window closes after any tap, whatever the state.
       if(popuState==0){
           if(listener!=null){
               listener.onBookClick(bookList.get(position));
           }
       }else if(popuState==1){
           if(listener!=null){
               listener.onCatalogClick(catalogList.get(position));
           }
       }
        dismiss();
    }

    public interface TeacherChooseTopicListener{
        public void onBookClick(ResourcePackageBean bookBean);
        public void onCatalogClick(ResourceCatalogBean catalogBean);
    }
}
