/*
 * Lets the user choose a crop region. setDrawable stores the image and output size, and
 * layoutFrameAndImage places the frame and the starting image rectangle once the view has a size.
 * Touch events then move or scale imageRect. After every move or zoom, keepFrameCovered pulls
 * imageRect back so the frame stays covered, and zoom also applies a minimum factor. onDraw paints
 * the image under a shade, and getCropImage redraws the same rectangle into a bitmap mapped so the
 * frame fills it.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片裁剪: a fixed crop frame in the middle of the view, shaped like the requested output size,
 * over an image that one finger moves and two fingers zoom. The image always covers the frame.
 */
public class CropImageView extends View {

    private Drawable drawable;
    private int cropWidth;
    /**
     * Output size in pixels; on screen, only their ratio shapes the frame.
     */
    private int cropHeight;

    /**
     * The frame in view coordinates, and where the image is drawn.
     */
    private RectF frameRect = new RectF();
    private RectF imageRect = new RectF();

    private Paint shadePaint;
    private Paint framePaint;

    private float lastX, lastY;
    private float lastDistance;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shadePaint = new Paint();
        shadePaint.setColor(Color.parseColor("#99000000"));
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    /**
     * @param cropWidth  width of the image getCropImage returns
     * @param cropHeight height of the image getCropImage returns
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // Before the first layout the view is 0 x 0, so onSizeChanged does the layout once the
        // size is known.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutFrameAndImage();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (drawable != null) {
            layoutFrameAndImage();
        }
    }

    /**
     * The frame takes 80% of the view's limiting side. The image starts centred on it, scaled just
     * enough to cover it.
     */
    private void layoutFrameAndImage() {
        // Example: a 1000 x 800 view and a 300 x 300 crop give frameScale = min(800/300, 640/300)
        // = 2.133, which makes a 640 x 640 frame at (180, 80).
        float frameScale = Math.min(getWidth() * 0.8f / cropWidth, getHeight() * 0.8f / cropHeight);
        float frameW = cropWidth * frameScale;
        float frameH = cropHeight * frameScale;
        float left = (getWidth() - frameW) / 2;
        float top = (getHeight() - frameH) / 2;
        frameRect.set(left, top, left + frameW, top + frameH);

        float imageW = imageWidth();
        float imageH = imageHeight();
        // Taking the larger ratio makes both sides reach the frame: a 2000 x 1000 image against
        // that frame gives max(0.32, 0.64) = 0.64, drawn 1280 x 640 from (-140, 80).
        float scale = Math.max(frameW / imageW, frameH / imageH);
        imageW *= scale;
        imageH *= scale;
        float imageLeft = frameRect.centerX() - imageW / 2;
        float imageTop = frameRect.centerY() - imageH / 2;
        imageRect.set(imageLeft, imageTop, imageLeft + imageW, imageTop + imageH);
    }

    private float imageWidth() {
        // Drawables with no intrinsic size report -1; the view's size is used instead so the scale
        // stays positive and finite.
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
    }

    private float imageHeight() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger sets the reference distance that the next two-finger move is
                // compared with.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    // A zero reference distance, such as two touches at the same point, would mean
                    // dividing by zero, so that move only records the new distance.
                    if (lastDistance > 0) {
                        // Scales by the change in finger spread, around the midpoint of the first
                        // two fingers.
                        zoom(distance / lastDistance, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    imageRect.offset(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Never smaller than the frame.
        float minFactor = Math.max(frameRect.width() / imageRect.width(), frameRect.height() / imageRect.height());
        // Example: a 640 x 640 frame and an 800 x 700 image give minFactor = max(0.8, 0.914) =
        // 0.914, so a pinch factor of 0.5 is raised until the image height equals the frame.
        factor = Math.max(factor, minFactor);
        // Each edge keeps its distance to the focus point scaled by factor, so the point between
        // the fingers stays in place.
        imageRect.set(focusX - (focusX - imageRect.left) * factor, focusY - (focusY - imageRect.top) * factor,
                focusX + (imageRect.right - focusX) * factor, focusY + (imageRect.bottom - focusY) * factor);
        keepFrameCovered();
    }

    private void keepFrameCovered() {
        float dx = 0;
        float dy = 0;
        // Because the image is never smaller than the frame, only one of left or right (and one of
        // top or bottom) can fall inside it at a time, so one shift per axis is enough.
        if (imageRect.left > frameRect.left) {
            dx = frameRect.left - imageRect.left;
        } else if (imageRect.right < frameRect.right) {
            dx = frameRect.right - imageRect.right;
        }
        if (imageRect.top > frameRect.top) {
            dy = frameRect.top - imageRect.top;
        } else if (imageRect.bottom < frameRect.bottom) {
            dy = frameRect.bottom - imageRect.bottom;
        }
        imageRect.offset(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        drawImage(canvas);
        // Darkens everything outside the frame.
        canvas.drawRect(0, 0, getWidth(), frameRect.top, shadePaint);
        canvas.drawRect(0, frameRect.bottom, getWidth(), getHeight(), shadePaint);
        // The left and right strips span only the frame's height, so they do not overlap the top
        // and bottom bands and darken those areas twice.
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, shadePaint);
        canvas.drawRect(frameRect.right, frameRect.top, getWidth(), frameRect.bottom, shadePaint);
        canvas.drawRect(frameRect, framePaint);
    }

    private void drawImage(Canvas canvas) {
        drawable.setBounds(Math.round(imageRect.left), Math.round(imageRect.top),
                Math.round(imageRect.right), Math.round(imageRect.bottom));
        drawable.draw(canvas);
    }

    /**
     * 获取裁剪后的图片: what lies inside the frame, at cropWidth x cropHeight.
     */
    public Bitmap getCropImage() {
        Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scales the frame to the output size; for example, a 640-wide frame and a 300-wide crop
        // give 0.469. Translating by the frame's corner moves it to the bitmap's origin, so
        // drawImage draws exactly what the frame shows.
        canvas.scale(cropWidth / frameRect.width(), cropHeight / frameRect.height());
        canvas.translate(-frameRect.left, -frameRect.top);
        drawImage(canvas);
        return bitmap;
    }
}
