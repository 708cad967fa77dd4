/*
 * Shows a list of CodeNameBean items in a popup dropped below an anchor view, and reports taps by
 * list position to the listener given at construction. The layout is inflated and its recycler
 * view bound once in the constructor. The PopupWindow and its adapter are built on the first
 * show() and reused until dismiss() drops them, so the next show() builds both again. Each show()
 * replaces the adapter data with the given list before the popup is displayed.
 */
package com.cyrevel.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyrevel.wisdom.adapter.CommonListAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.bean.CodeNameBean;
import com.cyrevel.wisdom.im.OnCommonListItemClickListener;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class CommonListPopuWindow implements  RecycleCommonAdapter.OnItemClickListener {

    private Activity activity;
    private LayoutInflater inflater;
    private View rootView;
    @BindView(R.id.pullRefushRecyclerView)
    PullRefushRecyclerView pullRefushRecyclerView;
    private PopupWindow popupWindow;
    private List<CodeNameBean> tList = new ArrayList<>();
    private CommonListAdapter<CodeNameBean> commRecycleAdapter;
    private LinearLayoutManager linearLayoutManager;
    private View anchorView;
    private PopupWindow.OnDismissListener onDismissListener;
    private OnCommonListItemClickListener listener;

    public CommonListPopuWindow(Activity activity, OnCommonListItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.common_list_popuwindow_layout, null);
        ButterKnife.bind(this, rootView);
    }

    /**
     * xOff and yOff are used twice: rounded, they become the popup's width and height when it is
     * built, and scaled, they become the drop-down offsets. For xOff 400 and yOff 600 the popup is
     * 400 by 600 and appears 100 to the left of and 30 below the anchor. The size is fixed when
     * the popup is built, so later calls change only the offsets.
     */
    public void show(View anchorView, List<CodeNameBean> list, float xOff, float yOff) {
        this.anchorView = anchorView;
        if (popupWindow == null) {
            initPupWindow(Math.round(xOff), Math.round(yOff));
            initView();
        }
        this.tList = list;
        // A null or empty list clears the adapter instead of being passed to it.
        if (tList == null || tList.size() == 0) {
            commRecycleAdapter.clearData();
        } else {
            commRecycleAdapter.setData(tList);
        }
        popupWindow.showAsDropDown(anchorView, -Math.round(0.25f * xOff), Math.round(0.05f * yOff));
    }

    private void initView() {
        // The adapter starts with whatever tList holds at this point; show() sets the real data
        // right after this returns.
        commRecycleAdapter = new CommonListAdapter<CodeNameBean>(activity, tList);
        commRecycleAdapter.setOnItemClickListener(this);
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull-to-refresh is turned off, so the view acts as a plain list.
        pullRefushRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefushRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
        pullRefushRecyclerView.getRefreshableView().setAdapter(commRecycleAdapter);
    }

    /**
     * 1 声明一个PopupWindow对象
     * 2 设置它的宽度和高度
     * 3 设置一些动画效果和点击外部是否自动关闭
     */
    public void initPupWindow(int xOff, int yOff) {
        // The two ints are the width and height here, not offsets.
        popupWindow = new PopupWindow(rootView, xOff,yOff);
        if (onDismissListener != null) {
            popupWindow.setOnDismissListener(onDismissListener);
        }
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        //点击外部popueWindow消失
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }


    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes the next show() rebuild the popup and the adapter; a popup
            // closed by an outside touch keeps its instance.
            popupWindow = null;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (listener != null) {
            listener.onCommonListItemClick(position);
        }
    }
}
