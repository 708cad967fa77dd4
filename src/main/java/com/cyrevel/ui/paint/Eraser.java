package com.cyrevel.ui.paint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 橡皮擦: clears the pixels along its path, so it only has an effect on the board's bitmap.
 */
public class Eraser implements PenActionInterface {

    private Paint paint;
    private Path path = new Path();
    private float currentX, currentY;

    public Eraser(int size) {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void touchDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        currentX = x;
        currentY = y;
    }

    @Override
    public void touchMove(float x, float y) {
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
        canvas.drawPath(path, paint);
    }
}
