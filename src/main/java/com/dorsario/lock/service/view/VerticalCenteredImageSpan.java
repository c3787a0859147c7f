/*
 * Centers an image span's drawable vertically on its line instead of aligning it to the baseline.
 * getSize enlarges the line's font metrics around the drawable's middle, and draw translates the
 * canvas so the drawable sits halfway between the line's top and bottom.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenteredImageSpan extends ImageSpan {
    public VerticalCenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = this.getDrawable();
        canvas.save();
        // Splits the free space evenly; e.g. a line from top 100 to bottom 160 with a 40 px
        // drawable gives (60 - 40) / 2 = 10, and adding top places it at 110.
        int transY = (bottom - top - b.getBounds().bottom) / 2;
        transY += top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = this.getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // center the drawable on the text line
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // E.g. drawable height 40 and font height 32 give top 12 and bottom 28, so ascent and
            // top become -28 and bottom and descent become 12.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // Reports the drawable's right bound as the span width, which equals its width when its
        // bounds start at 0.
        return rect.right;
    }
}
