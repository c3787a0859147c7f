/*
 * Draws a vertical marker: a stroked ring at the top, a line running down from it, and filled dots
 * at the top and bottom, all in one colour taken from a resource. Every size is derived from the
 * view's width, so the view should be narrower than it is tall.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorsario.tjjrj.R;

public class PointLinePointView extends View {

    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointLinePointView(Context context) {
        this(context, null);
    }

    public PointLinePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointLinePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint.setColor(ContextCompat.getColor(context, R.color.color_attcard_title_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division comes before the cast, so a width of 21 gives x = 10.
        float x = (float) (getWidth() / 2);


        // The style is set again on each draw because the fill steps below leave the shared paint
        // in FILL.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);

        // A radius of width/2 - 1 keeps the 2-pixel stroke inside the view; width 20 gives a ring
        // of radius 9 centred at y = 10.
        canvas.drawCircle(x, getWidth() / 2.0f, (getWidth() / 2 - 1), mPaint);
        // Runs from y = width to height - width + 10; width 20 and height 100 give y = 20 to 90.
        canvas.drawLine(x, getWidth() / 1.0f, x, getHeight() - getWidth() + 10, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // Both dots use radius width/2 - 5. With width 20 and height 100, the bottom dot is
        // centred at 95 with radius 5 and reaches the bottom edge.
        canvas.drawCircle(x, getWidth()/2, getWidth()/2 - 5, mPaint);
        canvas.drawCircle(x, getHeight() - getWidth() / 2  + 5, getWidth() / 2 - 5, mPaint);
    }

}
