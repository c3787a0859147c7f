/*
 * Scrolls a row of adapter views sideways and keeps views only for the items that overlap the
 * visible width. Gestures and a Scroller move the requested offset mNextX and then request a
 * layout. onLayout clamps that offset to 0..mMaxX, moves children that slid off either side into
 * per-type queues, adds new children from the adapter on the right and on the left, and lays them
 * out starting at mDisplayOffset. While the Scroller is still running, a runnable is posted after
 * each pass, and the fling state drops back to idle once the Scroller stops. Layout does nothing
 * until setAdapter has set an adapter and built the type queues.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list laid out from left to right: only the visible items have views (recycled per view
 * type), dragging and flinging scroll it, a tap clicks the item under it, and scroll-state
 * changes (idle, touch scroll, fling) are reported.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * The listener is called only when the state really changes.
     */
    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    GestureDetector mGestureDetector;
    /**
     * When this is set, the next layout rebuilds every child but keeps the scroll offset, then
     * clears the flag.
     */
    boolean dataChanged;
    boolean lowDataNotified;

    private ListAdapter mAdapter;
    private final DataSetObserver mDataObserver = new HorizontalListViewDataObserver(this);
    private final Scroller mFlingTracker;
    /**
     * One queue of detached views per adapter view type, indexed by getItemViewType and rebuilt by
     * setAdapter.
     */
    private final List<LinkedList<View>> mRemovedViewsCache = new ArrayList<>();
    /**
     * The adapter positions of the first and last child; both are -1 when there are no children.
     */
    private int mLeftViewAdapterIndex;
    private int mRightViewAdapterIndex;
    /**
     * mCurrentX is the offset the children were last laid out at; mNextX is the offset asked for
     * by gestures or the scroller and applied on the next layout.
     */
    private int mCurrentX;
    private int mNextX;
    /**
     * The largest allowed offset. It stays at Integer.MAX_VALUE until the last item has been
     * added, then becomes the content width minus the view width, never below 0.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * The left position of the first child inside the padding; it is 0 or negative while that
     * child is partly scrolled off.
     */
    private int mDisplayOffset;
    private View mPressedChild;
    private OnScrollStateChangedListener mScrollStateListener;
    private OnScrollStateChangedListener.ScrollState mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlingTracker = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or smooth scroll and marks the child under the
                // finger as pressed.
                mFlingTracker.forceFinished(true);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
                unpressTouchedChild();
                mPressedChild = childAt(e.getX(), e.getY());
                if (mPressedChild != null) mPressedChild.setPressed(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                unpressTouchedChild();
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                // GestureDetector gives the distance since the previous event, positive when the
                // finger moves left, so the content offset grows as the finger moves left.
                mNextX += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a leftward fling has a negative vx but must
                // raise the offset; the scroller is bounded to 0..mMaxX.
                mFlingTracker.fling(mNextX, 0, (int) -vx, 0, 0, mMaxX, 0, 0);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                unpressTouchedChild();
                View child = childAt(e.getX(), e.getY());
                if (child != null && getOnItemClickListener() != null) {
                    // Children are in adapter order starting at mLeftViewAdapterIndex, so child
                    // index 2 with a left index of 5 is position 7.
                    int position = mLeftViewAdapterIndex + indexOfChild(child);
                    performItemClick(child, position, mAdapter.getItemId(position));
                }
                return true;
            }
        });
        setOnTouchListener(new HorizontalListViewTouchListener(this));
    }

    /**
     * A hit test in this view's coordinates: it returns the first child whose bounds hold the
     * point, or null.
     */
    private View childAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) return child;
        }
        return null;
    }

    void unpressTouchedChild() {
        if (mPressedChild != null) {
            mPressedChild.setPressed(false);
            mPressedChild = null;
        }
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mScrollStateListener = listener;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        // The listener hears only real changes, but the state is stored either way.
        if (state != mScrollState && mScrollStateListener != null) {
            mScrollState = state;
            mScrollStateListener.onScrollStateChanged(state);
        }
        mScrollState = state;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mDataObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mDataObserver);
        // The queues are rebuilt for the new adapter's view type count, so views kept for the old
        // adapter are dropped.
        mRemovedViewsCache.clear();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getViewTypeCount(); i++) mRemovedViewsCache.add(new LinkedList<View>());
        }
        reset();
    }

    /** Back to the start: no views, scrolled to 0. */
    void reset() {
        // -1 means no children; fillList moves these to 0 and -1 before it adds the first view.
        mLeftViewAdapterIndex = -1;
        mRightViewAdapterIndex = -1;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Selection is not supported: there is no selected view, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return mLeftViewAdapterIndex;
    }

    @Override
    public int getLastVisiblePosition() {
        return mRightViewAdapterIndex;
    }

    public View getLeftmostChild() {
        return getChildAt(0);
    }

    public View getRightmostChild() {
        return getChildAt(getChildCount() - 1);
    }

    /** Scrolls smoothly so that x is the left edge. */
    public void scrollTo(int x) {
        // Starts from the pending offset mNextX, so a scroll requested before the next layout is
        // not lost. It is reported as a fling so that onLayout reports idle when it ends.
        mFlingTracker.startScroll(mNextX, 0, x - mNextX, 0);
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only on a move the detector consumed, so a tap still reaches a child while a
        // drag takes over the gesture.
        return mGestureDetector.onTouchEvent(ev) && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        // Lifting the finger clears the press. Idle is reported here only if no fling is running;
        // otherwise onLayout reports it when the fling ends.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            unpressTouchedChild();
            if (mFlingTracker.isFinished()) setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) return;
        // After an adapter data change the children are rebuilt from scratch, but the old offset
        // is restored so the list refills at the same place.
        if (dataChanged) {
            int oldX = mCurrentX;
            reset();
            mNextX = oldX;
            dataChanged = false;
        }
        // Moves a running fling or smooth scroll on to its current position.
        if (mFlingTracker.computeScrollOffset()) mNextX = mFlingTracker.getCurrX();
        // Clamps the offset to the scrollable range and stops the scroller at either end.
        if (mNextX < 0) {
            mNextX = 0;
            mFlingTracker.forceFinished(true);
        }
        if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mFlingTracker.forceFinished(true);
        }
        // dx is how far the children move in this pass, negative when scrolling toward later
        // items. For example, a current offset of 100 and a next offset of 130 give dx = -30.
        int dx = mCurrentX - mNextX;
        removeNonVisibleChildren(dx);
        fillList(dx);
        positionChildren(dx);
        mCurrentX = mNextX;
        // While the scroller still runs, a runnable is posted; once it has stopped, a fling state
        // falls back to idle.
        if (!mFlingTracker.isFinished()) {
            post(new HorizontalListViewLayoutRunnable(this));
        } else if (mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private void removeNonVisibleChildren(int dx) {
        View child = getLeftmostChild();
        // A child leaves on the left once its right edge, after moving by dx, is at or left of 0.
        // Its width is added to mDisplayOffset so the children that remain keep their place.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            recycle(mLeftViewAdapterIndex, child);
            removeViewInLayout(child);
            mLeftViewAdapterIndex++;
            child = getLeftmostChild();
        }
        child = getRightmostChild();
        // On the right, a child leaves once its left edge, after moving by dx, reaches the view
        // width.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycle(mRightViewAdapterIndex, child);
            removeViewInLayout(child);
            mRightViewAdapterIndex--;
            child = getRightmostChild();
        }
    }

    private void fillList(int dx) {
        View right = getRightmostChild();
        // edge is the right edge of the last child before this pass's move, so edge + dx is where
        // a new view would start.
        int edge = right != null ? right.getRight() : 0;
        if (mLeftViewAdapterIndex < 0) mLeftViewAdapterIndex = 0;
        // With no children, the right index sits just before the left one, so the first view added
        // is the item at the left index.
        if (mRightViewAdapterIndex < mLeftViewAdapterIndex - 1) mRightViewAdapterIndex = mLeftViewAdapterIndex - 1;
        while (edge + dx < getWidth() && mRightViewAdapterIndex + 1 < mAdapter.getCount()) {
            mRightViewAdapterIndex++;
            View child = obtain(mRightViewAdapterIndex);
            addAndMeasure(child, -1);
            edge += child.getMeasuredWidth();
            if (mRightViewAdapterIndex == mAdapter.getCount() - 1) {
                // Adding the last item makes the full content width known. For example, a current
                // offset of 0, an edge of 1500 and a width of 1080 give mMaxX = 420; when the
                // content fits inside the view, mMaxX is 0.
                mMaxX = Math.max(0, mCurrentX + edge - getWidth());
            }
        }
        View left = getLeftmostChild();
        int leftEdge = left != null ? left.getLeft() : 0;
        // Earlier items are added on the left while a gap shows before the first child.
        // mDisplayOffset moves left by each added width so the existing children keep their place.
        while (leftEdge + dx > 0 && mLeftViewAdapterIndex > 0) {
            mLeftViewAdapterIndex--;
            View child = obtain(mLeftViewAdapterIndex);
            addAndMeasure(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private View obtain(int position) {
        int type = mAdapter.getItemViewType(position);
        // A queued view of the same type is reused when there is one; a type outside the queue
        // range gets no convert view.
        View convert = type >= 0 && type < mRemovedViewsCache.size() ? mRemovedViewsCache.get(type).poll() : null;
        return mAdapter.getView(position, convert, this);
    }

    private void recycle(int position, View child) {
        int type = mAdapter.getItemViewType(position);
        // A view whose type has no queue is not kept.
        if (type >= 0 && type < mRemovedViewsCache.size()) mRemovedViewsCache.get(type).offer(child);
    }

    private void addAndMeasure(View child, int index) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // The default parameters are natural width and full height.
        if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addViewInLayout(child, index, lp, true);
        // The height is forced to the inner height. The width is exact only for a positive pixel
        // width; otherwise, which covers both MATCH_PARENT and WRAP_CONTENT, the child chooses its
        // own width.
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private void positionChildren(int dx) {
        if (getChildCount() == 0) return;
        // The move is applied once, to the first child's left edge; each following child is placed
        // right after the one before it, shifted by the left padding.
        mDisplayOffset += dx;
        int left = mDisplayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int l = left + getPaddingLeft();
            child.layout(l, getPaddingTop(), l + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }
}
