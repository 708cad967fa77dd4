/*
 * Shows a full-screen popup with two share targets and reports which one was tapped to
 * ThirdPlatformShareListener as a numeric flag. show builds the window and wires the click
 * listeners on first use or after a dismiss. A tap on either target reports its flag and closes
 * the window, and a tap elsewhere on the root closes it without a report.
 */
package com.cyrevel.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class ThirdPlatformSharePopuWindow implements View.OnClickListener {

    private View rootView;
    private PopupWindow popupWindow;
    private ThirdPlatformShareListener listener;
    private Activity activity;
    private LayoutInflater inflater;
    private View anchorView;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private AutoRelativeLayout qqShareView;
    private AutoRelativeLayout weChatShareView;

    public ThirdPlatformSharePopuWindow(Activity activity,ThirdPlatformShareListener listener) {
        this.activity = activity;
        this.listener=listener;
        inflater = LayoutInflater.from(activity);
        rootView =inflater.inflate(R.layout.popu_third_platform_share_layout, null);
    }

    public void show(View view) {
        this.anchorView = view;
        if (popupWindow == null) {
            initPupWindow();
            initView();
        }

        popupWindow.showAtLocation(anchorView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }

    public void initPupWindow() {
        // Full width and height, so the root view covers the screen and its click handler catches
        // taps outside the two targets.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
     * Nulling the window makes the next show build a new one and reattach listeners to the same
     * inflated views.
     */
    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow=null;
        }
    }

    private void initView() {
        qqShareView= (AutoRelativeLayout) rootView.findViewById(R.id.qq_share_view);
        weChatShareView= (AutoRelativeLayout) rootView.findViewById(R.id.we_chat_share_view);

        qqShareView.setOnClickListener(this);
        weChatShareView.setOnClickListener(this);

        // Taps on the root that neither share view consumes close the popup without calling the
        // listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each target calls the listener first and closes the window after, so the listener runs
        // while the popup is still showing.
        switch (v.getId()){
            case R.id.qq_share_view:
                if(listener!=null){
                    listener.onPlatformClick(0);
                }
                dismiss();
                break;
            case R.id.we_chat_share_view:
                if(listener!=null){
                    listener.onPlatformClick(1);
                }
                dismiss();
                break;
        }
    }

    public interface ThirdPlatformShareListener{
        public void onPlatformClick(int platformFlag);//0:qq,1:we chat
    }
}
