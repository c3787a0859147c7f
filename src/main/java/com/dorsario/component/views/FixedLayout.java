/*
 * A RelativeLayout that can lock its aspect ratio to a demo width and height. When both demo sizes
 * are set, onMeasure keeps the width (or height, per mStandard) it is given and derives the other
 * side from the ratio, then measures children with exact specs. Ratio values come from XML
 * attributes or from reMeasure and the setters, and a listener can receive each new size from
 * onSizeChanged.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.Serializable;

import com.dorsario.lock.StyleableAttrs;

public class FixedLayout extends RelativeLayout implements Serializable{
    public static final int STANDARD_WIDTH = 0;
    public static final int STANDARD_HEIGHT = 1;

    public FixedLayout(Context context) {
        this(context,null);
    }

    public FixedLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * -1 marks a demo size as unset; ratio sizing runs only when both are set.
     */
    private int mDemoWidth = -1,mDemoHeight = -1, mStandard = STANDARD_WIDTH;
    private OnLayoutCompleteListener mLayoutCompleteListener;

    public interface OnLayoutCompleteListener {
        void onLayoutComplete(int width, int height);
    }

    public FixedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,StyleableAttrs.FixedLayout, defStyle,0);
        // On a null array the fields keep their defaults, which leave ratio sizing off.
        if (typedArray==null) return;
        mDemoHeight = typedArray.getInteger(StyleableAttrs.FixedLayout_demoHeight, -1);
        mDemoWidth = typedArray.getInteger(StyleableAttrs.FixedLayout_demoWidth, -1);
        mStandard = typedArray.getInteger(StyleableAttrs.FixedLayout_standard, STANDARD_WIDTH);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED; this
        // gives the side the ratio is taken from.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
        if(mDemoWidth != -1 && mDemoHeight != -1) {
            if(mStandard == STANDARD_WIDTH) {
                int widthSize = getMeasuredWidth();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                // Integer arithmetic truncates: width 1080 with demo 16x9 gives 1080*9/16 = 607; a
                // demo width of 0 here throws ArithmeticException.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize*mDemoHeight/mDemoWidth,MeasureSpec.EXACTLY);
            } else if(mStandard == STANDARD_HEIGHT) {
                int heightSize = getMeasuredHeight();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize*mDemoWidth/mDemoHeight,MeasureSpec.EXACTLY);
            }
        }
        // Children are measured against the forced exact specs; an mStandard other than the two
        // constants leaves the incoming specs unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w != oldh || h != oldh) {
            if(mLayoutCompleteListener != null) {
                //将在此处获取到的布局宽高参数传递给相关代码做处理
                mLayoutCompleteListener.onLayoutComplete(w,h);
            }
        }
    }

    public void reMeasure(int dWidth, int dHeight, int standard) {
        mDemoWidth = dWidth;
        mDemoHeight = dHeight;
        mStandard = standard;
        // requestLayout makes the new ratio apply on the next measure pass.
        requestLayout();
    }

    public void setFixSize(int width, int height) {
        // No layout is requested, so the new size only applies when layout next runs for another
        // reason.
        mDemoWidth = width;
        mDemoHeight = height;
    }

    public void setDemo(int width, int height) {
        mDemoWidth = width;
        mDemoHeight = height;
        // postInvalidate only redraws; it triggers no new measure.
        postInvalidate();
    }
    public void setDemoHeight(int height) {
        mDemoHeight = height;
        postInvalidate();
    }

    public void setOnLayoutCompleteListener(OnLayoutCompleteListener layoutCompleteListener) {
        mLayoutCompleteListener = layoutCompleteListener;
    }
}
