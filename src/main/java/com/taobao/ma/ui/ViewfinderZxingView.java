/*
 * Draws the same screen-centred frame and white corner brackets as the moving-line viewfinder. In
 * place of a moving line, it draws a fixed red line across the frame's vertical middle whose
 * opacity steps through ALPHA_VALUES once per frame, so the line pulses. Each onDraw advances
 * alphaIndex and schedules a redraw, after frameDelay milliseconds, of the frame area widened by
 * POINT_SIZE. The first draw after construction or after detaching scales cornerLength by density.
 * The metrics field is cleared on detach and reloaded on attach.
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

public final class ViewfinderZxingView extends View {

    private final Paint paint;

    /** 刷新间隔(毫秒) **/
    public long frameDelay = 90;
    /**
     * Frame size in pixels, centred on the display rather than on this view.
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

    /** 激光颜色 **/
    public int laserColor = Color.parseColor("#ffcc0000");

    private Context mContext;
    private boolean initialized = false;
    /**
     * Read for both the screen size and the density; it is null between detach and the next
     * attach.
     */
    private DisplayMetrics metrics;

    public ViewfinderZxingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starting at index 0 means the first frame draws the line with alpha 0, which makes it
        // invisible.
        alphaIndex = 0;
        metrics = mContext.getResources().getDisplayMetrics();
    }

    /**
     * 获取屏幕的宽高尺寸
     */
    private Point getScreenSize() {
        // Uses the display size, so the frame is centred on the screen regardless of where the
        // view sits.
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
        // Example: on a 1080x1920 display a 660x660 frame becomes (210, 630, 870, 1290).
        int leftOffset = (windowSize.x - width) / 2;
        int topOffset = (windowSize.y - height) / 2;
        Rect framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        return framingRect;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mContext = getContext();
        // Restores what onDetachedFromWindow cleared, so onDraw can read metrics again.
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
            // Only the arm length is scaled: 16 at density 2.0 becomes 32 pixels, while
            // cornerThickness stays 8.
            cornerLength = (int) (cornerLength * metrics.density);
        }

        // 画直角
        paint.setColor(0xffffffff);
        // Each corner is drawn as two overlapping rectangles, one horizontal arm and one vertical
        // arm.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerThickness, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Draw a red "laser scanner" line through the middle to show decoding
        // is active
        paint.setColor(laserColor);
        // setColor also sets the alpha from the colour's alpha byte, so the table value has to be
        // applied afterwards to take effect.
        paint.setAlpha(ALPHA_VALUES[alphaIndex]);
        // Wraps over the 8 entries, so opacity rises 0 to 255 and falls back over 8 frames, about
        // 720 ms at frameDelay 90.
        alphaIndex = (alphaIndex + 1) % ALPHA_VALUES.length;
        // Example: top 630 and height 660 give middle 960, so the line covers y 959 to 962.
        int middle = frame.height() / 2 + frame.top;
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

        // 只刷新二维码框
        postInvalidateDelayed(frameDelay, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE,
            frame.bottom + POINT_SIZE);
    }
    /**
     * Opacity steps for the pulsing line, one per frame, symmetric so the line fades in and out
     * smoothly.
     */
    private static final int[] ALPHA_VALUES = {0, 64, 128, 192, 255, 192, 128, 64};
    /**
     * Padding in pixels added on every side of the frame when the next redraw area is requested.
     */
    private static final int POINT_SIZE = 6;
    /**
     * Index of the next entry in ALPHA_VALUES; it stays within 0..7 through the modulo step in
     * onDraw.
     */
    private int alphaIndex;

}
