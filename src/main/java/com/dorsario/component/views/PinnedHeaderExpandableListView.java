/*
 * An ExpandableListView that paints one extra header view, supplied by an OnHeaderUpdateListener,
 * over the top of the list for the group now at the top. The view registers itself as its own
 * scroll listener. Each scroll calls refreshHeader, which rebinds the header and slides it upward
 * as the next group's row arrives. The header is measured and laid out here without being added as
 * a child. dispatchDraw paints it after the rows, and dispatchTouchEvent takes touches within its
 * vertical range, clicking a clickable header child or toggling the group under the touch.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import app.util.AppLogger;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class PinnedHeaderExpandableListView extends ExpandableListView
        implements AbsListView.OnScrollListener {

    /**
     * Read once when the class loads; gates the debug log in refreshHeader.
     */
    private static final boolean DEBUG = Logger.isDebug();
    private AbsListView.OnScrollListener customScrollListener;
    /**
     * When false, releasing a touch on the header never expands or collapses a group.
     */
    protected boolean groupClickable = true;
    private View headerView;
    private int headerHeight;
    private int headerWidth;
    private OnHeaderUpdateListener headerUpdateListener;
    /**
     * Set on ACTION_DOWN inside the header, so ACTION_UP toggles a group only when the press also
     * began there.
     */
    private boolean headerPressed = false;
    /**
     * Header child hit at ACTION_DOWN; a click fires only if ACTION_UP lands on the same view.
     */
    private View touchedView;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        initView();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    /**
     * Checks only the direct children of v, from the last index to the first, mapping each index
     * through this list's drawing order when that is enabled. Returns the first clickable child
     * containing the point, or v itself when none matches or v is not a ViewGroup.
     */
    private View findClickedView(View v, int x, int y) {

        if (!(v instanceof ViewGroup)) {
            return v;
        }

        View clickedView = null;
        ViewGroup vg = (ViewGroup) v;
        int childCount = vg.getChildCount();
        boolean childDrawingOrderEnabled = isChildrenDrawingOrderEnabled();
        for (int i = childCount - 1; i >= 0; i--) {

            int childIndex = childDrawingOrderEnabled ? getChildDrawingOrder(
                    childCount, i) : i;
            View child = vg.getChildAt(childIndex);
            if (isPointInClickableView(child, x, y)) {
                clickedView = child;
                break;
            }
        }

        return clickedView != null ? clickedView : v;
    }

    /**
     * All four edges count as inside.
     */
    private boolean isPointInClickableView(View child, int x, int y) {
        return child.isClickable() && y >= child.getTop()
                && y <= child.getBottom() && x >= child.getLeft()
                && x <= child.getRight();
    }

    protected void refreshHeader() {

        if (headerView == null) {
            return;
        }

        int firstVisiblePos = getFirstVisiblePosition();
        long pos = getExpandableListPosition(firstVisiblePos);

        int firstVisibleGroupPos = getPackedPositionGroup(pos);
        // The group of the row after the first visible one shows whether a new group starts
        // directly beneath it.
        long pos1 = getExpandableListPosition(firstVisiblePos + 1);
        int nextGroupPos = getPackedPositionGroup(pos1);

        if (DEBUG) {
            AppLogger.d("PinnedHeaderExpandableListView", "refreshHeader firstVisibleGroupPos="
                    + firstVisibleGroupPos);
        }

        if (nextGroupPos == firstVisibleGroupPos + 1) {

            View nextGroupView = this.getChildAt(1);
            if (nextGroupView == null) {
                AppLogger.w("PinnedHeaderExpandableListView", "Warning : refreshHeader getChildAt(1)=null");
                return;
            }

            // The header is shifted up by the overlap: height 60 and a next-row top of 40 give top
            // 20, so it is laid out from -20 to 40.
            if (nextGroupView.getTop() <= headerHeight) {
                int top = headerHeight - nextGroupView.getTop();
                headerView.layout(0, -top, headerWidth, headerHeight - top);
            } else {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        } else {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }

        // Runs on every refresh, so the listener can rebind the single header view to the current
        // group.
        if (headerUpdateListener != null) {
            headerUpdateListener.onHeaderUpdated(headerView, firstVisibleGroupPos);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after the rows so it covers them.
        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int itemPosition = this.pointToPosition(x, y);

        // Only the vertical range is tested, and returning true consumes every event in it, so
        // rows under the header never see them.
        if (headerView != null && headerView.getVisibility() == View.VISIBLE && y >= headerView.getTop() && y <= headerView.getBottom()) {

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchedView = findClickedView(headerView, x, y);
                headerPressed = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                View currentView = findClickedView(headerView, x, y);

                // A click on the same header child wins. Otherwise, if groups are clickable, the
                // group of the row under the touch point is toggled, but only when ACTION_DOWN
                // also landed on the header.
                if (currentView == touchedView && touchedView.isClickable()) {
                    touchedView.performClick();
                    invalidate(new Rect(0, 0, headerWidth, headerHeight));
                } else if (groupClickable) {
                    int groupPos = getPackedPositionGroup(getExpandableListPosition(itemPosition));

                    if (groupPos != -1 && headerPressed) {
                        if (isGroupExpanded(groupPos)) {
                            collapseGroup(groupPos);
                        } else {
                            expandGroup(groupPos);
                        }
                    }
                }
                headerPressed = false;
            }
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (headerView == null) {
            return;
        }

        // Keeps the top set by refreshHeader, which may be negative, while restoring the cached
        // width and height.
        int headerTop = headerView.getTop();
        headerView.layout(0, headerTop, headerWidth, headerHeight + headerTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView == null) {
            return;
        }

        // Measured with the list's own specs; the cached size drives layout, sliding and
        // invalidation.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Skips the header update while the list is empty.
        if (totalItemCount > 0) {
            refreshHeader();
        }

        if (customScrollListener != null) {
            customScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (customScrollListener != null) {
            customScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Use this instead of setOnScrollListener, which would replace this view's own listener and
     * stop the header from tracking scrolls.
     */
    public void setCustomOnScrollListener(OnScrollListener listener) {
        customScrollListener = listener;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener,
                                        boolean clickable) {
        groupClickable = clickable;
        super.setOnGroupClickListener(listener);
    }

    public void setOnHeaderUpdateListener(
            OnHeaderUpdateListener headerUpdateListener) {
        this.headerUpdateListener = headerUpdateListener;
        // A null listener removes the pinned header and clears its cached size.
        if (headerUpdateListener == null) {
            headerView = null;
            headerWidth = headerHeight = 0;
            return;
        }

        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int firstVisibleGroupPos = getPackedPositionGroup(pos);
        // getHeaderView is asked only here; later scrolls reuse this view and call only
        // onHeaderUpdated.
        headerView = headerUpdateListener.getHeaderView(firstVisibleGroupPos);
        headerUpdateListener.onHeaderUpdated(headerView, firstVisibleGroupPos);
        // The layout request gets the new header measured and placed before it is drawn.
        requestLayout();
        postInvalidate();
    }

    public interface OnHeaderUpdateListener {
        View getHeaderView(int groupPosition);

        void onHeaderUpdated(View headerView, int groupPosition);
    }

}
