/*
 * A RadioButton that, after its normal drawing, paints a filled triangle in its bottom-right
 * corner while checked, colored from the common_color resource.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RadioButton;

import app.strings.ColorIds;

public class GreenTriangleRadioButton extends RadioButton {
    public GreenTriangleRadioButton(Context context) {
        super(context);
    }

    public GreenTriangleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GreenTriangleRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return super.isChecked();
    }

    @Override
    public void setButtonDrawable(int resid) {
        super.setButtonDrawable(resid);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isChecked()) {
            float height = getMeasuredHeight();
            float width = getMeasuredWidth();
            // This is the paint the TextView draws its text with, so the color is set on that
            // shared object, after the text was already drawn.
            Paint paint = getPaint();
            paint.setColor(getContext().getResources().getColor(ColorIds.common_color));
            // For a height of 44, delta is 20, giving corners (width, 24), (width, 44) and (width
            // - 20, 44): a right triangle whose legs run along the right and bottom edges.
            float delta = height/2.2f;
            Path path = new Path();
            path.moveTo(width,height-delta);
            path.lineTo(width,height);
            path.lineTo(width-delta,height);
            path.close();
            canvas.drawPath(path,paint);
        }
    }
}
