/*
 * Text view that draws its content rotated 45 degrees counter-clockwise about the centre of its
 * measured size.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 功能：文字倾斜-45°
 */
public class RotateTextView extends android.support.v7.widget.AppCompatTextView {
    public RotateTextView(Context context) {
        super(context);
    }
    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        //倾斜45度，参数为负则逆时针旋转
        canvas.rotate(-45, getMeasuredWidth()/2, getMeasuredHeight()/2);
        // The rotation is applied before the superclass draws, so all of the text lands on the
        // rotated canvas.
        super.onDraw(canvas);
    }

}
