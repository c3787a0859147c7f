/*
 * An ImageView that can fix its height from its width by a width-to-height ratio, and that darkens
 * its drawable while pressed.
 */
package com.dorsario.lock.user.house.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dorsario.lock.StyleableAttrs;

public class RatioImageView extends ImageView {
    /**
     * Width divided by height; 0 leaves the height to the parent's spec. Only the two-argument
     * constructor reads it from XML.
     */
    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ratio = 0.0f;
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ratio = 0.0f;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RatioImageView);
        this.ratio = typedArray.getFloat(0, 0.0f);
        typedArray.recycle();
    }

    public RatioImageView(Context context) {
        super(context);
        this.ratio = 0.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (this.ratio != 0.0f) {
            // Example: width 600 with ratio 1.5 gives an exact height of 400; 1073741824 is
            // MeasureSpec.EXACTLY.
            height = MeasureSpec.makeMeasureSpec((int) (((float) width) / this.ratio), 1073741824);
        } else {
            height = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Down applies a multiply color
        // filter, and up or cancel clears it.
        switch (event.getAction()) {
            case 0:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // mutate keeps the filter from reaching other drawables that share the same
                    // resource state.
                    drawable.mutate().setColorFilter(-7829368, PorterDuff.Mode.MULTIPLY);
                    break;
                }
                break;
            case 1:
            case 3:
                drawable = getDrawable();
                if (drawable != null) {
                    drawable.mutate().clearColorFilter();
                    break;
                }
                break;
        }
        // The event always goes on to ImageView, so clicks still fire.
        return super.onTouchEvent(event);
    }

    /**
     * Does not request a new layout; the new ratio takes effect on the next measure.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
