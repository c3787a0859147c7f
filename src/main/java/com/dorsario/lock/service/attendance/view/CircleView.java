/*
 * Draws its image clipped to a circle that fills a square view. onMeasure shrinks the view to a
 * square on its shorter side and stores the radius. onDraw uses that radius to scale the bitmap so
 * its shorter side spans the diameter. Without a drawable, normal ImageView drawing is used.
 */
package com.dorsario.lock.service.attendance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleView extends AppCompatImageView {
    /**
     * Half the square side, set in onMeasure. Odd sides round down, e.g. 101 px gives 50.
     */
    private int radius;
    private Paint mPaint;
    private float mScale;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its intrinsic
     * size, or at 1 px on a side that has none, because createBitmap rejects zero or negative dimensions.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        mPaint = new Paint();
        Bitmap bitmapCommon = toBitmap(getDrawable());
        BitmapShader bitmapShader = new BitmapShader(bitmapCommon, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scales so the shorter bitmap side spans the diameter: radius 50 with a 200×300 bitmap
        // gives 100/200 = 0.5. CLAMP repeats the edge pixels wherever the scaled bitmap does not
        // reach.
        mScale = (radius * 2.0f) / Math.min(bitmapCommon.getHeight(), bitmapCommon.getWidth());
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);
        bitmapShader.setLocalMatrix(matrix);
        mPaint.setShader(bitmapShader);
        // The circle is centered at (radius, radius), the middle of the square view.
        canvas.drawCircle(radius, radius, radius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = width / 2;
        setMeasuredDimension(width, width);
    }
}
