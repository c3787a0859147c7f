/*
 * Horizontal tab strip that makes each child clickable and draws a colored bar along its bottom
 * edge under the selected child. Adding a child makes this layout its click listener. A click
 * resolves the child's index, notifies the OnTabChangeListener and animates the bar's left edge
 * from the old slot to the new one. The bar is always one equal share of the layout width,
 * whatever the children's real widths.
 */
package com.dorsario.component.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.strings.ColorIds;
import com.dorsario.lock.StyleableAttrs;
import app.ui.helper.DensityUtil;
import com.nineoldandroids.animation.ValueAnimator;

public class IndicatorLayout extends LinearLayout implements ViewGroup.OnHierarchyChangeListener,
        View.OnClickListener {

    private Paint indicatorPaint;

    private float indicatorHeight;

    private float mIndicatorLeft = 0;

    private int currentTab;

    private OnTabChangeListener mCallBack;

    public interface OnTabChangeListener {
        void onTabSelected(int pre, int cur);

        void onTabReselected(int cur);
    }

    public IndicatorLayout(Context context) {
        this(context, null);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinearLayout skips onDraw by default; clearing this flag lets the indicator bar be
        // drawn.
        setWillNotDraw(false);
        int defaultIndicatorColor = context.getResources().getColor(ColorIds.light_green);
        float defaultIndicatorHeight = DensityUtil.dip2px(context, 2.0F);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.IndicatorLayout,
                defStyleAttr, 0);
        int indicatorColor = a.getColor(StyleableAttrs.IndicatorLayout_indicatorColor,
                defaultIndicatorColor);
        // Read as a float in pixels; the default is 2dp converted to pixels.
        indicatorHeight = a.getFloat(StyleableAttrs.IndicatorLayout_indicatorHeight,
                defaultIndicatorHeight);
        a.recycle();
        setupPaint(indicatorHeight, indicatorColor);

        // Registering in the constructor also wires clicks for children added later, including
        // those inflated from XML.
        setOnHierarchyChangeListener(this);
    }

    private void setupPaint(float strokeWidth, int color) {
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setStrokeWidth(strokeWidth);
        indicatorPaint.setColor(color);
    }

    private void setCurrentTab(int tab) {
        // currentTab starts at 0, so tab 0 counts as selected at first; clicking the selected tab
        // only reports a reselect and runs no animation.
        if (tab == currentTab) {
            if (null != mCallBack) {
                mCallBack.onTabReselected(tab);
            }
            return;
        }

        int childSize = getChildCount();
        // Out-of-range indexes, such as -1 from indexOfChild for a view that is not a child, are
        // ignored.
        if (tab < 0 || tab >= childSize)
            return;
        if (null != mCallBack) {
            mCallBack.onTabSelected(currentTab, tab);
        }

        // 记录当前页和刷新前页.
        float left = currentTab * getWidth() / childSize;
        // Both slot positions use integer arithmetic before becoming floats: with width 900 and 3
        // children, moving from tab 0 to tab 2 animates the left edge from 0 to 600.
        float right = tab * getWidth() / childSize;
        currentTab = tab;

        // 以左偏移量为动画执行对象.(leftMargin会跟随宽度而改变)
        ValueAnimator oa = ValueAnimator.ofFloat(left, right);
        oa.setDuration(200L);
        // Each animation frame stores the new left edge and requests a redraw, and onDraw reads
        // mIndicatorLeft.
        oa.addUpdateListener(a -> {
                mIndicatorLeft = (Float) a.getAnimatedValue();
                invalidate();
        });
        oa.start();
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        child.setOnClickListener(this);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        child.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        setCurrentTab(indexOfChild(v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childSize = getChildCount();
        if (childSize == 0)
            return;

        float top = getHeight() - indicatorHeight;
        // The bar's width uses integer division, so with width 1000 and 3 children it is 333
        // pixels.
        float right = mIndicatorLeft + getWidth() / childSize;
        float bottom = getHeight();

        // 横向移动
        canvas.drawRect(mIndicatorLeft, top, right, bottom, indicatorPaint);
    }

    public void setCallBack(OnTabChangeListener mCallBack) {
        this.mCallBack = mCallBack;
    }
}
