/*
 * Crops an image loaded through Glide to a centered square, paints it as an anti-aliased circle,
 * and can also stroke a colored ring around it. The three-argument constructor converts the border
 * width from dp to pixels and prepares the stroke paint. The one-argument constructor leaves both
 * unset, so no ring is drawn and the square keeps its full side. Glide calls transform, which
 * hands off to circleCrop; circleCrop reuses a pooled bitmap when one of the right size is
 * available.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleBorderTransformation extends BitmapTransformation {

    private Paint borderPaint;
    private float borderWidth;

    public CircleBorderTransformation(Context context) {
        super(context);
    }

    public CircleBorderTransformation(Context context, int borderDp, int color) {
        super(context);
        // Uses the system density rather than the given context's; e.g. density 3.0 and borderDp 2
        // give a 6-pixel stroke.
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.borderWidth = density * borderDp;
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(color);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return this.circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        } else {
            // The side is the shorter edge minus half the border width, truncated; e.g. a 200x300
            // source with a 6 px border gives 197, and x and y then center the square at x = 1, y
            // = 51.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - this.borderWidth / 2.0F);
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // reuse a bitmap from the pool when one is available
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            // The circle fills the square, and the clamped shader maps the squared bitmap's pixels
            // onto the result one-to-one.
            float r = size / 2.0F;
            canvas.drawCircle(r, r, r, paint);
            if (this.borderPaint != null) {
                // A stroke is centered on its path, so pulling the radius in by half the width
                // keeps the whole ring inside the bitmap edge.
                float borderRadius = r - this.borderWidth / 2.0F;
                canvas.drawCircle(r, r, borderRadius, this.borderPaint);
            }

            return result;
        }
    }

    @Override
    public String getId() {
        // The id is the class name alone and does not include the border width or color.
        return CircleBorderTransformation.class.getName();
    }
}
