/*
 * Custom View that draws one dashed vertical line down its left edge, as tall as the view. init
 * sets up the paint with the default blue color, a 1dp stroke and a 4-on, 2-off dash.
 * onSizeChanged records the height that onDraw uses as the line's end. setLineAttribute replaces
 * the color, width and dash pattern, then invalidates the view so it repaints.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class VerticalLineView extends View {

    private Paint mPaint;
    private Path  mPath;
    private int   width, height;
    private PathEffect effects;
    /**
     * Opaque ARGB color used when no color, or a color of 0, is given.
     */
    private int defaultColor = 0xFF3073F8;
    private Context context;

    public VerticalLineView(Context context) {
        this(context, null);
    }

    public VerticalLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VerticalLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Converts dp to pixels, rounding to the nearest integer. For example, 1dp at density 1.5
     * gives 1 * 1.5 + 0.5 = 2.0, which becomes 2px.
     */
    private static int dip2px(Context activity, float dipValue) {
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(defaultColor);
        float wi = dip2px(context, 1);
        mPaint.setStrokeWidth(wi);

        mPath = new Path();
        // The intervals are in pixels: 4px drawn, then a 2px gap, starting at phase 0.
        effects = new DashPathEffect(new float[] { 4, 2 }, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.moveTo(0, 0);
        // height is set in onSizeChanged, so the line spans the view's full laid-out height.
        mPath.lineTo(0, height);
        mPaint.setPathEffect(effects);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * 
     * 设置线的属性
     * 
     * @param color
     *            颜色
     * @param width
     *            粗度
     * @param type
     *            类型 null为默认
     */
    public void setLineAttribute(int color, float width, float[] type) {
        // Zero, which is fully transparent, counts as unset and becomes the default color, so a
        // transparent line cannot be requested.
        if (color == 0) {
            color = defaultColor;
        }
        // A zero width falls back to 1dp and goes through dip2px like any other width.
        if (width == 0) {
            width = 1f;
        }
        if (type == null) {
            // A null pattern restores the 4-on, 2-off dash.
            type = new float[] { 4, 2 };
        }
        effects = new DashPathEffect(type, 0);
        mPaint.setStrokeWidth(dip2px(context, width));
        mPaint.setColor(color);
        invalidate();
    }
}
