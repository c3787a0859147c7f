/*
 * Custom view that draws a configured number of dot drawables in a row, with a one-dot-width gap
 * after each, and an end drawable pinned to the right edge. Its size comes only from the
 * drawables' intrinsic sizes: onMeasure computes it, and onDraw lays the pieces out to match. Both
 * drawables are read from styled attributes in the constructor and must be present, because
 * measuring and drawing dereference them.
 */
package com.dorsario.lock.key.popupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.lib.core.handler.WeakHandler;

import com.dorsario.lock.StyleableAttrs;

/**
 * 一排圆点加末尾图标组成的加载视图
 */
public class LoadingView extends View implements WeakHandler.HandlerCallback {
    private int dotCount;

    private Drawable dotDrawable;
    private Drawable endDrawable;

    private Paint paint;

    private WeakHandler handler;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indices: 0 is the dot count (default 6), 1 is the end drawable and 2 is the
        // dot drawable. The TypedArray is recycled only after all three are read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.LoadingView);
        endDrawable = a.getDrawable(1);
        dotDrawable = a.getDrawable(2);

        dotCount = a.getInt(0, 6);

        a.recycle();
        handler = new WeakHandler(this);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = dotDrawable.getIntrinsicWidth();
        int height = dotDrawable.getIntrinsicHeight();
        // Each dot is drawn at the current origin, then the canvas is shifted by two dot widths,
        // so the dots sit one dot width apart.
        for (int i = 0; i < dotCount; i++) {
            dotDrawable.setBounds(0, 0, width, height);
            dotDrawable.draw(canvas);
            canvas.translate(width * 2, 0);
        }
        // Undoes the accumulated shift (count × 2 × width) so the end drawable is placed in the
        // view's own coordinates.
        canvas.translate(-(width * 2 * dotCount), 0);
        int w = getWidth();
        width = endDrawable.getIntrinsicWidth();
        height = endDrawable.getIntrinsicHeight();
        endDrawable.setBounds(w - width, 0, w, height);
        endDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the parent's result. The width is two dot widths per dot plus the end
        // drawable's width, and the height is the end drawable's height. For example, 10px dots, 6
        // dots and a 20px end icon give 10×6×2+20 = 140px. The parent's measure specs do not
        // affect the size.
        setMeasuredDimension(dotDrawable.getIntrinsicWidth() * dotCount * 2 + endDrawable.getIntrinsicWidth(), endDrawable.getIntrinsicHeight());
    }
}
