/*
 * Bottom popup that lists strings, with an optional title row and a cancel button. The constructor
 * only inflates the layout. The PopupWindow, adapter and listeners are built on the first show and
 * again after each dismiss, because dismiss discards the window. Title and data must therefore be
 * set before show to take effect. Item taps are shifted past the title row and passed to
 * OnScreenBottomListener as indexes into the data list.
 */
package com.cyrevel.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrevel.wisdom.adapter.PopuScreenBottomListAdapter;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;

/**
 * 功能：底部弹窗
 */

public class ScreenBottomStandardPopuWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    private LayoutInflater inflater;
    private View rootView;
    private PopupWindow popupWindow;
    private View anchorView;
    private OnScreenBottomListener listener;
    private ListView mListView;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private PopuScreenBottomListAdapter adapter;
    /**
     * Replaced by reference in setDataList; the adapter receives it only in initView, so changes
     * made while the popup is open are not picked up by a new adapter.
     */
    private ArrayList<String> datalist = new ArrayList<>();
    private Activity activity;
    private Button alertCancel;
    /**
     * An empty title means there is no title row; onItemClick uses this to decide whether to shift
     * positions.
     */
    private String title = "";


    public ScreenBottomStandardPopuWindow(Activity activity, OnScreenBottomListener listener) {
        this.activity = activity;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.popu_screen_bottom_standard_list, null);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show(View view) {
        this.anchorView = view;
        // popupWindow is null on the first show and after every dismiss, so initView runs again
        // each time and gives the same rootView a new adapter.
        if (popupWindow == null) {
            initPupWindow();
            initView();
        }
        // Only the anchor's root view is used, so the popup sits at the bottom centre of the
        // window whatever anchor is passed.
        popupWindow.showAtLocation(anchorView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    public void initPupWindow() {
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mOnDismissListener != null) {
            popupWindow.setOnDismissListener(mOnDismissListener);
        }
        // A background is needed for outside touches to close a PopupWindow; a fully transparent
        // colour keeps the layout's own look.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        popupWindow.setBackgroundDrawable(dw);
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 设置弹出动画
        popupWindow.setAnimationStyle(R.style.upAnimation);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Focusable lets the window take key input, so the back key closes it.
        popupWindow.setFocusable(true);
    }

    /**
     * Clearing the reference makes the next show rebuild the window.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void initView() {
        mListView = (ListView) rootView.findViewById(R.id.remark_list);
        alertCancel = (Button) rootView.findViewById(R.id.alert_cancel);
        adapter = new PopuScreenBottomListAdapter(activity);
        adapter.setTitle(title);
        adapter.setDatalist(datalist);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        alertCancel.setOnClickListener(this);
        alertCancel.setText("取消");
        // Taps on the root view that the list or button do not handle also close the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDataList(ArrayList<String> datalist) {
        this.datalist = datalist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_cancel:
                dismiss();
                break;
        }
    }

    /**
     * With a title, position 0 is the title row: tapping it does nothing and the popup stays open,
     * while other positions drop by one (position 3 reaches the listener as 2). Without a title
     * the position passes through unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.isEmpty(title)) {
            if (listener != null) {
                listener.onItemClick(position);
            }
            dismiss();
        } else {
            if (position != 0) {
                if (listener != null) {
                    listener.onItemClick(position - 1);
                }
                dismiss();
            }

        }
    }

    public interface OnScreenBottomListener {
        void onItemClick(int position);
    }
}
