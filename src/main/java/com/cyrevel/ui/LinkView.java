/*
 * Draws straight line segments, each taken from a LinkViewBean's start and end points, in yellow
 * or red. A caller hands over the list and a mode through setLinkLineBeanList, which requests a
 * redraw; nothing is drawn until the view has received its first size, which onSizeChanged records
 * in a flag.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyrevel.wisdom.bean.LinkViewBean;

import java.util.ArrayList;
import java.util.List;

public class LinkView extends View {

    private Paint redlinePaint;
    private Paint yellowlinePaint;
    /**
     * Becomes true on the first size change and is never reset, so draws before layout produce
     * nothing.
     */
    private boolean canvasIsCreated = false;
    private List<LinkViewBean> linkLineBeanList = new ArrayList<>();
    /**
     * Mode from the caller: 1 draws every line yellow, and any other value colours each line by
     * its isCorrect flag (yellow when true, red when false).
     */
    private int doState = -1;

    public LinkView(Context context) {
        super(context);
        initPaint();
    }

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint() {
        yellowlinePaint = new Paint();
        yellowlinePaint.setStrokeWidth(5f);
        yellowlinePaint.setColor(Color.parseColor("#fce233"));

        redlinePaint = new Paint();
        redlinePaint.setStrokeWidth(5f);
        redlinePaint.setColor(Color.parseColor("#ff0000"));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvasIsCreated) {
            for (LinkViewBean linkLineBean : linkLineBeanList) {
                if (doState == 1) {
                    canvas.drawLine(linkLineBean.startX, linkLineBean.startY, linkLineBean.endX, linkLineBean.endY, yellowlinePaint);
                } else {
                    if (linkLineBean.isCorrect) {
                        canvas.drawLine(linkLineBean.startX, linkLineBean.startY, linkLineBean.endX, linkLineBean.endY, yellowlinePaint);
                    } else {
                        canvas.drawLine(linkLineBean.startX, linkLineBean.startY, linkLineBean.endX, linkLineBean.endY, redlinePaint);
                    }
                }

            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        canvasIsCreated = true;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, then requests a redraw so the
     * new lines and mode appear.
     */
    public void setLinkLineBeanList(List<LinkViewBean> linkLineBeanList, int doState) {
        this.linkLineBeanList = linkLineBeanList;
        this.doState = doState;
        invalidate();
    }

    /**
     * Changes only the yellow paint, so red lines keep their 5-pixel stroke; the new width shows
     * from the next draw on.
     */
    public void setLineWidth(float lineWidth) {
        yellowlinePaint.setStrokeWidth(lineWidth);
    }
}
