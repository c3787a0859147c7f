/*
 * Draws one dot per page of the attached ViewPager's adapter and fills the dot at currentPage.
 * setViewPager registers the indicator as the pager's page-change listener, so onPageSelected
 * updates currentPage and redraws. All three pager callbacks are forwarded to the optional
 * pageChangeListener, and the selected position also goes to the optional pageSelectedListener.
 * All sizes derive from a radius of 3 dp, with dots spaced one radius apart.
 */
package com.dorsario.lock.views.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled. The pager's page
 * changes are passed on to the listener set with setOnPageChangeListener, and the selected
 * position to the OnPageSelectedListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnPageSelectedListener pageSelectedListener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels, so a density of 2 gives 6 px. The measured size and the dot spacing both
        // derive from it.
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        // Paint's default style is fill, so the other pages' dots are filled in half-transparent
        // white rather than outlined.
        strokePaint.setColor(0x80FFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        // Attaching the same pager again does nothing, so this listener is never added twice to
        // it.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // Stops listening to the old pager before the new one is checked.
            viewPager.removeOnPageChangeListener(this);
        }
        // A pager without an adapter is rejected before any state changes, and currentPage is
        // taken from the new pager.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    /**
     * Call this after the adapter's page count changes so that the dots are redrawn.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    private int getCount() {
        // Returns 0 without a pager or an adapter, which makes onDraw return early.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Dots have a diameter of 2r with gaps of r, plus 1 px for rounding. For example, 4 pages
        // at r = 6 give 48 + 18 + 1 = 67 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        // Centres the row: count*step - radius is the row's width, and adding radius moves to the
        // first dot's centre. For example, width 100 with 4 dots at r = 6 gives step 18, row width
        // 66 and left = 17 + 6 = 23.
        float left = (getWidth() - (count * step - radius)) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage changes only here and in setViewPager, so scrolling alone does not move the
        // filled dot.
        currentPage = position;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
