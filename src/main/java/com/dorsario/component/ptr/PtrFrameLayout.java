/*
 * Moves a header and one content view down together as the finger pulls, and drives a status cycle
 * INIT, PREPARE, LOADING, COMPLETE, back to INIT. dispatchTouchEvent turns moves into an offset
 * that onLayout applies to both children. Reaching or releasing past the refresh distance calls
 * startRefresh, which notifies the PtrHandler. refreshComplete later closes the header through a
 * delayed animation. Subclasses follow along through the three empty protected hooks:
 * onPositionChange, onStatusChange and onRefreshResult.
 */
package com.dorsario.component.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull to refresh around one content view (the last child; a first child of two is the header).
 * Pulling the content down while the handler allows it moves content and header down; releasing
 * past the header's height (or reaching it, with setPullToRefresh(true)) starts the refresh
 * through PtrHandler.onRefreshBegin. refreshComplete() closes the header again after the
 * close duration.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** Results of refreshComplete(int). */
    public static final int REFRESH_FAILED = 2;
    public static final int REFRESH_SUCCEEDED = 1;

    /**
     * Finger travel is divided by this, so a 170 px drag moves the content 100 px.
     */
    private static final float RESISTANCE = 1.7f;

    protected View mHeaderView;
    protected View mContent;
    private PtrHandler mPtrHandler;
    private byte mStatus = PTR_STATUS_INIT;
    /**
     * This is the current pull distance in pixels. setOffset keeps it at 0 or above, and onLayout
     * shifts both children by it.
     */
    private int mOffset;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mPullToRefresh;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private int mMode;
    private int mPagingTouchSlop;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is doubled here and halved again in dispatchTouchEvent, so the default drag
        // threshold equals the platform's scaled touch slop.
        mPagingTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    /** A header view replacing the current one. */
    public void setHeaderView(View header) {
        // mHeaderView is assigned before addView, so onViewAdded does not take the new header for
        // the content. It sits at index 0, behind the content.
        if (mHeaderView != null) removeView(mHeaderView);
        mHeaderView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getContentView() {
        return mContent;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    public void setKeepHeader(boolean keep) {
        setKeepHeaderWhenRefresh(keep);
    }

    /** true: the refresh starts as soon as the pull reaches the header's height. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    /** How long the header stays after refreshComplete before it closes, in ms. */
    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setPagingTouchSlop(int slop) {
        mPagingTouchSlop = slop;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return mStatus;
    }

    public int getOffsetToRefresh() {
        int h = mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0;
        // Until the header has a measured height, 60 dp is used instead; that is 180 px at density
        // 3.0.
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    /** Finds header and content again, after children were added in code. */
    public void initViews() {
        findViews();
    }

    private void findViews() {
        int count = getChildCount();
        if (count == 0) return;
        mContent = getChildAt(count - 1);
        // The last child is the content. The first becomes the header only when there are at least
        // two children and no header was set.
        if (count > 1 && mHeaderView == null) mHeaderView = getChildAt(0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every non-header child added becomes the content, so the last one added wins.
        if (child != mHeaderView) mContent = child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                // The header gets an unspecified height and so takes its natural height. The
                // content gets exactly the padded frame size.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                int h = child.getMeasuredHeight();
                // The header's bottom edge sits at the content's top, so at offset 0 the header
                // lies wholly above the padded top.
                child.layout(left, top + mOffset - h, left + child.getMeasuredWidth(), top + mOffset);
            } else {
                child.layout(left, top + mOffset, left + child.getMeasuredWidth(), top + mOffset + child.getMeasuredHeight());
            }
        }
    }

    private void setOffset(int offset) {
        // Negative offsets from upward moves are clamped to 0. A relayout then repositions the
        // children, and the hook receives the clamped value.
        mOffset = Math.max(0, offset);
        requestLayout();
        invalidate();
        onPositionChange(mOffset);
    }

    /** For headers that follow the pull: called on every change of the pull distance. */
    protected void onPositionChange(int offset) {
    }

    /** For headers that show the state: called on every status change. */
    protected void onStatusChange(byte status) {
    }

    private void setStatus(byte status) {
        mStatus = status;
        onStatusChange(status);
    }

    private void animateTo(int target, int duration) {
        // A running animation is cancelled first so that two animators never drive the offset at
        // once.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        mAnimator.start();
    }

    private boolean canRefresh() {
        // With no handler or no content, every pull may start a refresh.
        return mPtrHandler == null || mContent == null || mPtrHandler.checkCanRefresh(this, mContent, mHeaderView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null) return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // A drag starts only after the finger has moved down from the DOWN point by more
                // than half the slop, not while loading, and only if the handler agrees. With a
                // slop of 16 that is more than 8 px.
                if (!mDragging && mStatus != PTR_STATUS_LOADING && ev.getY() - mDownY > mPagingTouchSlop / 2f && canRefresh()) {
                    mDragging = true;
                    setStatus(PTR_STATUS_PREPARE);
                }
                if (mDragging) {
                    // The integer cast truncates each step, so a move under 1.7 px adds nothing.
                    setOffset(mOffset + (int) (dy / RESISTANCE));
                    if (mPullToRefresh && mOffset >= getOffsetToRefresh()) {
                        // Clearing mDragging here means later moves in the same gesture reach the
                        // children again.
                        mDragging = false;
                        startRefresh();
                    }
                    // While dragging, moves are consumed and not passed to the children.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= getOffsetToRefresh()) {
                        startRefresh();
                    } else {
                        // A release short of the refresh distance returns to INIT and slides back
                        // to 0.
                        setStatus(PTR_STATUS_INIT);
                        animateTo(0, mDurationToClose);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        setStatus(PTR_STATUS_LOADING);
        // With keep-header on, the header settles at its full height during loading; otherwise it
        // closes while loading goes on.
        animateTo(mKeepHeaderWhenRefresh ? getOffsetToRefresh() : 0, mDurationToClose);
        // The status is already LOADING here, so isRefreshing() is true inside the handler's
        // callback.
        if (mPtrHandler != null) mPtrHandler.onRefreshBegin(this);
    }

    /** Shows the header and starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        // autoRefresh is ignored while loading. Otherwise it animates from the current offset as
        // if the user had released.
        if (mStatus == PTR_STATUS_LOADING) return;
        startRefresh();
    }

    public void refreshComplete() {
        refreshComplete(REFRESH_SUCCEEDED);
    }

    /**
     * Ends the refresh with its result (REFRESH_SUCCEEDED or REFRESH_FAILED); the header closes
     * after the close-header duration.
     */
    public void refreshComplete(int result) {
        // The result hook runs before COMPLETE is set, so a header can show the result text first.
        onRefreshResult(result);
        setStatus(PTR_STATUS_COMPLETE);
        postDelayed(() -> {
            // If the status changed during the delay, for example because a new drag set PREPARE,
            // the close is skipped.
            if (mStatus != PTR_STATUS_COMPLETE) return;
            setStatus(PTR_STATUS_INIT);
            animateTo(0, mDurationToClose);
        }, mDurationToCloseHeader);
    }

    public void completeRefresh(int result) {
        refreshComplete(result);
    }

    /** For headers that show the result of the last refresh. */
    protected void onRefreshResult(int result) {
    }
}
