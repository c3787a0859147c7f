/*
 * A ViewPager with the same aspect-ratio measuring as FixedLayout, read from FixedLayout's
 * attribute set, plus two overridable hooks invoked as touch events pass through
 * dispatchTouchEvent.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.StyleableAttrs;

public class FixedViewPager extends ViewPager {

    private int mDemoWidth = -1,mDemoHeight = -1, mStandard = FixedLayout.STANDARD_WIDTH;

    public FixedViewPager(Context context) {
        this(context, null);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike FixedLayout, this reads without a default style.
        TypedArray typedArray =context.obtainStyledAttributes(attrs, StyleableAttrs.FixedLayout);
        if (typedArray==null) return;
        mDemoHeight = typedArray.getInteger(StyleableAttrs.FixedLayout_demoHeight, -1);
        mDemoWidth = typedArray.getInteger(StyleableAttrs.FixedLayout_demoWidth, -1);
        mStandard = typedArray.getInteger(StyleableAttrs.FixedLayout_standard, FixedLayout.STANDARD_WIDTH);
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // getAction() is not masked, so secondary-pointer events match no case and call neither
        // hook.
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchReleased();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                onTouchActive();
                break;
        }
        // Hooks run before dispatch and never consume the event; the pager still handles it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called on every DOWN and MOVE; empty here, for subclasses to fill in.
     */
    protected void onTouchActive() {
    }

    protected void onTouchReleased() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec size for EXACTLY and AT_MOST, 0 for UNSPECIFIED; the ratio below is taken from
        // this.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
        if(mDemoWidth != -1 && mDemoHeight != -1) {
            if(mStandard == FixedLayout.STANDARD_WIDTH) {
                int widthSize = getMeasuredWidth();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                // Truncating integer math: width 720 with demo 4x3 gives 540; a demo width of 0
                // throws ArithmeticException.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize*mDemoHeight/mDemoWidth,MeasureSpec.EXACTLY);
            } else if(mStandard == FixedLayout.STANDARD_HEIGHT) {
                int heightSize = getMeasuredHeight();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize*mDemoWidth/mDemoHeight,MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void reMeasure(int dWidth, int dHeight, int standard) {
        mDemoWidth = dWidth;
        mDemoHeight = dHeight;
        mStandard = standard;
        // requestLayout forces a new measure so the ratio takes effect.
        requestLayout();
    }
}
