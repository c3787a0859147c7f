/*
 * Draws meteors that appear at random points and stretch out along a fixed angle. The constructor
 * reads the attributes and sizes the per-meteor arrays, and onSizeChanged starts one background
 * thread per meteor through the handler. Each thread picks a position, grows that meteor's offset
 * in timed steps and calls postInvalidate. onDraw then rebuilds each outline from four cubic
 * Bezier segments stretched by its offset. The arrays are shared by the threads and the UI thread,
 * and onDetachedFromWindow interrupts the threads and drops pending starts.
 */
package com.dorsario.component.meteors;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorsario.lock.StyleableAttrs;

import java.util.Random;

public class MeteorView extends ImageView {

    private float mRadius;

    private int meteorCount;

    private float maxDistance;

    private float meteorAngle;

    private Handler mHandler = new Handler();

    private int meteorColor;

    private float controlOffset;

    private float[] mX;

    private float[] mY;

    private float[] deltaX;

    private float[] deltaY;

    private Paint mPaint;

    private Random random = new Random();

    private Path mPath;

    /**
     * Current stretch of each meteor, the length of its (deltaX, deltaY) travel; an offset of 0
     * draws a plain circle.
     */
    private float[] mOffset;

    private MeteorThread[] meteorThreads;

    private long speed;

    private int mHeight;

    private int mWidth;

    private int offsetTop;

    private int offsetRight;

    private int offsetBottom;

    private int offsetLeft;

    private PointF[][] anchorPoints;

    private PointF[][] controlPoints;

    public MeteorView(Context context) {
        this(context, null);
    }

    /**
     * Builds each meteor's unstretched circle of radius mRadius: anchors at top, right, bottom and
     * left, and two control points per quarter arc, ordered clockwise on screen. With the default
     * radius of 3, controlOffset is about 1.656.
     */
    private void initMeteorPoints() {
        for (int i = 0; i < meteorCount; i++) {
            anchorPoints[i] = new PointF[4];
            anchorPoints[i][0] = new PointF(0, -mRadius);
            anchorPoints[i][1] = new PointF(mRadius, 0);
            anchorPoints[i][2] = new PointF(0, mRadius);
            anchorPoints[i][3] = new PointF(-mRadius, 0);

            controlPoints[i] = new PointF[8];
            // control distance for approximating a circle with cubic Bezier curves
            controlOffset = 0.55191505F * mRadius;

            controlPoints[i][0] = new PointF(controlOffset, -mRadius);
            controlPoints[i][1] = new PointF(mRadius, -controlOffset);
            controlPoints[i][2] = new PointF(mRadius, controlOffset);
            controlPoints[i][3] = new PointF(controlOffset, mRadius);

            controlPoints[i][4] = new PointF(-controlOffset, mRadius);
            controlPoints[i][5] = new PointF(-mRadius, controlOffset);
            controlPoints[i][6] = new PointF(-mRadius, -controlOffset);
            controlPoints[i][7] = new PointF(-controlOffset, -mRadius);
        }
    }

    /**
     * Sizes every per-meteor array to meteorCount and parks each position at (-10, -10), above and
     * left of the view, so a small meteor stays out of sight until a thread places it. This must
     * run before initMeteorPoints, which fills the arrays made here.
     */
    private void initArrays() {

        mX = new float[meteorCount];
        mY = new float[meteorCount];
        for (int i = 0; i < meteorCount; i++) {
            mX[i] = -10;
            mY[i] = -10;
        }

        deltaX = new float[meteorCount];
        deltaY = new float[meteorCount];
        mOffset = new float[meteorCount];

        anchorPoints = new PointF[meteorCount][4];
        controlPoints = new PointF[meteorCount][8];

        meteorThreads = new MeteorThread[meteorCount];
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(meteorColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Reshapes every meteor from its offset. The right anchor and its two controls move out by the
     * full offset and the top and bottom anchors by 24/25 of it, while the left controls pinch in
     * by 1/200 and the left anchor stays at -mRadius. With offset 100 and radius 3, the right
     * anchor sits at x = 103 and the top anchor at x = 96, giving a long teardrop whose left end
     * stays at the meteor's position.
     */
    private void updatePoints() {

        for (int i = 0; i < meteorCount; i++) {
            float anchorOffset = mOffset[i] * 24 / 25;
            float anchorOffset2 = mOffset[i] / 200;

            anchorPoints[i][0].x = 0 + anchorOffset;
            anchorPoints[i][0].y = -mRadius;

            controlPoints[i][0].x = controlOffset + anchorOffset;
            controlPoints[i][0].y = -mRadius;

            controlPoints[i][1].x = mRadius + mOffset[i];
            controlPoints[i][1].y = -controlOffset;

            anchorPoints[i][1].x = mRadius + mOffset[i];
            anchorPoints[i][1].y = 0;

            controlPoints[i][2].x = mRadius + mOffset[i];
            controlPoints[i][2].y = controlOffset;

            controlPoints[i][3].x = controlOffset + anchorOffset;
            controlPoints[i][3].y = mRadius;

            anchorPoints[i][2].x = 0 + anchorOffset;
            anchorPoints[i][2].y = mRadius;

            controlPoints[i][4].x = -controlOffset + anchorOffset;
            controlPoints[i][4].y = mRadius;

            controlPoints[i][5].x = -mRadius;
            controlPoints[i][5].y = controlOffset - anchorOffset2;

            anchorPoints[i][3].x = -mRadius;
            anchorPoints[i][3].y = 0;

            controlPoints[i][6].x = -mRadius;
            controlPoints[i][6].y = -controlOffset + anchorOffset2;

            controlPoints[i][7].x = -controlOffset + anchorOffset;
            controlPoints[i][7].y = -mRadius;
        }
    }

    /**
     * Creates threads only for empty slots, so repeated size changes do not start duplicates. The
     * first meteor starts at once and each other one after a random delay of 0 to 1999 ms.
     */
    private void startMeteors() {
        for (int i = 0; i < meteorThreads.length; i++) {
            if (meteorThreads[i] == null) {
                meteorThreads[i] = new MeteorThread(i);
                long delay = i == 0 ? 0 : random.nextInt(2000);
                final int index = i;
                mHandler.postDelayed(() -> meteorThreads[index].start(), delay);
            }
        }
    }

    /**
     * Interrupting makes the thread's current or next sleep throw, which ends its run loop; the
     * cleared slots let startMeteors create fresh threads later.
     */
    private void stopMeteors() {
        // drop delayed starts of threads that are cleared below
        mHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < meteorThreads.length; i++) {
            if (meteorThreads[i] != null) {
                meteorThreads[i].interrupt();
                meteorThreads[i] = null;
            }
        }
    }

    /**
     * Refreshes all meteors' points and rebuilds one shared Path for meteor i, so the returned
     * path is valid only until the next call.
     */
    private Path getPath(int i) {

        updatePoints();

        if (mPath == null) {
            mPath = new Path();
        } else {
            mPath.reset();
        }

        mPath.moveTo(anchorPoints[i][0].x, anchorPoints[i][0].y);

        mPath.cubicTo(controlPoints[i][0].x, controlPoints[i][0].y,
                controlPoints[i][1].x, controlPoints[i][1].y,
                anchorPoints[i][1].x, anchorPoints[i][1].y);

        mPath.cubicTo(controlPoints[i][2].x, controlPoints[i][2].y,
                controlPoints[i][3].x, controlPoints[i][3].y,
                anchorPoints[i][2].x, anchorPoints[i][2].y);

        mPath.cubicTo(controlPoints[i][4].x, controlPoints[i][4].y,
                controlPoints[i][5].x, controlPoints[i][5].y,
                anchorPoints[i][3].x, anchorPoints[i][3].y);

        mPath.cubicTo(controlPoints[i][6].x, controlPoints[i][6].y,
                controlPoints[i][7].x, controlPoints[i][7].y,
                anchorPoints[i][0].x, anchorPoints[i][0].y);

        mPath.close();
        return mPath;
    }

    private void reset(int i) {
        mX[i] = -10;
        mY[i] = -10;
        deltaX[i] = 0;
        deltaY[i] = 0;
        mOffset[i] = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMeteors();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < meteorCount; i++) {
            // A y of -999 ends this drawing pass, skipping this meteor and all later ones.
            if (mY[i] == -999) {
                return;
            }
            canvas.save();
            // Moves the origin to the meteor's position and rotates by meteorAngle degrees, so the
            // +x stretch built into the path points along that angle.
            canvas.translate(mX[i], mY[i]);
            canvas.rotate(meteorAngle);
            canvas.drawPath(getPath(i), mPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mWidth = w;
        mHeight = h;
        // Threads start here because they pick random positions from mWidth and mHeight, which are
        // known only once the view has a size.
        startMeteors();
    }

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MeteorView);
        mRadius = a.getDimension(StyleableAttrs.MeteorView_meteorRadius, 3);
        maxDistance = a.getDimension(StyleableAttrs.MeteorView_meteormaxDistance, 400);
        // Defaults apply when an attribute is absent, including the one-argument constructor,
        // which passes null attrs: radius 3, travel 400, one meteor, angle 40 degrees and a 40 ms
        // step.
        meteorCount = a.getInteger(StyleableAttrs.MeteorView_numberOfMeteors, 1);
        meteorColor = a.getColor(StyleableAttrs.MeteorView_meteorColor, 0x99ffffff);
        meteorAngle = a.getFloat(StyleableAttrs.MeteorView_meteorAngle, 40.0F);
        speed = a.getInteger(StyleableAttrs.MeteorView_speed, 40);
        offsetTop = a.getDimensionPixelSize(StyleableAttrs.MeteorView_meteorOffsetTop, 0);
        offsetRight = a.getDimensionPixelSize(StyleableAttrs.MeteorView_meteorOffsetRight, 0);
        offsetBottom = a.getDimensionPixelSize(StyleableAttrs.MeteorView_meteorOffsetBottom, 0);
        offsetLeft = a.getDimensionPixelSize(StyleableAttrs.MeteorView_meteorOffsetLeft, 0);
        a.recycle();

        setClickable(true);
        initArrays();
        initPaint();
        initMeteorPoints();
    }

    private class MeteorThread extends Thread {

        private final int mIndex;

        MeteorThread(int index) {
            mIndex = index;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // x falls in [offsetLeft, mWidth + offsetRight) and y in [-offsetTop, mHeight
                    // - offsetBottom). A bound that is not positive makes nextInt throw, and the
                    // catch keeps the previous position.
                    mX[mIndex] = random.nextInt(mWidth - offsetLeft + offsetRight) + offsetLeft;
                    mY[mIndex] = random.nextInt(mHeight + offsetTop - offsetBottom) - offsetTop;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                deltaX[mIndex] = 0;
                deltaY[mIndex] = 0;
                // Each step adds 10 to both deltas, so the offset grows by about 14.14. With
                // maxDistance 400, 28 steps give 395.98 and the 29th gives 410.1, which ends the
                // flight after about 1160 ms at the default 40 ms step.
                while (mOffset[mIndex] <= maxDistance) {
                    try {
                        deltaX[mIndex] = deltaX[mIndex] + 10;
                        deltaY[mIndex] = deltaY[mIndex] + 10;
                        mOffset[mIndex] = (float) Math.hypot(deltaX[mIndex], deltaY[mIndex]);
                        postInvalidate();
                        Thread.sleep(speed);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Returns the meteor to (-10, -10) with zero offset and redraws, before the next
                // flight starts at a new position.
                reset(mIndex);
                postInvalidate();
            }
        }
    }
}
