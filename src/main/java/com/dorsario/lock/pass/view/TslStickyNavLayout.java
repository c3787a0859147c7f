/*
 * A vertical layout whose whole content scrolls by up to scrollRange pixels to collapse a header
 * above a RecyclerView, with each drag shared between this layout and the list.
 * onInterceptTouchEvent claims moves past touchSlop while the header is not fully collapsed, or
 * when it is collapsed, the list is at its top and the finger goes down; onTouchEvent then scrolls
 * by the finger delta and on release calls settleWithVelocity, which animates to 0 (open) or
 * scrollRange (collapsed). scrollTo clamps the offset and sets isScrollAtTop, which both touch
 * paths read, and onScrollChanged feeds the offset into updateIndicator to crossfade the top view
 * and indicator. Until setStickyView sets scrollRange it is 0, so scrollTo keeps the offset at 0.
 */
package com.dorsario.lock.pass.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorsario.tjjrj.R;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.service.util.StatusBarUtils;

public class TslStickyNavLayout extends LinearLayoutCompat {
    LinearLayout menuLayout;
    LinearLayout quickLayout;

    LinearLayout topView;
    RelativeLayout indicatorView;
    RecyclerView bottomList;
    private View stickyView; // 外部对象
    FrameLayout contentLayout;
    RelativeLayout bottomLayout;
    LinearLayout qrLayout;
    RelativeLayout tabView;
    TextView tempText;
    LottieAnimationView tempAnim;

    public TslStickyNavLayout(Context context) {
        this(context, null);
    }

    public TslStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    int touchSlop;
    Context context;
    int maxFlingVelocity, minFlingVelocity;
    private ValueAnimator scrollAnimator;
    OverScroller scroller;
    VelocityTracker velocityTracker;
    /**
     * Last touch Y, shared by dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent;
     * animateScroll also sets it to the animation target.
     */
    int lastY;
    /**
     * Largest scroll offset, reached when the header is fully collapsed; set by setStickyView.
     */
    int scrollRange;
    /**
     * Full indicator height of 88 dp, set in onSizeChanged and 0 before the first size change.
     */
    int mIndicatorHeight;
    /**
     * Height reserved for the sticky view: 60 dp plus the status bar by default, replaced by the
     * sticky view's measured height in onMeasure.
     */
    int stickyOffset;
    int contentHeight = 0;
    int availableHeight = 0;

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 60 dp at density 2.625
     * is 157.5, which becomes 158.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * @param duration       动画时长，上限 600 毫秒
     * @param scrollIsOpened 伸缩头是否被打开
     */
    private void animateScroll(int duration, final boolean scrollIsOpened) {
        // Animates the offset from its current value to 0 when scrollIsOpened is true or to
        // scrollRange when it is false; one linear animator is created and then reused.
        int currentY = getScrollY();
        int targetY = scrollRange;
        // The update listener is added only here; removeAllListeners below drops lifecycle
        // listeners but not update listeners, so it stays attached across calls.
        if (scrollAnimator == null) {
            scrollAnimator = new ValueAnimator();
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.addUpdateListener(new TslStickyNavScrollListener(this));
            scrollAnimator.addListener(new TslStickyNavAnimEndListener(this, scrollIsOpened));
        } else {
            // Cancelling a run in progress reports to the old end listener before
            // removeAllListeners drops it; the new listener carries this call's flag.
            ValueAnimator valueAnimator = scrollAnimator;
            valueAnimator.cancel();
            valueAnimator.removeAllListeners();
            valueAnimator.addListener(new TslStickyNavAnimEndListener(this, scrollIsOpened));
        }
        ValueAnimator valueAnimator = scrollAnimator;
        // Caps the duration at 600 ms: 450 stays 450, 900 becomes 600.
        int i = 600;
        if (duration <= 600) {
            i = duration;
        }
        valueAnimator.setDuration(i);
        if (!scrollIsOpened) {
            valueAnimator.setIntValues(new int[]{currentY, targetY});
            valueAnimator.start();
            lastY = scrollRange;
        } else {
            valueAnimator.setIntValues(new int[]{currentY, 0});
            valueAnimator.start();
            lastY = 0;
        }
    }


    /**
     * Reads the touch slop and fling velocity limits scaled for this display; touchSlop gates
     * interception and maxFlingVelocity caps the release velocity.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(LinearLayoutCompat.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);

    }

    /**
     * Obtained lazily on the first event that needs it; recycleVelocityTracker returns it to the
     * pool and nulls the field, so the next gesture obtains a fresh one.
     */
    private void initVelocityTrackerIfNotExists() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Positive velocity measures the distance left to scrollRange, otherwise the distance back to
     * 0, which is the current offset. With a velocity the result is 3 × round(500 × distance /
     * |velocity|): 300 px at 1000 px/s gives 3 × 150 = 450 ms. With zero velocity it is (distance
     * / height + 1) × 150: 300 px in a 1200 px view gives 187 ms. animateScroll then caps it at
     * 600.
     */
    private int computeScrollDuration(float velocity) {
        int distance;
        if (velocity > 0) {
            distance = scrollRange - getScrollY();
            distance = Math.abs(distance);
        } else {
            distance = getScrollY();
            distance = Math.abs(scrollRange - (scrollRange - distance));
        }
        float absVelocity = Math.abs(velocity);
        if (absVelocity > 0) {
            return 3 * Math.round(500 * (distance / absVelocity));
        } else {
            float distanceRatio = (float) distance / getHeight();
            return (int) ((distanceRatio + 1) * 150);
        }
    }

    /**
     * True only while the offset equals scrollRange, meaning the header is fully collapsed;
     * scrollTo keeps it in step.
     */
    boolean isScrollAtTop  = false;

    /**
     * Settles using the OverScroller's current speed and marks the motion as not user-driven.
     */
    public void settleAfterFling(boolean expand) {
        inUserTouch = false;
        animateScroll(computeScrollDuration(scroller.getCurrVelocity()), expand);

    }

    /**
     * Y of the current gesture's ACTION_DOWN, compared on release to choose the settle direction.
     */
    int touchDownY = 0;

    /**
     * 根据最终打开或者关闭状态以及速度 计算动画过程
     */
    public void settleWithVelocity(boolean open, int initialVelocity) {
        // Marks the motion as user-driven and records the chosen state, so a later short drag
        // settles back to it.
        inUserTouch = true;
        openState = open;
        animateScroll(computeScrollDuration(initialVelocity), open);
    }

    /**
     * Last state chosen by settleWithVelocity, true for open (offset 0); starts open.
     */
    private boolean openState = true;

    /**
     * Steps any running OverScroller motion: scrolls to its current Y and invalidates, so another
     * frame is drawn and this runs again until the motion finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Returns 0 when the list's layout manager is not a LinearLayoutManager; otherwise it returns
     * the first visible adapter position, which is RecyclerView.NO_POSITION (-1) for an empty
     * list.
     */
    private int getFirstVisiblePosition() {
        int firstVisibleItemPosition = 0;
        //仅RecyclerView的LayoutManager为LinearLayoutManager时
        if (bottomList.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) bottomList.getLayoutManager();
            firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
            int last = linearManager.findLastVisibleItemPosition();
            System.out.println(last + "   " + firstVisibleItemPosition);
        }
        return firstVisibleItemPosition;
    }

    /**
     * Null when the layout manager is not linear or no item is visible.
     */
    private View getFirstVisibleView() {
        View firstVisibleItemView = null;
        //仅RecyclerView的LayoutManager为LinearLayoutManager时
        if (bottomList.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) bottomList.getLayoutManager();
            firstVisibleItemView = linearManager.findViewByPosition(linearManager.findFirstVisibleItemPosition());
        }
        return firstVisibleItemView;
    }

    /**
     * Hands a downward drag on a collapsed header from the list back to this layout. When the
     * list's first visible item sits flush at the top, once per handoff (guarded by
     * touchDispatched) the move is sent on as ACTION_CANCEL so the list drops its gesture. A copy
     * is then re-dispatched as ACTION_DOWN, so a new gesture starts here and onInterceptTouchEvent
     * can claim the following moves.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastY;
                View firstVisibleView = getFirstVisibleView();
                if (isScrollAtTop && deltaY > 0 && firstVisibleView != null && firstVisibleView.getTop() == 0) {
                    if (!touchDispatched) {
                        touchDispatched = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL); // 拦掉子View的touch事件
                        // The copy keeps this event's coordinates and is then turned into a down
                        // event.
                        MotionEvent ev2 = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        ev2.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(ev2);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    boolean enableScroll = true;
    boolean enableScrollTop = true;

    public boolean isInUserTouch() {
        return inUserTouch;
    }

    public void setInUserTouch(boolean inUserTouch) {
        this.inUserTouch = inUserTouch;
    }

    /**
     * Set when dispatchTouchEvent hands a gesture back to this layout; cleared in onTouchEvent
     * when a drag reaches full collapse moving up, so the handoff can happen again.
     */
    boolean touchDispatched = false;
    /**
     * When true, the next scrollTo passes through without clamping and then clears the flag.
     */
    boolean skipNextScroll = false;
    /**
     * True after settleWithVelocity and false after settleAfterFling; exposed through
     * isInUserTouch.
     */
    boolean inUserTouch = false;

    /**
     * Sets scrollRange to the given header size. stickyOffset is reset here to 60 dp plus the
     * status bar, and onMeasure later replaces it with the sticky view's measured height.
     */
    public void setStickyView(int reallyTopViewSize, View stickyView) {
        this.stickyView = stickyView;
        int statusBar = StatusBarUtils.getStatusBarHeight(context);
        stickyOffset = dpToPx(context, 60) + statusBar;
        scrollRange = reallyTopViewSize;
        Log.e("TslStickyNavLayout", "getReallyTopViewSize: " + scrollRange);
    }

    public void setContentModel(boolean contentModel) {
        this.contentModel = contentModel;
    }

    boolean contentModel = false;

    /**
     * Takes the total child height from the list's OffsetLinearLayoutManager, so bottomList must
     * use that manager or the cast throws ClassCastException; scrollTo calls this on every scroll.
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = ((OffsetLinearLayoutManager) bottomList.getLayoutManager()).getTotalChildHeight();
    }

    public void setEnableScrollOrScrollTop(boolean enableScroll, boolean enableScrollTop) {
        this.enableScroll = enableScroll;
        this.enableScrollTop = enableScrollTop;
    }

    /**
     * Yields 2 while the offset is below scrollRange and 3 once it reaches it: with scrollRange
     * 300, offsets 0 and 150 give 2 and 300 gives 3.
     */
    public int getState() {
        int state = -1;
        if (getScrollY() == 0) {
            state = 1;
        }
        if (getScrollY() < scrollRange) {
            state = 2;
        }
        if (getScrollY() >= scrollRange) {
            state = 3;
        }
        return state;
    }

    /**
     * Binds the children by id. The indicator starts at zero height, fully transparent and scaled
     * to zero, and updateIndicator grows it as the header collapses; indicatorOffset is fixed at
     * 50 dp.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.tsl_pass_main_header_view);
        topView = findViewById(R.id.tsl_pass_main_topview);
        indicatorView = findViewById(R.id.tsl_pass_main_indicatorview);
        bottomList = findViewById(R.id.tsl_pass_main_bottomview);
        quickLayout = findViewById(R.id.tsl_pass_main_quick_layout);
        menuLayout = findViewById(R.id.tsl_pass_main_menu);
        contentLayout = findViewById(R.id.tsl_pass_main_contentview);
        bottomLayout = findViewById(R.id.tsl_pass_main_bottom_layout);
        qrLayout = findViewById(R.id.tsl_pass_main_qr_layout);
        tabView = findViewById(R.id.tsl_pass_main_tabview);
        tempText = findViewById(R.id.tsl_pass_main_temp);
        tempAnim = findViewById(R.id.tsl_pass_main_temp_anim);
        indicatorView.setVisibility(VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        layoutParams.height = mIndicatorHeight * 0;
        indicatorView.setLayoutParams(layoutParams);
        indicatorView.setAlpha(0f);
        indicatorView.setScaleX(0f);
        indicatorView.setScaleY(0f);
        indicatorOffset = dpToPx(context, 50);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle animation midway.
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                }
                lastY = y;
                touchDownY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastY;
                // lastY advances only after a move passes touchSlop, so until then each delta is
                // measured from the down position.
                if (Math.abs(deltaY) > touchSlop) {
                    View firstVisibleView = getFirstVisibleView();
                    int firstVisiblePosition = getFirstVisiblePosition();
                    // 头部未完全收起时，或已收起且列表在顶部并向下滑动时，拦截事件
                    if (!isScrollAtTop || (isScrollAtTop && deltaY > 0 && firstVisibleView != null&&firstVisiblePosition == 0 && firstVisibleView.getTop() == 0)) {
                        // The first claimed move is fed to the velocity tracker, so the release
                        // speed includes the start of the drag.
                        initVelocityTrackerIfNotExists();
                        velocityTracker.addMovement(ev);
                        lastY = y;
                        return true;
                    }
                    lastY = y;

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends tracking when the gesture finishes without being intercepted.
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * After the normal measure, resizes contentLayout and bottomList to the height left below the
     * header. When the bottom layout shows, the QR layout is gone and the list is hidden, that
     * height is the screen height minus the header height and indicatorOffset. Otherwise it
     * subtracts the visible part of the indicator, the tab view if visible, stickyOffset,
     * indicatorOffset and 10 dp: on a 2000 px screen with indicator alpha 0, a 100 px tab,
     * stickyOffset 200, indicatorOffset 150 and 10 dp = 30 px, h = 1520.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int headerHeight = headerView.getMeasuredHeight();
        int topViewToolboxHeight = tabView.getMeasuredHeight();
        if (tabView.getVisibility() != View.VISIBLE) {
            topViewToolboxHeight = 0;
        }
        int screenHeight = DensityUtil.getScreenHeight(context);
        availableHeight = screenHeight - mIndicatorHeight - topView.getMeasuredHeight();
        if (bottomLayout.getVisibility() == View.VISIBLE && qrLayout.getVisibility() == View.GONE
                && bottomList.getVisibility() != View.VISIBLE) {
            int h = screenHeight - (headerHeight + indicatorOffset );

            ViewGroup.MarginLayoutParams lp = (LinearLayoutCompat.LayoutParams) contentLayout.getLayoutParams();
            lp.height = h;
            contentLayout.setLayoutParams(lp);
            FrameLayout.LayoutParams lp5 = (FrameLayout.LayoutParams) bottomList.getLayoutParams();
            lp5.height = h;
            bottomList.setLayoutParams(lp5);

        } else {
            if (stickyView != null) {
                stickyOffset = stickyView.getMeasuredHeight();
            }
            float alpha = indicatorView.getAlpha();
            // The indicator counts only by its alpha, so while it is transparent it takes no
            // height here.
            int indicatorIntH = (int) (mIndicatorHeight * alpha);
            int h = screenHeight - indicatorIntH - topViewToolboxHeight - stickyOffset - indicatorOffset  -  dpToPx(context, 10);


            LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) contentLayout.getLayoutParams();
            lp.height = h;
            contentLayout.setLayoutParams(lp);

            FrameLayout.LayoutParams lp5 = (FrameLayout.LayoutParams) bottomList.getLayoutParams();
            lp5.height = h;
            bottomList.setLayoutParams(lp5);

        }

    }

    /**
     * 50 dp in pixels, set after inflation and subtracted from the content height in onMeasure.
     */
    public int indicatorOffset = 0;

    /**
     * Crossfades topView and the indicator from the clamped offset mT. Within mIndicatorHeight of
     * scrollRange the indicator is full size and opaque, topView is transparent and tempAnim fades
     * in: with scrollRange 600 and mIndicatorHeight 264, mT 468 leaves 132 px, so tempAnim alpha
     * is 0.5. Before that point alpha = mT / (scrollRange − mIndicatorHeight): mT 168 gives 0.5,
     * so the indicator is 132 px tall and scaled to 0.5 but transparent, and topView alpha is 0.5.
     */
    private void updateIndicator(int mT) {
        if (scrollRange - mT <= mIndicatorHeight) { // 到底部
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
            layoutParams.height = mIndicatorHeight;
            indicatorView.setLayoutParams(layoutParams);
            indicatorView.setVisibility(VISIBLE);
            indicatorView.setScaleX(1);
            indicatorView.setScaleY(1);
            indicatorView.setAlpha(1f);
            topView.setAlpha(0f);
            tempAnim.setAlpha(1f - (float) ((scrollRange - mT) * 1.0 / mIndicatorHeight));

        } else {
            // This branch runs only when scrollRange − mT > mIndicatorHeight, and mT is at least
            // 0, so the divisor is positive.
            float alpha = (float) (mT * 1.0 / (scrollRange - mIndicatorHeight));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
            layoutParams.height = (int) (mIndicatorHeight * alpha);
            indicatorView.setLayoutParams(layoutParams);
            indicatorView.setAlpha(0f);
            indicatorView.setScaleX(alpha);
            indicatorView.setScaleY(alpha);
            tempAnim.setAlpha(0f);
            topView.setVisibility(VISIBLE);
            topView.setAlpha(1f - alpha);

        }

    }

    /**
     * Clamps the new offset into 0..scrollRange before updating the indicator.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int mT = t < 0 ? 0 : t;
        mT = mT <= scrollRange ? mT : scrollRange;
        updateIndicator(mT);
    }


    /**
     * On every size change, sets the indicator height to 88 dp and resets stickyOffset to 60 dp
     * plus the status bar.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int statusBar = StatusBarUtils.getStatusBarHeight(context);
        stickyOffset = dpToPx(context, 60) + statusBar;
        mIndicatorHeight = dpToPx(context, 88);
        Log.e("TslStickyNavLayout", "onSizeChanged: " + scrollRange);
    }


    LinearLayout headerView;

    /**
     * Feeds every event to the velocity tracker; returning true on down keeps the rest of the
     * gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initVelocityTrackerIfNotExists();
        velocityTracker.addMovement(event);
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                touchDownY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollAnimator != null && scrollAnimator.isRunning()) {
                    scrollAnimator.cancel();

                }
                int deltaY = y - lastY; // >0 手指向下  <0 手指向上

                // A downward finger move (positive delta) lowers the offset toward 0 (open), and
                // an upward move raises it toward scrollRange.
                scrollBy(0, -deltaY);

                // Once fully collapsed while moving up, the event is re-dispatched as a down so
                // the list starts its own gesture, and touchDispatched is cleared to allow the
                // next handoff back.
                if (getScrollY() == scrollRange && deltaY < 0) {
                    event.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(event);
                    touchDispatched = false;
                }

                lastY = y;

                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                // A release at the down position settles nothing. A drag of more than 50 dp up
                // collapses and more than 50 dp down opens; shorter drags return to openState. If
                // 50 dp is 150 px, a touch down at 900 and released at 700 collapses.
                if (touchDownY - y != 0) {
                    if (touchDownY - y > DensityUtil.dip2px(context, 50)) {
                        settleWithVelocity(false, velocityY);
                    } else if (y - touchDownY > DensityUtil.dip2px(context, 50)) {
                        settleWithVelocity(true, velocityY);
                    } else {
                        settleWithVelocity(openState, velocityY);
                    }

                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clamps every scroll of this layout. It refreshes contentHeight and, unless skipNextScroll
     * lets one call pass unclamped, limits y to 0..scrollRange and forces 0 while bottomList is
     * hidden. It scrolls only when the value changed, then sets isScrollAtTop when the offset
     * equals scrollRange.
     */
    @Override
    public void scrollTo(int x, int y) {
        setContentHeight(0);
        if (skipNextScroll) {
            super.scrollTo(x, y);
            skipNextScroll = false;
            isScrollAtTop = false;
            return;
        }
        if (y < 0) {
            y = 0;
        }
        if (bottomList.getVisibility() != View.VISIBLE) {
            y = 0;
        }
        if (y > scrollRange) {
            y = scrollRange;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }

        if (getScrollY() == scrollRange) {
            isScrollAtTop = true;
        } else {
            isScrollAtTop = false;
        }

    }

}
