/*
 * Holds children without placing them, since onLayout does nothing; XML children get
 * MarginLayoutParams, and measureChild is widened to public so outside code can measure a child
 * against chosen parent specs.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 只测量不布局的布局容器，支持 MarginLayoutParams的配置。
 */
public class MeasureLayout extends ViewGroup {

    public MeasureLayout(Context context) {
        this(context, null);
    }

    public MeasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //do nothing
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * The inherited call subtracts this layout's padding but not the child's margins.
     */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }
}
