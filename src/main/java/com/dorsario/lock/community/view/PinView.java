/*
 * An image view from the subsampling-scale-image-view library that draws pin bitmaps over the
 * image and reports taps on them. Each pin holds a point in source-image coordinates, converted
 * with sourceToViewCoord on every draw and every tap so pins follow zoom and pan. PinTouchListener
 * and PinGestureListener read the package-private pins, mListener and gestureDetector fields
 * directly.
 */
package com.dorsario.lock.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.List;

public class PinView extends SubsamplingScaleImageView {
    PinSelectListener mListener;
    /**
     * Held by reference as passed to setPin, so later changes to the list show on the next redraw.
     */
    List<Pin> pins;
    private Paint paint;
    /**
     * Initialized after the superclass constructor returns, so getContext() already has a value.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new PinGestureListener(this));

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public List<Pin> getPin() { return pins;}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Pins are drawn only once the image is ready, the same condition PinTouchListener uses
        // for taps.
        if (!isReady()) return;
        //画pin
        if (this.pins != null) {
            for (Pin pin : this.pins) {
                //convert point
                PointF point = sourceToViewCoord(pin.x, pin.y);
                //pin is anchored at its bottom center
                float left = point.x - pin.width/2;
                float top = point.y - pin.height;
                canvas.drawBitmap(pin.bitmap, left, top, paint);
            }
        }
    }

    public void setListener(PinSelectListener listener) {
        this.mListener = listener;
    }

    public void setPin(List<Pin> pins) {
        this.pins = pins;
        invalidate();
    }

    public static class Pin {
        /**
         * Source-image pixel coordinates of the pin's anchor, its bottom center.
         */
        final int x, y;

        public Bitmap bitmap;

        /**
         * Zero until updateSize is called. With zero size the tap box is empty and the bitmap is
         * drawn with its top-left corner at the anchor.
         */
        int width, height;

        /**
         * Caller data carried with the pin; this view never reads it.
         */
        public Object obj;

        public Pin(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "Pin{" + "x=" + this.x +
                    ", y=" + this.y +
                    ", w=" + this.width +
                    ", h=" + this.height + '}';
        }

        /**
         * Must run after bitmap is set, because drawing and hit-testing use these cached values
         * rather than the bitmap.
         */
        public void updateSize() {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    public interface PinSelectListener {
        void onPinSelected(Pin pin);
    }

    public PinView(Context context) { this(context, null);}

    public PinView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();
        setOnTouchListener(new PinTouchListener(this));
    }
}
