/*
 * ViewPager that can cap its measured size at a maximum width and height. Given a child view id,
 * it sets a negative page margin so neighbouring pages overlap by the extra width the first page
 * has beyond that view. Both options come from XML attributes read in init. onMeasure applies the
 * cap, then runs measureMatchChild, which retries on later passes until the matched view reports a
 * width. setCurrentItem adds an offset when the adapter is an InfinitePagerAdapter.
 */
package com.dorsario.lock.weather;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.lock.views.InfinitePagerAdapter;
import com.dorsario.lock.views.TypeMarker;
import com.dorsario.lock.weather.bean.WeatherInfo;

/**
 * A ViewPager that matches the size of a child.
 */
public class GalleryViewPager extends ViewPager implements TypeMarker<WeatherInfo> {

    private final Point size;
    private final Point maxSize;
    private int mMaxWidth = -1;
    private int mMaxHeight = -1;

    /**
     * Code-only construction skips init, so there are no size caps and no child matching, and
     * child clipping keeps its default.
     */
    public GalleryViewPager(Context context) {
        super(context);
        size = new Point();
        maxSize = new Point();
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        size = new Point();
        maxSize = new Point();
    }

    /**
     * A negative limit leaves that axis free: 1080×600 with max 900×-1 becomes 900×600.
     */
    private static void clampSize(Point size, Point maxSize) {
        if (maxSize.x >= 0 && size.x > maxSize.x) {
            size.x = maxSize.x;
        }
        if (maxSize.y >= 0 && size.y > maxSize.y) {
            size.y = maxSize.y;
        }
    }

    private int getOffsetAmount() {
        if (this.getAdapter() instanceof InfinitePagerAdapter) {
            // Starting far into the repeated range lets an infinite adapter scroll both ways; a
            // real count of 3 gives 300000.
            return ((InfinitePagerAdapter) this.getAdapter()).getRealCount() * 100000;
        } else return 0;
    }

    private void init(Context context, AttributeSet attrs) {
        // Let pages draw outside the pager's bounds.
        setClipChildren(false);

        // Indices 0, 1 and 2 are max width, max height and match-child id. The defaults -1, -1 and
        // 0 mean unlimited and no matching. recycle releases the TypedArray, so it must come after
        // the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.GalleryViewPager);
        setMaxWidth(a.getDimensionPixelSize(0, -1));
        setMaxHeight(a.getDimensionPixelSize(1, -1));
        setMatchChildWidth(a.getResourceId(2, 0));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        size.set(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));

        // Once either limit is set, both axes are forced to EXACTLY with the clamped spec sizes,
        // so the pager takes that size rather than wrapping its content.
        if (mMaxWidth >= 0 || mMaxHeight >= 0) {
            maxSize.set(mMaxWidth, mMaxHeight);
            clampSize(size, maxSize);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the pager's own measure and reuses the possibly clamped specs for the first
        // child.
        measureMatchChild(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set when the size or match id changes, and cleared only once matching succeeds or is off, so
     * the margin is recomputed only when it may differ.
     */
    private boolean needsMeasure;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsMeasure = true;
    }

    private int matchChildResId;
    private InfinitePagerAdapter infiniteAdapter;
    private GalleryPagerAdapter mAdapter;

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The adapter must be a GalleryPagerAdapter or the casts throw ClassCastException; the
        // pager itself receives the adapter as passed.
        infiniteAdapter = new InfinitePagerAdapter((GalleryPagerAdapter) adapter);

        mAdapter = (GalleryPagerAdapter) adapter;
        super.setAdapter(mAdapter);
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        // The adapter must report at least one page or the modulo divides by zero; with 2 pages
        // and no offset, item 3 lands on page 1.
        super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()));
    }

    /**
     * Sets the ID to match the width with. Use your first page layout's root view.
     *
     * @param id the ID of the root view of your first page layout, or 0 to not match child widths.
     */
    public void setMatchChildWidth(int id) {
        // Only a real change re-arms measureMatchChild, and it takes effect on the next measure
        // pass.
        if (matchChildResId != id) {
            matchChildResId = id;
            needsMeasure = true;
        }
    }

    /**
     * A negative value means no limit; the new value applies on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    protected void measureMatchChild(int widthMeasureSpec, int heightMeasureSpec) {
        if (!needsMeasure) return;

        if (matchChildResId == 0) {
            // No child match requested; nothing to do.
            needsMeasure = false;
            return;
        }

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Only the first child is measured, with the pager's own specs.
            child.measure(widthMeasureSpec, heightMeasureSpec);

            // Measure the child's width, then compare to its target child's width.
            int childWidth = child.getMeasuredWidth();

            View matchWidthRoot;

            matchWidthRoot = child.findViewById(matchChildResId);

            if (matchWidthRoot == null) {
                throw new NullPointerException("MatchWithChildResId did not find that ID in the first fragment of the ViewPager; is that view defined in the child view's layout? Note that MultiViewPager only measures the child for index 0.");
            }

            int matchWidth = matchWidthRoot.getMeasuredWidth();

            // A zero width means the matched view has not been measured yet, so needsMeasure stays
            // set and the next pass retries.
            if (matchWidth > 0) {
                needsMeasure = false;

                // Child 1000 px and matched view 800 px give margin -200 and an offscreen limit of
                // ceil(1.25) + 1 = 3, which keeps enough neighbours alive to fill the visible
                // width.
                int padding = childWidth - matchWidth;
                setPageMargin(-padding);
                int offscreenLimit = (int) Math.ceil((float) childWidth / (float) matchWidth) + 1;
                setOffscreenPageLimit(offscreenLimit);
                // Requests a fresh layout so the new margin and offscreen limit take effect.
                requestLayout();
            }
        }
    }

}
