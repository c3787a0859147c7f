/*
 * Vertical layout with a top view, an indicator and a ViewPager. It scrolls itself between 0 and
 * the top's height to hide or show the top while nested children scroll. onNestedPreScroll takes
 * each child's scroll until the top is hidden or, when scrolling back, until the child reaches its
 * own top. When the nested scroll stops, an animator snaps the layout fully open or closed.
 */
package com.dorsario.lock.pass.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.dorsario.tjjrj.R;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {
    private OverScroller mScroller;

    private int mTouchSlop;
    private int mMaximumVelocity, mMinimumVelocity;

    protected View mTop;
    protected ViewPager mViewPager;
    /**
     * Set from the top view in onSizeChanged and used as the scroll limit; until the first size
     * change it is 0, which holds the scroll at 0.
     */
    protected int topHeight;
    private ValueAnimator scrollAnimator;
    private int flingLimit = 3;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }


    /**
     * Reuses one animator: the first call creates it, and later calls cancel any animation still
     * running. It animates scrollY to the top's height when up is false, or to 0 when true, taking
     * at most 600 ms.
     */
    private void animateScroll(float currentY, int duration, boolean up) {
        int y = getScrollY();
        int topViewHeight = mTop.getHeight();
        if (scrollAnimator == null) {
            scrollAnimator = new ValueAnimator();
            scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scrollAnimator.addUpdateListener(new StickyNavScrollListener(this));
        } else {
            scrollAnimator.cancel();
        }
        scrollAnimator.setDuration(Math.min(duration, 600));
        if (!up) {
            scrollAnimator.setIntValues(y, topViewHeight);
            scrollAnimator.start();
        } else {
            scrollAnimator.setIntValues(y, 0);
            scrollAnimator.start();
        }
    }

    /**
     * With nonzero velocity, the time is 3 × distance / speed in ms: 200 px at 1000 px/s gives
     * 600. For negative velocity, the distance simplifies to scrollY.
     */
    private int computeFlingDuration(float yVelocity) {
        int dis = 0;
        if (yVelocity > 0) {
            dis = Math.abs(mTop.getHeight() - getScrollY());
        } else {
            dis = Math.abs(mTop.getHeight() - (mTop.getHeight() - getScrollY()));
        }
        final float velocity = Math.abs(yVelocity);
        int duration = 0;
        if (velocity > 0) {
            duration = 3 * Math.round(1000 * (dis / velocity));
        } else {
            // With zero velocity: scrollY 250 in a 1000 px layout gives (0.25 + 1) × 150 = 187 ms.
            final float range = dis / (float) getHeight();
            duration = (int) ((range + 1) * 150);
        }
        return duration;
    }

    /**
     * Always passes zero velocity. flinged true settles to 0 (top shown); false settles to hidden.
     */
    public void settleScroll(boolean flinged) {
        float velocityY = 0;
        int duration = computeFlingDuration(velocityY);
        animateScroll(getScrollY(), duration, flinged);
    }


    @Override
    public void computeScroll() {
        // Redraws while the OverScroller still has an offset, so the next frame continues the
        // scroll.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    protected View indicatorView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = findViewById(R.id.id_stickynavlayout_topview);
        indicatorView = findViewById(R.id.id_stickynavlayout_indicator);
        View view = findViewById(R.id.id_stickynavlayout_viewpager);
        // This id must resolve to a ViewPager; any other view, or no view, throws.
        if (!(view instanceof ViewPager)) {
            throw new RuntimeException(
                "id_stickynavlayout_viewpager show used by ViewPager !");
        }
        mViewPager = (ViewPager)view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        Log.e("StickyNavLayout", "onMeasure: " + getMeasuredHeight() + " --- " + indicatorView.getMeasuredHeight());
        // Pager height is the layout's height minus the indicator, so once the top is hidden, the
        // indicator and pager fill the view exactly.
        params.height = getMeasuredHeight() - indicatorView.getMeasuredHeight();
        mViewPager.setLayoutParams(params);
        // The reported height includes the top view, which leaves room to scroll the top away.
        setMeasuredDimension(getMeasuredWidth(), mTop.getMeasuredHeight() + indicatorView.getMeasuredHeight() + mViewPager.getMeasuredHeight());
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView)target;
            recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            int limit = this.flingLimit;
        }
        return true;
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Positive dy is taken while the top is not yet fully hidden.
        boolean hiddenTop = dy > 0 && getScrollY() < topHeight;
        // Negative dy reveals the top only once the child cannot scroll up any further.
        boolean showTop = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        if (hiddenTop || showTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        topHeight = mTop.getMeasuredHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Snaps to hidden when more than half the top is scrolled away: with topHeight 400 and
        // scrollY 250, 500 > 400.
        if ((getScrollY() * 2) > topHeight) {
            settleScroll(false);
        } else {
            settleScroll(true);
        }
    }

    /**
     * Clamps every y to 0..topHeight, and scrollBy calls also come through here; an unchanged y
     * skips the base call.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > topHeight) {
            y = topHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

}
