/*
 * Draws a bitmap icon in the centre of the view and, while running, a set of stroked rings around
 * it that widen and fade. The constructor reads the colour, icon, ring count, spacing and auto-run
 * flag from XML attributes. onMeasure sizes the view from those values, derives maxRadius and
 * resets the ring offsets. onDraw paints the icon, then the rings, and asks for another frame
 * every 50 ms, so measurement must run before the first draw.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorsario.component.R;

public class WaterRippleView extends View {

    private Paint mPaint;

    private int rippleColor;

    private Drawable drawable;
    private Bitmap mBitmap;

    private int rippleCount;

    private int mWidth;
    private int mHeight;

    private int rippleSpacing;

    private int maxRadius;

    private boolean mRunning = false;

    private int[] rippleOffsets;



    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WaterRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void drawCenterIcon(Canvas canvas) {

        int left = (mWidth - mBitmap.getWidth()) / 2;
        int top = (mHeight - mBitmap.getHeight()) / 2;

        canvas.drawBitmap(mBitmap, left, top, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaterRippleView);

        rippleColor = ta.getColor(R.styleable.WaterRippleView_rippleColor1, ContextCompat.getColor(context, R.color.light_gray));
        drawable = ta.getDrawable(R.styleable.WaterRippleView_rippleCenterIcon);
        rippleCount = ta.getInt(R.styleable.WaterRippleView_rippleCount, 2);
        // The fallback of 16 is in raw pixels, not density-scaled.
        rippleSpacing = ta.getDimensionPixelSize(R.styleable.WaterRippleView_rippleSpacing, 16);
        mRunning = ta.getBoolean(R.styleable.WaterRippleView_rippleAutoRunning, false);
        ta.recycle();

        // The centre icon must be a BitmapDrawable; if the attribute is absent, drawable is null
        // and getBitmap throws a NullPointerException.
        mBitmap = ((BitmapDrawable) drawable).getBitmap();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(rippleColor);

    }


    // Negative start offsets stagger the ripples; a ripple is drawn once its offset reaches zero.
    private void initRippleOffsets() {

        rippleOffsets = new int[rippleCount];
        for (int i = 0; i < rippleOffsets.length; i++) {
            // The division happens before the multiplication. For example, maxRadius 41 and two
            // ripples give 41/2 = 20, so the offsets are 0 and -20.
            rippleOffsets[i] = -maxRadius / rippleCount * i;
        }

    }


    private void drawRipples(Canvas canvas) {

        for (int offset : rippleOffsets) {
            if (offset >= 0) {
                mPaint.setStrokeWidth(offset);
                // Opacity falls linearly with the offset. For example, offset 20 with maxRadius 40
                // gives 255 - 5100/40 = 128.
                mPaint.setAlpha(255 - (255 * offset / maxRadius));
                // The stroke is centred on the path, so a radius of iconWidth/2 + offset/2 with
                // stroke width equal to the offset keeps the ring's inner edge on the icon's edge
                // and its outer edge at iconWidth/2 + offset.
                canvas.drawCircle(mWidth / 2, mHeight / 2, mBitmap.getWidth() / 2 + offset / 2, mPaint);
            }
        }

        // Each frame advances every offset by 4 pixels, so a ring starting at -20 becomes visible
        // after five frames; any offset past maxRadius restarts at 0.
        for (int i = 0; i < rippleOffsets.length; i++){
            rippleOffsets[i] = rippleOffsets[i] + 4;
            if ( rippleOffsets[i] > maxRadius){
                rippleOffsets[i] = 0;
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCenterIcon(canvas);
        if (mRunning) {
            drawRipples(canvas);
            postInvalidateDelayed(50);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This is the requested square size. For example, two ripples with 16 px spacing and a 48
        // px icon give (32 + 24) * 2 = 112.
        int wh = (rippleCount * rippleSpacing + mBitmap.getWidth() / 2) * 2;

        mWidth = resolveSize(wh, widthMeasureSpec);
        mHeight = resolveSize(wh, heightMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);

        // The space from the icon's edge to the view's horizontal edge, e.g. (112 - 48) / 2 = 32.
        maxRadius = (mWidth - mBitmap.getWidth()) / 2;

        // Every measure pass restarts the ring cycle from its staggered starting offsets.
        initRippleOffsets();
    }






    public void setWaveColor(int res) {
        // Takes a colour resource id, not a colour value.
        mPaint.setColor(ContextCompat.getColor(getContext(), res));
        invalidate();
    }

}
