/*
 * RelativeLayout that paints a white rectangle, circle or rounded rectangle with a drop shadow
 * behind its children. Construction reads shadow colour, blur radius, offsets, side flags, shape
 * and corner radius; onMeasure turns radius, offsets and side flags into the content rectangle and
 * into padding that pushes children inside it; onDraw rebuilds the paint from the current fields
 * and fills that rectangle. The setters change fields and request a new layout and redraw.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorsario.lock.StyleableAttrs;

public class ShadowLayout extends RelativeLayout {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF contentRect = new RectF();

    private int shadowColor = 0;
    private float mShadowRadius = 0;

    private float shadowDx = 0;
    private float shadowDy = 0;
    /**
     * Bit flags for sides that get a shadow margin: 0x1 left, 0x10 top, 0x100 right, 0x1000
     * bottom; the default sets all four.
     */
    private int gravity = 0x1111;

    private float cornerRadius = 0;
    /**
     * 0x1 rectangle, 0x10 circle, 0x11 rounded rectangle; any other value draws no shape.
     */
    private int shapeType = 0x0001;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private float dp(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 for rounding, so even dp(0) returns 0.5; e.g. at density 2, dp(5) is 10.5.
        return dp * scale + 0.5F;
    }

    private void readAttributes(AttributeSet attrs) {
        // A software layer lets the paint's shadow layer render on shapes; clearing willNotDraw
        // makes this ViewGroup call onDraw at all.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.ShadowLayout);
        if (a != null) {
            shadowColor = a.getColor(0, getContext().getResources().getColor(android.R.color.black));
            mShadowRadius = a.getDimension(3, dp(0));
            shadowDx = a.getDimension(1, dp(0));
            shadowDy = a.getDimension(2, dp(0));
            gravity = a.getInt(6, 0x1111);
            shapeType = a.getInt(4, 1);
            cornerRadius = a.getDimension(5, dp(0));
            a.recycle();
        }
        applyPaint();
    }

    private void applyPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(mShadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is rebuilt each draw so setter changes show up. Children draw after onDraw, so
        // the shape sits behind them.
        applyPaint();
        if (shapeType == 0x00000001) {
            canvas.drawRect(contentRect, mPaint);
        } else if (shapeType == 0x00000010) {
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), Math.min(contentRect.width(), contentRect.height()) / 2, mPaint);
        } else if (shapeType == 0x00000011) {
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: density 2, radius 8, all sides, shadowDx 2, shadowDy 4, measured 200 x 100
        // gives margin 18.5, content rect (18.5, 18.5, 179.5, 77.5) and padding 18, 18, 20, 22.
        float shadowMargin = mShadowRadius + dp(5);
        float dx = 0, dy = 0;
        float right = getMeasuredWidth(), bottom = getMeasuredHeight();
        getWidth();
        int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

        if ((gravity & 0x00000001) == 0x00000001) {
            dx = shadowMargin;
            paddingLeft = (int) shadowMargin;

        }

        if ((gravity & 0x00000010) == 0x00000010) {
            dy = shadowMargin;
            paddingTop = (int) shadowMargin;
        }

        if ((gravity & 0x00000100) == 0x00000100) {
            right = getMeasuredWidth() - shadowMargin;
            paddingRight = (int) shadowMargin;
        }
        if ((gravity & 0x00001000) == 0x00001000) {
            bottom = getMeasuredHeight() - shadowMargin;
            paddingBottom = (int) shadowMargin;
        }
        // Offsets shrink the rect and add to padding on the far side, truncated to whole pixels
        // for padding.
        if (shadowDy != 0) {
            bottom -= shadowDy;
            paddingBottom += (int) shadowDy;
        }
        if (shadowDx != 0) {
            right -= shadowDx;
            paddingRight += (int) shadowDx;
        }
        contentRect.left = dx;
        contentRect.top = dy;
        contentRect.right = right;
        contentRect.bottom = bottom;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        requestLayout();
        postInvalidate();
    }

    public void setShadowRadius(float mShadowRadius) {
        this.mShadowRadius = mShadowRadius;
        // A new radius changes the margins computed in onMeasure, hence the layout request as well
        // as the redraw.
        requestLayout();
        postInvalidate();
    }
}
