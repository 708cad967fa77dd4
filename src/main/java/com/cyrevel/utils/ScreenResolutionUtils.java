/*
 * Scales layout coordinates from a design resolution to the device screen with one uniform factor,
 * and converts between dp and px. initMobileResolution reads the device size and density,
 * setDesignSize records the design size, and both must run before the first scaling call, because
 * zoomScale computes its factor once and caches it. getDesginRectF turns left, top, width and
 * height into a design rectangle, which getTargetRectF or getTargetRect then scales.
 */
package com.cyrevel.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * 屏幕分辨率适配工具类.
 * <p>
 * 以下坐标原则上使用数值类型，不能使用String类型
 */

public class ScreenResolutionUtils {

    private int targetScreenWidth = 0;  //目标屏幕宽度
    private int targetScreenHeight = 0; //目标屏幕高度
    private int designScreenWidth = 0; //设计屏幕宽度
    private int designScreenHeight = 0; //设计屏幕高度
    /**
     * -1 means not yet computed; the first zoomScale call replaces it and nothing resets it.
     */
    private float zoomScale = -1; //缩放比例
    public DisplayMetrics displayMetrics = null;

    /**
     * 设置设计尺寸.
     *
     * @param designScreenWidth  设计屏幕宽度 px
     * @param designScreenHeight 设计屏幕高度 px
     */
    public void setDesignSize(int designScreenWidth, int designScreenHeight) {
        this.designScreenWidth = designScreenWidth;
        this.designScreenHeight = designScreenHeight;
    }

    /**
     * 按宽高缩放比例中较小者缩放坐标值.
     *
     * @param designSize 原始的坐标值
     * @return 缩放后的大小
     */
    private float zoomScale(float designSize) {
        if (zoomScale == -1) {
            // The smaller of the width and height ratios is taken so the scaled layout fits both
            // ways: design 720x1280 on a 1080x2340 screen gives 1.5 and about 1.83, so 1.5 wins
            // and 100 maps to 150. A design size of 0 gives Infinity from float division instead
            // of throwing.
            float tempScaleWidth = targetScreenWidth / (designScreenWidth * 1.0f);
            float tempScaleHeight = targetScreenHeight / (designScreenHeight * 1.0f);
            Log.v("tag", "宽高比：" + aspectRatio());
            if (tempScaleWidth <= tempScaleHeight) {
                zoomScale = tempScaleWidth;

            } else {
                zoomScale = tempScaleHeight;
            }
        }
        return (zoomScale * designSize);
    }

    /**
     * 初始化当前移动设备分辨率
     */
    public void initMobileResolution(Context context) {
        displayMetrics = CommonUtils.getDisplayMetrics(context);
        targetScreenWidth = displayMetrics.widthPixels;
        targetScreenHeight = displayMetrics.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dpi 的单位 转成为 px(像素)
     */

    public int dip2px(float dpValue) {
        // displayMetrics stays null until initMobileResolution runs. Adding 0.5 before truncating
        // rounds positive values: 10 dp at density 2.75 is 27.5 + 0.5, so 28 px.
        final float scale = displayMetrics.density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 转成为 dp,
     */
    public int px2dip(float pxValue) {
        final float scale = displayMetrics.density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取当前移动设备的宽高比.
     *
     * @return 宽高比
     */
    public float aspectRatio() {
        // Width over height, e.g. 1080 / 1920 = 0.5625.
        return targetScreenWidth / (1.0f * targetScreenHeight);
    }


    /**
     * 获取按指定分辨率的缩比后矩形.
     *
     * @param designRectF 设计好的矩形
     * @return 返回缩比后的矩形
     */
    public RectF getTargetRectF(RectF designRectF) {
        float newL = zoomScale(designRectF.left);
        float newT = zoomScale(designRectF.top);
        float newR = zoomScale(designRectF.right);
        float newB = zoomScale(designRectF.bottom);
        RectF targetRectF = new RectF(newL, newT, newR, newB);
        return targetRectF;
    }

    /**
     * 获取按指定分辨率的缩比后矩形.
     *
     * @param designRectF 设计矩形
     * @return 返回缩比后的矩形
     */
    public Rect getTargetRect(RectF designRectF) {
        // The int casts truncate toward zero, so 100.7 becomes 100.
        int newL = (int) zoomScale(designRectF.left);
        int newT = (int) zoomScale(designRectF.top);
        int newR = (int) zoomScale(designRectF.right);
        int newB = (int) zoomScale(designRectF.bottom);
        return new Rect(newL, newT, newR, newB);
    }


    /**
     * 获取设计矩形.
     *
     * @param newL 左边坐标
     * @param newT 上边坐标
     * @param newW 宽
     * @param newH 高
     */
    public RectF getDesginRectF(float newL, float newT, float newW, float newH) {
        // E.g. (10, 20, 100, 50) gives right 110 and bottom 70.
        float newR = ((newL + newW));
        float newB = ((newT + newH));
        RectF designRectF = new RectF(newL, newT, newR, newB);
        return designRectF;
    }
}
