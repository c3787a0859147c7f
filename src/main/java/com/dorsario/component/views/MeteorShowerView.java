/*
 * Animates star bitmaps that drift diagonally down and right while fading out, starting from
 * random points just above the view's top edge. The constructor scales one image resource into
 * frameCount sizes and then starts two handler loops that re-post themselves. Message 1 fires
 * every frameInterval ms and only forces a redraw. Message 2 places a star with a randomly chosen
 * size and schedules the next placement. Stars sit in a bounded list that recycles its oldest
 * entry, onDraw both moves and fades them, and setFlicker pauses or resumes both loops.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.lib.core.handler.WeakHandler;
import app.resource.widget.R;

import java.util.LinkedList;
import java.util.Random;

/**
 * 一個流星雨(囧)
 */
public class MeteorShowerView extends View implements WeakHandler.HandlerCallback {

    private Drawable starDrawable;
    /**
     * One scaled copy of the star image per column of sizeTable, picked by AlphaPoint.index.
     */
    private Bitmap[] starBitmaps;
    private int frameCount;
    private int visibleCount;
    private int frameInterval;
    private int cycleTime;

    /**
     * Stars on screen, oldest first; stays null when the view is built without attributes, in
     * which case no star is ever placed.
     */
    private LinkedList<AlphaPoint> activePoints;
    /**
     * Row 0 holds widths and row 1 heights, one column per size step from smallest to largest.
     */
    private int[][] sizeTable;
    private boolean flickerEnabled;
    /**
     * Bit set of the message codes 1 and 2 that arrived while flicker was off and so were not
     * re-posted.
     */
    private int stoppedLoops;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private WeakHandler mHandler;
    private Random random;
    /**
     * Height of the largest star, used to start stars just above the top edge and to widen the
     * spawn range to the left.
     */
    private int mMaxHeight;
    /**
     * Pixels a star moves along both x and y on each onDraw call.
     */
    private int stepSize;

    public MeteorShowerView(Context context) {
        this(context, null);
    }

    public MeteorShowerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeteorShowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeteorShowerView);

            starDrawable = a.getDrawable(R.styleable.MeteorShowerView_meteor_star);

            float starMaxMultiple = a.getFraction(R.styleable.MeteorShowerView_maxMultiple, 1, 1, 2);
            float starMinMultiple = a.getFraction(R.styleable.MeteorShowerView_minMultiple, 1, 1, 0.5f);
            cycleTime = a.getInt(R.styleable.MeteorShowerView_cycleTime, 2000);
            frameCount = a.getInt(R.styleable.MeteorShowerView_orderList, 2);
            visibleCount = a.getInt(R.styleable.MeteorShowerView_showNumbers, 2);
            if (visibleCount > frameCount) {
                visibleCount = frameCount;
            }
            a.recycle();

            if (starDrawable != null) {
                int starOrigWidth = starDrawable.getIntrinsicWidth();
                int starOrigHeight = starDrawable.getIntrinsicHeight();

                int starMinWidth = (int) (starOrigWidth * starMinMultiple + 0.5f);
                int starMaxWidth = (int) (starOrigWidth * starMaxMultiple + 0.5f);
                int starMinHeight = (int) (starOrigHeight * starMinMultiple + 0.5f);
                int starMaxHeight = (int) (starOrigHeight * starMaxMultiple + 0.5f);

                // Integer step between sizes; the division's remainder goes to the last entry,
                // which is set to the exact maximum. Widths 10 to 41 over 3 steps give a delta of
                // 15 and the table 10, 25, 41.
                int starWidthDelta = frameCount > 1 ? (starMaxWidth - starMinWidth) / (frameCount - 1) : 0;
                int starHeightDelta = frameCount > 1 ? (starMaxHeight - starMinHeight) / (frameCount - 1) : 0;

                sizeTable = new int[2][frameCount];

                // With frameCount 1 this slot is overwritten below by the maximum, so the only
                // size is the largest.
                sizeTable[0][0] = starMinWidth;
                sizeTable[1][0] = starMinHeight;

                for (int i = 1; i < frameCount - 1; i++) {
                    sizeTable[0][i] = sizeTable[0][i - 1] + starWidthDelta;
                    sizeTable[1][i] = sizeTable[1][i - 1] + starHeightDelta;
                }

                sizeTable[0][frameCount - 1] = starMaxWidth;
                sizeTable[1][frameCount - 1] = starMaxHeight;

                mMaxHeight = starMaxHeight;
            }

            // A missing attribute also throws here, since null fails the instanceof check.
            if (!(starDrawable instanceof BitmapDrawable)) {
                throw new IllegalArgumentException("resource meteor_star must be image");
            }
            Bitmap bitmap = ((BitmapDrawable) starDrawable).getBitmap();
            starBitmaps = new Bitmap[frameCount];

            for (int i = 0; i < frameCount; i++) {
                starBitmaps[i] = Bitmap.createScaledBitmap(bitmap, sizeTable[0][i], sizeTable[1][i], false);
            }

            activePoints = new LinkedList<>();
        }

        // Also applies without attributes, and it keeps cycleTime / visibleCount in handleMessage
        // from dividing by zero.
        if (visibleCount == 0) visibleCount = 2;

        frameInterval = 25;
        random = new Random();

        flickerEnabled = true;
        paint = new Paint();

        mHandler = new WeakHandler(this);

        // Places the first star at once and starts the frame loop one interval later.
        mHandler.sendEmptyMessageDelayed(2, 0);
        mHandler.sendEmptyMessageDelayed(1, frameInterval);
    }

    @Override
    public void handleMessage(Message msg) {

        // When a message arrives while flicker is off, it is not re-posted. Both loops then stop
        // until setFlicker(true) posts them again.
        if (!flickerEnabled) {
            stoppedLoops |= msg.what;
        }
        if (flickerEnabled) {
            switch (msg.what) {
                case 1:
                    mHandler.sendEmptyMessageDelayed(1, frameInterval);
                    break;
                case 2:
                    if (activePoints == null) break;
                    // x is drawn from -2 * mMaxHeight to viewWidth / 2 - 1. With mMaxHeight 20 and
                    // width 400, tmpHalf is 240, so x runs from -40 to 199.
                    int tmpHalf = (viewWidth / 2 + mMaxHeight * 2);
                    int nextDropX = random.nextInt(tmpHalf) - (mMaxHeight * 2);
                    int nextDropY = -mMaxHeight;

                    int orderIndex = random.nextInt(frameCount);

                    // Below the cap a new point is added; otherwise the oldest is reused as the
                    // newest, so the list never exceeds visibleCount.
                    if (activePoints.size() < visibleCount) {
                        AlphaPoint ap = new AlphaPoint(nextDropX, nextDropY, 255);
                        ap.index = orderIndex;
                        activePoints.addLast(ap);
                    } else {
                        AlphaPoint ap = activePoints.removeFirst();
                        ap.set(nextDropX, nextDropY, 255);
                        ap.index = orderIndex;
                        activePoints.addLast(ap);
                    }

                    // A base gap jittered by -4 to +4 frames. With 2000 ms, 2 stars and 25 ms
                    // frames, the next star comes after 900 to 1100 ms.
                    int nextDrop = (cycleTime / visibleCount) + frameInterval * (random.nextInt(9) - 4);
                    mHandler.sendEmptyMessageDelayed(2, nextDrop);
                    break;
            }
            // Runs after either message, so stars also advance when a star is placed.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewWidth * viewHeight > 0 && starDrawable != null && starBitmaps != null) {
            for (AlphaPoint ap : activePoints) {
                ap.x += stepSize;
                ap.y += stepSize;

                // Integer fade per draw: 255 * 25 / 2000 = 3, so a star goes from 255 to 0 in 85
                // draws.
                ap.alpha -= 255 * frameInterval / cycleTime;
                if (ap.alpha < 0) ap.alpha = 0;
                paint.setAlpha(ap.alpha);
                canvas.drawBitmap(starBitmaps[ap.index], ap.x, ap.y, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A height of 800 with 25 ms frames over 2000 ms gives 10 px per draw, so 80 draws cross
        // the full height.
        stepSize = cycleTime > 0 ? viewHeight * frameInterval / cycleTime : 0;
    }

    /**
     * Re-posts only the loops that stopped, so loops still pending are not doubled.
     */
    public void setFlicker(boolean enable) {
        this.flickerEnabled = enable;
        if (enable) {
            if ((stoppedLoops & 2) != 0) mHandler.sendEmptyMessageDelayed(2, 0);
            if ((stoppedLoops & 1) != 0) mHandler.sendEmptyMessageDelayed(1, frameInterval);
            stoppedLoops = 0;
        }
    }

    /**
     * A Point that also carries the star's alpha and its size index; set lets an instance be
     * reused.
     */
    private static class AlphaPoint extends Point {
        public int alpha;
        public int index;

        public AlphaPoint(int x, int y, int alpha) {
            super(x, y);
            this.alpha = alpha;
        }

        public void set(int x, int y, int alpha) {
            super.set(x, y);
            this.alpha = alpha;
        }
    }
}
