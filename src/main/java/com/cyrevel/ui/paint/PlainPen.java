package com.cyrevel.ui.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.cyrevel.ui.shape.ShapeActionInterface;
import com.cyrevel.ui.shape.ShapesDrawInterface;

/**
 * 普通笔: records the stroke's start point, latest point and smoothed path, and draws it in the
 * shape set by setShap (free line, straight line, circle, rectangle, tick or cross).
 */
public class PlainPen implements ShapeActionInterface {

    private Paint paint;
    private Path path = new Path();
    private ShapesDrawInterface shape;
    private float startX, startY;
    private float currentX, currentY;

    public PlainPen(int size, int color, Paint.Style style) {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void setShap(ShapesDrawInterface shape) {
        this.shape = shape;
    }

    @Override
    public void touchDown(float x, float y) {
        startX = x;
        startY = y;
        currentX = x;
        currentY = y;
        path.reset();
        path.moveTo(x, y);
    }

    @Override
    public void touchMove(float x, float y) {
        // Curves through the midpoints, which smooths the line between touch samples.
        path.quadTo(currentX, currentY, (x + currentX) / 2, (y + currentY) / 2);
        currentX = x;
        currentY = y;
    }

    @Override
    public void touchUp(float x, float y) {
        path.lineTo(x, y);
        currentX = x;
        currentY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        if (shape != null) {
            shape.draw(canvas, paint);
        }
    }

    @Override
    public float getStartX() {
        return startX;
    }

    @Override
    public float getStartY() {
        return startY;
    }

    @Override
    public float getCurrentX() {
        return currentX;
    }

    @Override
    public float getCurrentY() {
        return currentY;
    }

    @Override
    public Path getPath() {
        return path;
    }
}
