/*
 * Groups the integer codes that DrawingBoardView switches on. PEN_TYPE picks the tool built for
 * each stroke, and SHAP picks the shape attached to that tool; EDITTEXT and NONE make the view
 * ignore touches. The two size groups each hold three preset size values, one group for pens and
 * one for erasers.
 */
package com.cyrevel.ui;

public class DrawingBoardConstants {
    public final static class PEN_TYPE {
        public final static int PLAIN_PEN = 1;//普通笔
        public final static int ERASER = 2;// 橡皮擦
    }

    public final static class ERASER_SIZE {
        public final static int SIZE_1 = 5;
        public final static int SIZE_2 = 7;
        public final static int SIZE_3 = 10;
    }

    public final static class PEN_SIZE {
        public final static int SIZE_1 = 3;
        public final static int SIZE_2 = 6;
        public final static int SIZE_3 = 8;
    }

    public final static class SHAP {
        public final static int PATHLINE = 1;//折线
        public final static int LINE = 2;//直线
        public final static int CIRCLE = 3;//圆
        public final static int RECT = 4;//矩形
        public final static int EDITTEXT = 5;//文本框
        public final static int TICK = 6;//对号
        public final static int CROSS = 7;//错号
        public final static int NONE = 8;
    }
}
