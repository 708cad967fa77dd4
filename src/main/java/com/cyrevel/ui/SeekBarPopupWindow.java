/*
 * Shows a drop-down popup with a 0–255 seek bar that drives screen brightness through
 * BrightnessUtil, between two icons the caller chooses. The window and its content are built on
 * the first show after construction or after dismiss, which nulls the window. Each show turns
 * automatic brightness off and moves the slider to the current level. The Context must be an
 * Activity, because every BrightnessUtil call casts it.
 */
package com.cyrevel.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.cyrevel.utils.BrightnessUtil;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.minxue.R;

public class SeekBarPopupWindow implements SeekBar.OnSeekBarChangeListener {

    private LayoutInflater inflater;
    private Context mContext;
    private View RootView, AnchorView;
    private PopupWindow popupWindow;
    private SeekBar mPopupWindowSlider;

    /**
     * This is only stored here and is attached when initPupWindow builds the window, so set it
     * before the first show or before a show that follows dismiss.
     */
    private PopupWindow.OnDismissListener mOnDismissListener;

    private ImageView mPopupWindowMinImage, mPopupWindowMaxImage;
    private int minResource, maxResource;

    public SeekBarPopupWindow(Context context,int minResource,int maxResource){
        this.mContext = context;
        this.minResource = minResource;
        this.maxResource = maxResource;
        inflater = LayoutInflater.from(mContext);
        RootView = inflater.inflate(R.layout.read_popuwindows, null);
    }


    public void show(View view,int defaultVaule) {
        this.AnchorView = view;
        if (popupWindow == null) {
            initPupWindow();
            initContentView(defaultVaule);
        }
        if (BrightnessUtil.isAutoBrightness((Activity) mContext))
            BrightnessUtil.stopAutoBrightness((Activity) mContext);
        float screenBrightness = BrightnessUtil.getScreenBrightness((Activity) mContext);
        // The listener is already attached at this point, so a changed progress fires
        // onProgressChanged and writes the level back when it is 70 or more. For example, a
        // reading of 127.6 becomes progress 128.
        mPopupWindowSlider.setProgress(Math.round(screenBrightness));

        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(this.AnchorView);
        }


    }

    public void initPupWindow() {
        // The width is 90% of the display width, truncated to an int. A 1080-pixel display gives a
        // 972-pixel window.
        popupWindow = new PopupWindow(RootView, (int) (CommonUtils.getDisplayMetricsWidth(mContext) * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mOnDismissListener != null) {
            popupWindow.setOnDismissListener(mOnDismissListener);
        }
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);// 设置popupWindow可点击
        popupWindow.setFocusable(true);// 获取焦点
    }


    public void initContentView(int defaultVaule) {
        mPopupWindowSlider = (SeekBar) RootView.findViewById(R.id.pageSlider);
        mPopupWindowSlider.setMax(255);
        mPopupWindowMinImage = (ImageView) RootView.findViewById(R.id.left_iamge);
        mPopupWindowMaxImage = (ImageView) RootView.findViewById(R.id.right_iamge);
        mPopupWindowMinImage.setImageResource(minResource);
        mPopupWindowMaxImage.setImageResource(maxResource);

        mPopupWindowSlider.setProgress(defaultVaule);
        // The listener is attached after the seed progress is set, so seeding does not change the
        // brightness.
        mPopupWindowSlider.setOnSeekBarChangeListener(this);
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

    public void setOnDismissListener(PopupWindow.OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int curProgress = mPopupWindowSlider.getProgress();
        // Levels below 70 are not applied: dragging to 40 leaves the last level of 70 or above in
        // place. Values from 70 to 255 pass straight to setBrightness.
        if (curProgress < 70) {
        } else {
            BrightnessUtil.setBrightness((Activity) mContext, curProgress);// 设置系统亮度
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
