/*
 * Scales rectangles given in 768x1024 design coordinates to the target screen size, using separate
 * horizontal and vertical factors.
 */
package com.cyrevel.utils;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 做分辨率转换的，把基于768x1024设计图的坐标转换到目标屏幕的坐标
 * 
 */
public class ReadBookResolutionTransfor {
	private final int bitmapWidth;
	private final int bitmapHeight;

	private int targetScreenWidth = 0;
	private int targetScreenHeight = 0;

	public ReadBookResolutionTransfor(int targetWidth, int targetHeight) {
		bitmapWidth = 768;
		bitmapHeight = 1024;
		this.targetScreenWidth = targetWidth;
		this.targetScreenHeight = targetHeight;
	}

	/**
	 * Each factor is design size over screen size, so dividing by it multiplies by screen/design;
	 * e.g. on a 1536x2048 screen both factors are 0.5 and left 100, width 50 becomes left 200,
	 * width 100. Right and bottom are rebuilt from the separately rounded width and height.
	 */
	public RectF getTargetRectF(RectF rect) {
		double dWidth = 768 * 1.0f / targetScreenWidth;
		double dHeight = 1024 * 1.0f / targetScreenHeight;

		float top = Math.round((rect.top / dHeight));
		float left = Math.round((rect.left / dWidth));
		float width = Math.round((rect.width() / dWidth));
		float height = Math.round((rect.height() / dHeight));
		float right = left + width;
		float bottom = top + height;
		RectF targetRect = new RectF(left, top, right, bottom);
		return targetRect;
	}

	/**
	 * Same scaling as getTargetRectF, but with float factors and integer results.
	 */
	public Rect getTargetRect(RectF rect) {

		float dWidth = 768 * 1.0f / targetScreenWidth;
		float dHeight = 1024 * 1.0f / targetScreenHeight;

		int top = Math.round((rect.top / dHeight));
		int left = Math.round((rect.left / dWidth));

		int width = Math.round((rect.width() / dWidth));
		int height = Math.round((rect.height() / dHeight));

		int right = left + width;
		int bottom = top + height;

		Rect targetRect = new Rect(left, top, right, bottom);
		return targetRect;
	}

	/**
	 * Builds a design-space rect from origin and size, with no scaling.
	 */
	public RectF getDesginRectF(float left, float top, float width, float height) {
		float right = left + width;
		float bottom = top + height;
		RectF desginRectF = new RectF(left, top, right, bottom);
		return desginRectF;
	}
}
