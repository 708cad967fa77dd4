/*
 * Custom view that paints the last page bitmap handed to it at its top-left corner, or nothing
 * while none is set.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TxtView extends View {

	private Bitmap mCurPageBitmap;

	public TxtView(Context context) {
		super(context);
	}

	public TxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		if (mCurPageBitmap != null) {
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(mCurPageBitmap, 0, 0, mPaint);

		}
	}

	public void setBitmaps(Bitmap bitmap) {
		mCurPageBitmap = bitmap;
		// postInvalidate lets a worker thread swap the page and schedule a redraw.
		postInvalidate();
	}
}
