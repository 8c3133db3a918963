/*
 * Draws a ring with an arc over it, both sized from the view's smaller side on every draw; the
 * setters change a paint colour or the sweep and call invalidate to redraw.
 */
package com.ralvano.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：底圈（circle 颜色）加进度弧（bar 颜色），进度 0–360 度
 */
public class ProgressWheel extends View {

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/**
	 * Sweep in degrees, not percent: 90 fills a quarter.
	 */
	private int progress = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setColor(Color.rgb(221, 221, 221));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.rgb(254, 118, 158));
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public void setProgress(int degrees) {
		progress = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		circlePaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		// The oval is inset by half the stroke so the thick line stays inside the square: a
		// 120×200 view gives size 120, stroke 10, and an oval from (5,45) to (115,155).
		float left = (getWidth() - size) / 2 + stroke / 2;
		float top = (getHeight() - size) / 2 + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(oval, 0, 360, false, circlePaint);
		// Starting at -90 puts zero at twelve o'clock, sweeping clockwise.
		canvas.drawArc(oval, -90, progress, false, barPaint);
	}
}
