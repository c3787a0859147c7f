/*
 * Draws a score ring. A full background circle in backColor sits under a round-capped arc whose
 * length is score out of maxScore times arcAngle degrees, shaded by a sweep gradient from
 * startColor to endColor. Sizes and colours come from styled attributes, with resource and dp
 * defaults. onMeasure fixes a square side and the radius, onDraw draws the circle and then the
 * arc, and setScore clamps the score and redraws.
 */
package com.dorsario.lock.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import app.ui.helper.DensityUtil;
import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

import java.text.DecimalFormat;

public class GradientCircleView extends View {

    private int padding = 0;

    private int startColor;
    private int endColor;
    private int backColor;
    private int strokeWidth;
    private int totalSize;

    private Paint mPaint;
    private Matrix gradientMatrix;
    private SweepGradient sweepGradient;

    private int arcAngle = 349;
    private int radius;
    private float maxScore = 100;
    private float score = 60;
    private DecimalFormat decimalFormat = new DecimalFormat(".0");

    public GradientCircleView(Context context) {
        super(context);
    }

    public GradientCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, context);
        initPaintAndShader();
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.GradientCircleView, 0, 0);
        try {

            // Defaults are a 10 dp stroke and a 220 dp side; the numeric indices are positions in
            // StyleableAttrs.GradientCircleView.
            strokeWidth = a.getColor(4, DensityUtil.dip2px(context, 10.0F));
            totalSize = a.getColor(2, DensityUtil.dip2px(context, 220.0F));
            backColor = a.getColor(0, ContextCompat.getColor(context, R.color.gcColorBackColor));
            startColor = a.getColor(3, ContextCompat.getColor(context, R.color.gcColorStartColor));
            endColor = a.getColor(1, ContextCompat.getColor(context, R.color.gcColorEndColor));
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            a.recycle();
        }
    }

    private void initPaintAndShader() {
        mPaint = new Paint();
        // The gradient is centred at the origin; drawProgressArc moves it to the view centre
        // through gradientMatrix.
        sweepGradient = new SweepGradient(0, 0, startColor, endColor);
        gradientMatrix = new Matrix();
    }

    private void drawBackgroundCircle(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(backColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // Uses the radius computed in onMeasure; before the first measure it is 0.
        canvas.drawCircle(totalSize / 2, totalSize / 2, radius, mPaint);
    }

    @SuppressLint("NewApi")
    private void drawProgressArc(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        // Two pixels wider than the background stroke, so the arc fully covers the ring beneath
        // it.
        mPaint.setStrokeWidth(strokeWidth + 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setShader(sweepGradient);
        // Example: score 60, maxScore 100 and arcAngle 349 give a sweep of 209.4 degrees; a full
        // score gives 349 degrees, leaving a small gap in the ring.
        float sweepAngle = score / maxScore * arcAngle;
        canvas.save();
        gradientMatrix.setTranslate(totalSize / 2, totalSize / 2);
        sweepGradient.setLocalMatrix(gradientMatrix);
        // Rotating by -90 degrees puts angle 0 at the top, so the arc starts 6 degrees clockwise
        // from twelve o'clock, and the gradient's start, drawn in the same rotated space, sits
        // there too.
        canvas.rotate(-90, totalSize / 2, totalSize / 2);
        // The oval is inset by half the stroke plus padding, so the stroke stays inside the view;
        // this float-bounds drawArc overload needs API 21, which the NewApi suppression covers.
        canvas.drawArc(strokeWidth / 2 + padding, strokeWidth / 2 + padding, totalSize - padding - strokeWidth / 2, totalSize - padding - strokeWidth / 2, 6, sweepAngle, false, mPaint);
        // Undoes the rotation, so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackgroundCircle(canvas);
        drawProgressArc(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec decides the side: an EXACTLY 300 px spec gives 300, and AT_MOST caps
        // the default size. The height spec is ignored, so the view is always square.
        totalSize = resolveSize(totalSize, widthMeasureSpec);
        // Radius to the stroke's centre line: a side of 600, padding 0 and stroke 30 give 285.
        radius = (totalSize / 2) - padding - strokeWidth / 2;
        setMeasuredDimension(totalSize, totalSize);
    }

    public void setScore(float score) {
        // The score is clamped to 0 to 100, so with maxScore at 100 the sweep never exceeds
        // arcAngle.
        if (score > 100) {
            score = 100;
        }
        if (score < 0) {
            score = 0;
        }
        this.score = score;
        invalidate();
    }
}
