/*
 * An ImageView that, after its usual drawing, draws its own mutable copy of the last bitmap given
 * to setImageBitmap at the top-left corner, unscaled, with a dithered, anti-aliased paint.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FilterImageView extends ImageView {

    private ColorMatrix colorMatrix;
    private Bitmap sourceBitmap;
    private Paint bitmapPaint = new Paint();

    public FilterImageView(Context context) {
        this(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
        colorMatrix = new ColorMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap != null) {
            // Drawn in view coordinates at (0,0), ignoring scale type and padding, on top of what
            // super drew.
            canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // copy(..., true) makes a mutable copy, so pixel changes to it leave the caller's bitmap
        // untouched; null clears it and onDraw then skips it.
        sourceBitmap = bm == null ? null : bm.copy(bm.getConfig(), true);
    }
}
