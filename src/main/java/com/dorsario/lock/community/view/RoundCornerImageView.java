/*
 * Rounds the top two corners of an ImageView. It draws the image into an offscreen bitmap, erases
 * the corner regions outside a quarter-ellipse, and copies the result to the screen canvas. The
 * erasing needs the offscreen bitmap, because DST_OUT removes destination pixels and leaves
 * transparent corners that show whatever is behind the view. The corner size is a fixed 35 by 35
 * pixels and is not scaled for density.
 */
package com.dorsario.lock.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    private Paint mPaint;

    private Paint layerPaint;

    /**
     * The height of the rounded corner
     */
    private int cornerHeight = 35;//px

    /**
     * The width of the rounded corner
     */
    private int cornerWidth = 35;//px

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initialization
     */
    private void init() {
        //init paint
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where this paint is transparent, so the opaque white
        // fill clears the pixels under each corner path. The white never appears.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        // A null xfermode means normal source-over drawing when the finished bitmap goes onto the
        // view's canvas.
        layerPaint.setXfermode(null);
    }

    /**
     * Paint the TopLeft Corner
     * @param canvas
     */
    private void drawTopLeftCorner(Canvas canvas){
        Path path = new Path();
        // The path runs from (0, 35) up to the corner (0, 0), across to (35, 0), then along the
        // 70x70 oval counterclockwise from its top (-90 degrees) to its left side. It encloses
        // only the sliver outside the curve.
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        path.arcTo(new RectF(0, 0, cornerWidth *2, cornerHeight *2), -90, -90);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    /**
     * Paint the TopRight Corner
     * @param canvas
     */
    private void drawTopRightCorner(Canvas canvas){
        Path path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        // Mirror of the top-left shape: the oval spans the right 70 pixels, and the arc sweeps
        // clockwise from its top to its right side.
        path.arcTo(new RectF(getWidth() - cornerWidth *2, 0, getWidth(), cornerHeight *2 + 0), -90, 90);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    /**
     * This method will be called when the widget is drawn
     * @param canvas the canvas to draw
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so nothing is drawn before layout.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A new full-size ARGB_8888 bitmap is allocated on every draw and recycled once copied, so
        // it must not be kept past this method.
        Bitmap mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas bmpCanvas = new Canvas(mBitmap);
        super.onDraw(bmpCanvas);

        drawTopLeftCorner(bmpCanvas);
        drawTopRightCorner(bmpCanvas);
        canvas.drawBitmap(mBitmap, 0, 0, layerPaint);
        mBitmap.recycle();
    }

}
