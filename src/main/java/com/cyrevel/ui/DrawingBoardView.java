/*
 * A drawing board that commits finished strokes and shapes into an off-screen ARGB bitmap through
 * mBitmapCanvas, and on each onDraw paints that bitmap plus a preview of the stroke in progress.
 * On touch down it builds a fresh pen and PenAction from the current type, size, color and shape.
 * Moves update that action, and eraser moves are written straight into the bitmap. On touch up the
 * shape is drawn into the bitmap and the action is pushed onto the history stack. Undo either
 * removes a text-box marker through the listener or clears the bitmap and lets the history stack,
 * which holds this view, replay.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyrevel.ui.paint.Eraser;
import com.cyrevel.ui.paint.PaintPenHistoryStack;
import com.cyrevel.ui.paint.PenAction;
import com.cyrevel.ui.paint.PenActionInterface;
import com.cyrevel.ui.paint.PlainPen;
import com.cyrevel.ui.shape.Circle;
import com.cyrevel.ui.shape.Cross;
import com.cyrevel.ui.shape.PathLine;
import com.cyrevel.ui.shape.RoundRect;
import com.cyrevel.ui.shape.ShapeActionInterface;
import com.cyrevel.ui.shape.ShapesDrawInterface;
import com.cyrevel.ui.shape.StraightLine;
import com.cyrevel.ui.shape.Tick;

public class DrawingBoardView extends View {
    /**
     * Set only until the first onDraw, which draws nothing.
     */
    private boolean isFirstCreate = true;
    protected Canvas mBitmapCanvas;//画布上下文
    protected boolean canvasIsCreated = false;//画布是否成功创建
    protected Bitmap mBitmap = null;//画布位图
    protected Bitmap mOrgBitMap = null;
    protected int bitmapWidth = 0;//画布宽度
    protected int bitmapHeight = 0;//画布高度
    protected Paint mBitmapPaint = null;//画布画笔
    private int penColor = Color.RED;//画笔颜色
    private int penSize = 6;//画笔大小
    private int paintType = DrawingBoardConstants.PEN_TYPE.PLAIN_PEN;//画笔类型
    private PenActionInterface penTool;

    private Paint pathPaint;
    private ShapesDrawInterface currentShape = null;
    private PenAction currentPenAction = null;
    private boolean isTouchUp = false;
    private int currentShapeType = DrawingBoardConstants.SHAP.PATHLINE;
    private PaintPenHistoryStack mPaintPenHistoryStack;

    /**
     * Passed to the history stack as its capacity.
     */
    private final int PaintPenHistoryStackSize = 1000;

    private DrawingBoardViewListener listener;

    public void setListener(DrawingBoardViewListener listener) {
        this.listener = listener;
    }

    public void setShapeType(int shapType) {
        currentShapeType = shapType;
    }

    public DrawingBoardView(Context context) {
        super(context);
        initParams();
    }

    public DrawingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public DrawingBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    /**
     * The history stack must exist before setDrawingBoardView links it to this view. creatNewPen
     * then gives currentPenAction a value before any touch arrives.
     */
    protected void initParams() {
        mBitmapCanvas = new Canvas();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mBitmapPaint.setAntiAlias(true);
        pathPaint = new Paint(Paint.DITHER_FLAG);//防抖动
        pathPaint.setAntiAlias(true);
        pathPaint.setColor(Color.RED);//画笔颜色
        mPaintPenHistoryStack = new PaintPenHistoryStack(PaintPenHistoryStackSize);
        setDrawingBoardView();
        creatNewPen();
    }

    public void setDrawingBoardView() {
        mPaintPenHistoryStack.setDrawingBoardView(this);
    }

    /**
     * 用于绘制所有功能的图形，所以功能一多，此函数基本杯绘图函数占满
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 首次绘制时跳过
        if (isFirstCreate) {
            isFirstCreate = false;
        } else {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            //当鼠标抬起不进行绘制,否则形状笔尖会出现在画布上
            if (!isTouchUp && paintType != DrawingBoardConstants.PEN_TYPE.ERASER) {
                if (currentPenAction != null && currentPenAction.getShapeInterface() != null){
                    currentPenAction.getShapeInterface().draw(canvas);
                }
            }
        }
    }

    /**
     * 文本框或无形状时不处理触摸，否则按下、移动、抬起时驱动当前画笔绘制
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for text-box or no-shape mode lets the events go to other views.
        // Returning true otherwise keeps MOVE and UP coming to this view after DOWN.
        if (currentShapeType == DrawingBoardConstants.SHAP.EDITTEXT || currentShapeType == DrawingBoardConstants.SHAP.NONE) {
            return false;
        }
        boolean ret = true;
        int action = event.getAction();//获取touch行为
        float touchX = event.getX();//获取x坐标
        float touchY = event.getY();//获取y坐标
        // Masking strips the pointer index, so secondary-finger events fall to the default branch
        // and only the first finger draws.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://第一个手指按下
                isTouchUp = false;
                // Rebinds the canvas to the current bitmap, which clearAll and clearMemory
                // replace. Pen settings changed through the setters take effect here, because a
                // new pen is built on every press.
                mBitmapCanvas.setBitmap(mBitmap);
                creatNewPen();
                if (currentPenAction != null) {
                    currentPenAction.getShapeInterface().touchDown(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:// 第一个手指抬起
                // Setting isTouchUp stops onDraw from painting the preview, so the finished shape
                // appears only once, from the bitmap.
                isTouchUp = true;
                currentPenAction.getShapeInterface().touchUp(touchX, touchY);
                currentPenAction.getShapeInterface().draw(mBitmapCanvas);//绘制到画布位图
                mPaintPenHistoryStack.push(currentPenAction);
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                currentPenAction.getShapeInterface().touchMove(touchX, touchY);
                // The eraser writes into the bitmap on every move, which is why onDraw skips its
                // preview; other pens are previewed and committed only on UP.
                if (paintType == DrawingBoardConstants.PEN_TYPE.ERASER) {
                    currentPenAction.getShapeInterface().draw(mBitmapCanvas);
                }
                invalidate();
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Pushes a marker action with state 0 and no shape, which undoStep treats as an added text
     * box. The next touch down replaces currentPenAction with a real pen.
     */
    public void pushCurrentPenAction() {
        currentPenAction = new PenAction();
        currentPenAction.setActionState(0);
        mPaintPenHistoryStack.push(currentPenAction);
    }

    /**
     * 首次确定尺寸时创建画布bitmap
     *
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size is used; later size changes keep the original bitmap dimensions.
        if (!canvasIsCreated) {
            bitmapWidth = w;
            bitmapHeight = h;
            creatCanvasBitmap();
            canvasIsCreated = true;
        }
    }


    /**
     * 创建画布bitmap
     */
    public void creatCanvasBitmap() {
        // Bitmap.createBitmap throws IllegalArgumentException if the width or height is still 0,
        // so this needs a measured size.
        mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        mBitmapCanvas.setBitmap(mBitmap);
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setPenSize(int size) {
        penSize = size;
    }

    public void setCurrentPainterType(int type) {
        paintType = type;
    }

    /**
     * The eraser receives only penSize, so the color does not apply to it. An unknown paintType
     * leaves the previous pen and action in place.
     */
    public void creatNewPen() {
        switch (paintType) {
            case DrawingBoardConstants.PEN_TYPE.PLAIN_PEN:
                penTool = new PlainPen(penSize, penColor, Paint.Style.STROKE);
                currentPenAction = new PenAction();
                currentPenAction.setShapeInterface(penTool);
                setShape();
                break;
            case DrawingBoardConstants.PEN_TYPE.ERASER:
                penTool = new Eraser(penSize);
                currentPenAction = new PenAction();
                currentPenAction.setShapeInterface(penTool);
                setShape();
                break;
            default:
                break;
        }
    }

    /**
     * 给笔加上形状 针对有形状属性的paint接口的类才有效，例如：plainpen
     */
    private void setShape() {
        PenActionInterface mPenActionInterface = currentPenAction.getShapeInterface();
        // Only pens that implement ShapeActionInterface get a shape. EDITTEXT, NONE or an unknown
        // type leaves the new pen with no shape attached, and RECT maps to RoundRect.
        if (mPenActionInterface instanceof ShapeActionInterface) {
            ShapeActionInterface shap = (ShapeActionInterface) mPenActionInterface;
            switch (currentShapeType) {
                case DrawingBoardConstants.SHAP.PATHLINE:
                    currentShape = new PathLine(shap);
                    shap.setShap(currentShape);
                    break;
                case DrawingBoardConstants.SHAP.LINE:
                    currentShape = new StraightLine(shap);
                    shap.setShap(currentShape);
                    break;
                case DrawingBoardConstants.SHAP.CIRCLE:
                    currentShape = new Circle(shap);
                    shap.setShap(currentShape);
                    break;
                case DrawingBoardConstants.SHAP.RECT:
                    currentShape = new RoundRect(shap);
                    shap.setShap(currentShape);
                    break;
                case DrawingBoardConstants.SHAP.TICK:
                    currentShape = new Tick(shap);
                    shap.setShap(currentShape);
                    break;
                case DrawingBoardConstants.SHAP.CROSS:
                    currentShape = new Cross(shap);
                    shap.setShap(currentShape);
                    break;
                default:
                    break;
            }
        }
    }

    // 回收bitmap
    private void recycleMBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            // The field is nulled after recycling, so a repeated call does nothing.
            mBitmap = null;
        }
    }

    private void recycleOrgBitmap() {
        if (mOrgBitMap != null && !mOrgBitMap.isRecycled()) {
            mOrgBitMap.recycle();
            mOrgBitMap = null;
        }
    }

    /**
     * Replaces the bitmap with a blank one of the same size; the history is kept.
     */
    public void clearMemory() {
        isTouchUp = false;
        recycleMBitmap();
        creatCanvasBitmap();
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible resets the pen to a red plain pen of size 3, not the field default of
        // 6. The current shape type is kept.
        if (visibility == View.VISIBLE) {
            penColor = Color.RED;//画笔颜色
            penSize = 3;//画笔大小
            paintType = DrawingBoardConstants.PEN_TYPE.PLAIN_PEN;//画笔类型
            penTool = new PlainPen(penSize, penColor, Paint.Style.STROKE);
            currentPenAction = new PenAction();
            currentPenAction.setShapeInterface(penTool);
            setShape();
        }
    }


    public void undoStep() {
        if (mPaintPenHistoryStack.getHistoryActionStack().size() > 0){
            // The newest action is the last element of the history list.
            PenAction action = mPaintPenHistoryStack.getHistoryActionStack().get(mPaintPenHistoryStack.getHistoryActionStack().size() - 1);
            // 状态0为添加文本框的操作
            if (action.getActionState() == 0){
                // The listener must be set before a text-box marker is undone, since it is called
                // without a null check.
                mPaintPenHistoryStack.getHistoryActionStack().remove(action);
                listener.deleteLastEdit();
            }else {
                // Clears the bitmap but keeps the history, then the stack's undoStep handles the
                // rest through the view it holds.
                clearAll(false);
                mPaintPenHistoryStack.undoStep();
            }
        }
    }

    public boolean canUndoStep() {
        return mPaintPenHistoryStack.canUndoStep();
    }

    public void clearAll(boolean clearAllEdit) {
        recycleMBitmap();
        recycleOrgBitmap();
        creatCanvasBitmap();
        // Passing false keeps the history, which undoStep relies on to replay; passing true also
        // empties it.
        if (clearAllEdit){
            mPaintPenHistoryStack.clearAll();
        }
        invalidate();
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public Canvas getBitmapCanvas() {
        return mBitmapCanvas;
    }


    /**
     * Called by undoStep when the action it removes is a text-box marker pushed by
     * pushCurrentPenAction.
     */
    public interface DrawingBoardViewListener{
        void deleteLastEdit();
    }

}
