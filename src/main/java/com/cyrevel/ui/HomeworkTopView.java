/*
 * Inflates a fixed layout into itself and, on each draw, replaces the canvas clip with a shape
 * covering the top of the view whose lower edge curves downward across the full screen width. That
 * width is read once at construction from the display metrics, not from the view's own size, and
 * every vertical position passes through AutoUtils.transformValue.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.wisdom.minxue.R;

public class HomeworkTopView extends FrameLayout {

    private int screenWidth = 0;
    private Paint paint;
    private Path path;

    public HomeworkTopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.homework_arc_top_layout, this);
        init();
    }

    public HomeworkTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.homework_arc_top_layout, this);
        init();
    }

    public HomeworkTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.homework_arc_top_layout, this);
        init();
    }

    private void init() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.v("test", "调用onDraw方法");
        path = new Path();
        path.lineTo(0, AutoUtils.transformValue(125));
        // At the horizontal center a quadratic curve's y lies halfway between its end y and its
        // control y, so the edge dips to midway between the transformed 125 and 690; screenWidth /
        // 2 truncates, e.g. 1081 gives 540.
        path.quadTo(screenWidth / 2, AutoUtils.transformValue(690), screenWidth, AutoUtils.transformValue(125));
        path.lineTo(screenWidth, 0);
        path.close();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // REPLACE discards any clip already on the canvas instead of intersecting with it.
        canvas.clipPath(path, Region.Op.REPLACE);
    }
}
