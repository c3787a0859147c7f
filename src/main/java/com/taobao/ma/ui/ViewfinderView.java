/*
 * Draws a scan frame centred on the display, with four white corner brackets and a red line that
 * moves down through the frame and jumps back to the top when it reaches the bottom. Each onDraw
 * pass draws the brackets, moves the line by scanSpeed pixels and schedules the next redraw of
 * only the frame area. The first pass after construction or after detaching scales cornerLength by
 * screen density and puts the line at the frame top. The metrics field is cleared on detach and
 * reloaded on attach, so drawing relies on the view being attached.
 */
package com.taobao.ma.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public final class ViewfinderView extends View {

    private final Paint paint;

    /** 刷新间隔(毫秒) **/
    public long frameDelay = 20;
    /**
     * Frame size in pixels; getViewFinderRect centres it on the whole display, not on this view's
     * own bounds.
     */
    public int frameWidth = 660;
    public int frameHeight = 660;

    /** 4个直角的长度 **/
    public int cornerLength = 16;
    /** 4个直角的宽度 **/
    public int cornerThickness = 8;
    /** 扫描线的宽度 **/
    public int scanLineThickness = 5;
    /** 扫描线的左边和右边的间距 **/
    public int scanLineMargin = 15;
    /** 扫描线的速度 **/
    public int scanSpeed = 6;
    /** 激光颜色 **/
    public int laserColor = Color.parseColor("#ffcc0000");

    /**
     * Vertical centre of the red line in frame coordinates; it is set to frame.top on the first
     * draw and then grows by scanSpeed each frame.
     */
    private int scanLineY;
    private Context mContext;
    /**
     * Guards the one-time setup in onDraw; onDetachedFromWindow clears it so the setup runs again
     * on the next draw.
     */
    private boolean initialized = false;
    private DisplayMetrics metrics;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        metrics = mContext.getResources().getDisplayMetrics();
    }

    /**
     * 获取屏幕的宽高尺寸
     */
    private Point getScreenSize() {
        // Uses the full display size, so the frame lines up with the view only when the view
        // covers the display from its top-left corner.
        Point size = new Point(metrics.widthPixels, metrics.heightPixels);
        return size;
    }

    /**
     * 预览区域
     */
    private Rect getViewFinderRect() {
        // 扫描框的尺寸(可自定义)
        int width = frameWidth;
        int height = frameHeight;

        Point windowSize = getScreenSize();
        // Centring example: a 1080x1920 display with a 660x660 frame gives offsets 210 and 630, so
        // the rect is (210, 630, 870, 1290).
        int leftOffset = (windowSize.x - width) / 2;
        int topOffset = (windowSize.y - height) / 2;
        Rect framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        return framingRect;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads context and metrics because onDetachedFromWindow sets them to null.
        mContext = getContext();
        metrics = mContext.getResources().getDisplayMetrics();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext = null;
        initialized = false;
        metrics = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 扫描框区域
        Rect frame = getViewFinderRect();
        if (frame == null) {
            return;
        }

        // 初始化变量
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            // With cornerLength 16 at density 3.0 this gives 48 pixels; cornerThickness is not
            // scaled.
            cornerLength = (int) (cornerLength * metrics.density);
        }

        // 画直角
        paint.setColor(0xffffffff);
        // Each corner is two rectangles: a horizontal arm cornerLength wide and cornerThickness
        // tall, and a vertical arm with the sizes swapped.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerThickness, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 移动到起始位置，从上来向下移动
        scanLineY = scanLineY + scanSpeed;
        // Because the step comes before the draw, the first line appears at top + scanSpeed. With
        // top 630, bottom 1290 and speed 6, it reaches 1290 after 110 frames and restarts at 630.
        if (scanLineY >= frame.bottom) {
            scanLineY = frame.top;
        }
        paint.setColor(laserColor);
        // Integer division makes 5 / 2 equal 2, so the line spans y-2 to y+2. The delayed
        // invalidate after this line keeps the animation going at about 50 frames a second when
        // frameDelay is 20.
        canvas.drawRect(frame.left + scanLineMargin, scanLineY - scanLineThickness / 2, frame.right - scanLineMargin, scanLineY + scanLineThickness / 2, paint);

        // 只刷新二维码框
        postInvalidateDelayed(frameDelay, frame.left, frame.top, frame.right, frame.bottom);
    }
}
