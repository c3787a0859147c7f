/*
 * Draws a row of evenly spaced vertical tick marks across the view's padded width, with start,
 * middle and end labels along the bottom. Tick count, colours, label text, and whether the tall
 * ticks fall on even or odd positions come from StyleableAttrs.LineDegree. All drawing happens in
 * onDraw, which recomputes the spacing from the current size on every pass.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

/**
 * 刻度线及标注文字
 */
public class LineDegree extends View {
	private int pointCount;
	private int lineColor;
	private int textColor;
	private String startText;
	private String middleText;
	private String endText;
	private float minDegree;
	private float maxDegree;
	private boolean alternateTop;
	
	private Paint mPaint;
	private Paint textPaint;
	
	public LineDegree(Context context) {
		this(context, null);
	}
	
	public LineDegree(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LineDegree(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.LineDegree);
		pointCount = typedArray.getInt(1, 1);//1
		lineColor = typedArray.getColor(4,
				ContextCompat.getColor(context, R.color.colorPrimary)
		);
		textColor = typedArray.getColor(8,
				ContextCompat.getColor(context, R.color.colorAccent)
		);
		// Missing labels become empty strings, so measureText and drawText in onDraw always get
		// non-null text.
		startText = orEmpty(typedArray.getString(7));
		middleText = orEmpty(typedArray.getString(0));
		endText = orEmpty(typedArray.getString(2));
		minDegree = typedArray.getFloat(5, 5);//5
		maxDegree = typedArray.getFloat(6, 10);//10
		alternateTop = typedArray.getBoolean(3, false);
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	private static String orEmpty(String text) {
		return text == null ? "" : text;
	}
	
	private int spToPx(int sp) {
		// Uses the system display metrics, not this view's resources.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//画线
		mPaint.setColor(lineColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5f);
		
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(spToPx(12));
		
		float endLength = textPaint.measureText(endText);
		
		int height = getHeight();
		
		// pointCount ticks make pointCount - 1 gaps, and the max keeps the divisor at 1 for a
		// single tick. Example: 400 px of content and 5 ticks give perWidth 100, with ticks at x 0
		// to 400 past the left padding.
		int perWidth = (getWidth() - getPaddingLeft() - getPaddingRight())
				/ Math.max(pointCount - 1, 1);
		int topPx = height / 2;
		
		//（几个点.-1）就有多少段线
		for (int i = 0; i < pointCount; i++) {
			// Even ticks start higher than odd ones (alternateTop swaps this), and all end at
			// topPx / 2, a quarter of the height; e.g. height 80 draws even ticks from y 0 to 20
			// and odd ones from 10 to 20.
			if (i % 2 == 0) {
				canvas.drawLine(i * perWidth + getPaddingLeft(),
						alternateTop ? topPx / 4 : 0,
						i * perWidth + getPaddingLeft(),
						topPx / 2,
						mPaint);
			} else {
				canvas.drawLine(i * perWidth + getPaddingLeft(),
						alternateTop ? 0 : topPx / 4,
						i * perWidth + getPaddingLeft(),
						topPx / 2,
						mPaint);
			}
		}
		
		// Labels sit on a baseline at topPx * 2, the full height when it is even; the start label
		// is drawn at x 0, ignoring left padding.
		canvas.drawText(startText, 0, topPx * 2, textPaint);
		canvas.drawText(middleText, (pointCount - 1) * perWidth / 2, topPx * 2, textPaint);
		
		// Equals (pointCount - 1) * perWidth minus half the text width, centring the end label on
		// the last tick when there is no left padding; e.g. 400 - 15 = 385 for a 30 px label.
		canvas.drawText(endText, pointCount * perWidth - perWidth - endLength / 2, topPx * 2, textPaint);
	}
}
