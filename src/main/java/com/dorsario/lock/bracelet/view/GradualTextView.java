/*
 * Renders text with a typeface applied through TypefaceUtil and fills the glyphs with a vertical
 * gradient between two colours read from XML attributes. The colours are read once in the
 * constructor. onLayout rebuilds the LinearGradient whenever the bounds change, so the gradient
 * always spans the current height.
 */
package com.dorsario.lock.bracelet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.lock.util.TypefaceUtil;

@SuppressLint("AppCompatCustomView")
public class GradualTextView extends TextView {

    private int tib;
    private int uib;

    public GradualTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.GradualTextView);
        // Index 0 is the top colour and index 1 the bottom colour. A missing attribute yields 0,
        // which is fully transparent.
        tib = typedArray.getColor(0, 0);
        uib = typedArray.getColor(1, 0);
        init(context);
    }

    private void init(Context context) {
        TypefaceUtil.applyDinTypeface(context, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // CLAMP extends the end colours beyond 0 and getHeight().
            Shader shader = new LinearGradient(0, 0, 0, getHeight(), tib, uib, Shader.TileMode.CLAMP);
            getPaint().setShader(shader);
        }
    }
}
