/*
 * Draws a vertical column of filled circles in one color, plus a dashed gray horizontal line near
 * the top. An XML attribute sets the number of gaps between the circles. The two-argument
 * constructor first chains to the three-argument one, which sets the paint color, and then reads
 * the count. onDraw works out circle size and spacing from the view's current width and height.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorsario.tjjrj.R;

public class PointMoreLinePointView extends View{

	/**
	 * Number of gaps between circles; onDraw paints pointCount + 1 circles.
	 */
	int pointCount = 2;

	/**
	 * Fill paint shared by all circles; its color is set once in the three-argument constructor.
	 */
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointMoreLinePointView(Context context) {
		this(context, null);
	}

	public PointMoreLinePointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		// Reads only index 0 of the styleable; if the attribute is absent the field's default of 2
		// is kept.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PointLinePointView);
		pointCount = typedArray.getInt(0,
				pointCount);

	}

	public PointMoreLinePointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		int mColor = ContextCompat.getColor(context, R.color.color_attcard_title_blue);
		mPaint.setColor(mColor);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Each circle's diameter equals the view width, so the height left after one circle is
		// split into count equal steps between centers. Example: width 20, height 120, pointCount
		// 2 gives radius 10 and step 50, so the centers are at 10, 60 and 110 and the last circle
		// touches the bottom edge.
		float count = pointCount * 1.0f;
		float spaceHeight = (getHeight() - getWidth()) / count;
		float cHeight = getWidth() / 2.0f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(2f);

		for (int i = 1; i <= pointCount+1; i++) {
			canvas.drawCircle(cHeight, cHeight + (i - 1) * spaceHeight, cHeight, mPaint);
		}
		// A separate stroke paint, so the dash effect never changes the circle paint.
		Paint paint=new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.DKGRAY);
		Path path = new Path();

		// One horizontal segment 10 pixels below the top, running from x 0 to 480 whatever the
		// view width.
		path.moveTo(0, 10);
		path.lineTo(480, 10);

		//虚线：5 像素实线、5 像素间隔
		PathEffect effect = new DashPathEffect(new float[]{5, 5, 5,5}, 1);

		paint.setPathEffect(effect);
		canvas.drawPath(path, paint);

	}

	private float height;
	private float width;
	private float dashWidth;
	private int contentWidth;
	private int contentHeight;

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		contentHeight = MeasureSpec.getSize((heightMeasureSpec
				- getPaddingTop() - getPaddingBottom()));
		height = getHeight();
		width = getWidth();
		dashWidth = 5;
	}
}
