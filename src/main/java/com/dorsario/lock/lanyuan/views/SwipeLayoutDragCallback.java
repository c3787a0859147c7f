/*
 * Supplies the ViewDragHelper callbacks for SwipeLayout, reading its dragEdge, showMode, dragRange
 * and padding to decide which children may be grabbed and how far they may move. tryCaptureView
 * accepts only the surface view or a bottom view, and records whether the layout was closed at
 * that moment. The clamp methods bound each proposed position on the drag edge's axis and pin the
 * other axis to the padding. onViewPositionChanged keeps the surface and the current bottom view
 * in step and reports bounds and offsets back to the layout. onViewReleased passes the release
 * velocities to the listeners and then to processRelease.
 */
package com.dorsario.lock.lanyuan.views;

import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class SwipeLayoutDragCallback extends ViewDragHelper.Callback {
    final SwipeLayout swipeLayout;

    /**
     * Set by tryCaptureView at the start of each drag and read by onViewReleased, so the release
     * logic knows whether the drag began from the closed state. It starts as true.
     */
    boolean wasClosedOnCapture = true;

    SwipeLayoutDragCallback(SwipeLayout paramSwipeLayout) {
        super();
        swipeLayout = paramSwipeLayout;
    }


    /**
     * For the surface, Left keeps left within [paddingLeft, paddingLeft + dragRange] and Right
     * within [paddingLeft - dragRange, paddingLeft]. Example: with paddingLeft 0 and dragRange 200
     * under Left, a proposed 250 becomes 200, -30 becomes 0 and 120 is kept.
     */
    @Override
    public int clampViewPositionHorizontal(View paramView, int left,
                                           int dx) {
        int i;
        if (paramView == swipeLayout.getSurfaceView()) {
            switch (swipeLayout.dragEdge) {
                // Vertical drag edges lock the surface horizontally at the left padding.
                case Top:
                case Bottom:
                    return swipeLayout.getPaddingLeft();
                case Left:
                    if (left < swipeLayout.getPaddingLeft()) {
                        i = swipeLayout.getPaddingLeft();
                    } else if (left > swipeLayout.getPaddingLeft() + swipeLayout.dragRange) {
                        i = swipeLayout.getPaddingLeft() + swipeLayout.dragRange;
                    } else {
                        i = left;
                    }
                    break;
                case Right:
                    if (left > swipeLayout.getPaddingLeft()) {
                        i = swipeLayout.getPaddingLeft();
                    } else if (left
                            < swipeLayout.getPaddingLeft()
                            - swipeLayout.dragRange) {
                        i = swipeLayout.getPaddingLeft()
                                - swipeLayout.dragRange;
                    } else {
                        i = left;
                    }
                    break;
                default:
                    i = left;
                    break;
            }
            return i;
        } else if (swipeLayout.getCurrentBottomView() == paramView) {
            switch (swipeLayout.dragEdge) {
                case Top:
                case Bottom:
                    return swipeLayout.getPaddingLeft();
                case Left:
                    if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut) {
                        if (left > swipeLayout.getPaddingLeft()) {
                            return swipeLayout.getPaddingLeft();
                        }
                    }
                    return left;
                case Right:
                    // Example: with measured width 1080 and dragRange 200, a bottom view proposed
                    // at left 800 is held at 880.
                    if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut) {
                        if (left < swipeLayout.getMeasuredWidth()
                                - swipeLayout.dragRange) {
                            return swipeLayout.getMeasuredWidth()
                                    - swipeLayout.dragRange;
                        }
                    }
                    return left;
            }
            return left;
        }
        // Any child that is neither the surface nor the current bottom view keeps its proposed
        // left.
        return left;
    }

    /**
     * Bounds vertical positions in the same way. The surface stays within dragRange of the top
     * padding, downward for Top and upward for Bottom, and horizontal edges pin every child's top
     * to the padding.
     */
    @Override
    public int clampViewPositionVertical(View child, int top,
                                         int dy) {
        int result = top;
        final View surfaceView = swipeLayout.getSurfaceView();
        // Falls back to 0 when there is no surface view. It is read only in the branch for
        // children other than the surface.
        int surfaceViewTop = surfaceView == null ? 0 : surfaceView.getTop();
        if (child == swipeLayout.getSurfaceView()) {
            switch (swipeLayout.dragEdge) {
                case Top:
                    if (top < swipeLayout.getPaddingTop()) {
                        result = swipeLayout.getPaddingTop();
                    } else if (top > swipeLayout.getPaddingTop()
                            + swipeLayout.dragRange) {
                        result = swipeLayout.getPaddingTop()
                                + swipeLayout.dragRange;
                    }
                    break;
                // Example: with paddingTop 0 and dragRange 150, a proposed top of -200 becomes
                // -150, 20 becomes 0, and -80 is kept.
                case Bottom:
                    if (top < swipeLayout.getPaddingTop()
                            - swipeLayout.dragRange) {
                        result = swipeLayout.getPaddingTop()
                                - swipeLayout.dragRange;
                    } else if (top > swipeLayout.getPaddingTop()) {
                        result = swipeLayout.getPaddingTop();
                    }
                    break;
                case Left:
                case Right:
                    result = swipeLayout.getPaddingTop();
                    break;
            }
        } else {
            // Every child other than the surface reaches this branch, not only bottom views.
            switch (swipeLayout.dragEdge) {
                case Top:
                    if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut) {
                        if (top > swipeLayout.getPaddingTop()) {
                            result = swipeLayout.getPaddingTop();
                        }
                    } else {
                        // Outside PullOut, the limit is tested against where the surface would be
                        // after adding dy, not against the child's own top. The proposed top is
                        // kept unless that surface position falls outside the range.
                        if (surfaceViewTop + dy < swipeLayout.getPaddingTop()) {
                            result = swipeLayout.getPaddingTop();
                        } else if (surfaceViewTop + dy > swipeLayout.getPaddingTop()
                                + swipeLayout.dragRange) {
                            result = swipeLayout.getPaddingTop()
                                    + swipeLayout.dragRange;
                        }
                    }
                    break;
                case Bottom:
                    if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut) {
                        if (top < swipeLayout.getMeasuredHeight()
                                - swipeLayout.dragRange) {
                            result = swipeLayout.getMeasuredHeight()
                                    - swipeLayout.dragRange;
                        }
                    } else {
                        // Values exactly on the boundary also snap here, because the Bottom checks
                        // use >= and <= where the Top checks use strict comparisons.
                        if (surfaceViewTop + dy >= swipeLayout.getPaddingTop()) {
                            result = swipeLayout.getPaddingTop();
                        } else if (surfaceViewTop + dy <= swipeLayout.getPaddingTop()
                                - swipeLayout.dragRange) {
                            result = swipeLayout.getPaddingTop()
                                    - swipeLayout.dragRange;
                        }
                    }
                    break;
                case Left:
                case Right:
                    result = swipeLayout.getPaddingTop();
                    break;

            }
        }
        return result;
    }

    /**
     * Both drag-range methods return the same dragRange for any child and edge. The clamp methods,
     * not these values, keep movement on one axis.
     */
    @Override
    public int getViewHorizontalDragRange(View child) {
        return swipeLayout.dragRange;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return swipeLayout.dragRange;
    }

    /**
     * Runs after ViewDragHelper has already moved changedView by dx and dy.
     */
    @Override
    public void onViewPositionChanged(View changedView, int left,
                                      int top, int dx, int dy) {
        final View surfaceView = swipeLayout.getSurfaceView();
        // Without a surface there is nothing to keep in step, so no bounds or offsets are reported
        // either.
        if (surfaceView == null) {
            return;
        }
        View currentSwipeView = swipeLayout.getCurrentBottomView();
        // These bounds are read before the bottom-view branch lays the surface out again. After a
        // bottom-view drag they describe the surface before this step; after a surface drag they
        // already include the move.
        int evLeft = surfaceView.getLeft();
        int evRight = surfaceView.getRight();
        int evTop = surfaceView.getTop();
        int evBottom = surfaceView.getBottom();

        if (changedView == surfaceView) {
            // In PullOut mode the current bottom view is shifted by the same delta along the drag
            // axis, so it travels with the surface.
            if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut) {
                if (currentSwipeView != null) {
                    if (swipeLayout.dragEdge == SwipeLayout.DragEdge.Left || swipeLayout.dragEdge == SwipeLayout.DragEdge.Right) {
                        currentSwipeView.offsetLeftAndRight(dx);
                    } else {
                        currentSwipeView.offsetTopAndBottom(dy);
                    }
                }
            }
        } else if (swipeLayout.getBottomViews().contains(changedView)) {
            if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut) {
                // Both offsets can be applied because the clamps have already pinned the off-axis
                // position, leaving that delta at zero.
                surfaceView.offsetLeftAndRight(dx);
                surfaceView.offsetTopAndBottom(dy);
            } else {
                // In other modes the bottom view is put back at its computed rect, and the drag
                // delta is passed on to the surface instead.
                Rect rect = swipeLayout.computeBottomViewRect(swipeLayout.dragEdge);
                if (currentSwipeView != null) {
                    currentSwipeView.layout(rect.left, rect.top, rect.right, rect.bottom);
                }
                int newLeft = surfaceView.getLeft() + dx, newTop = surfaceView.getTop() + dy;
                // The surface may not pass its closed position. Example: for Left with paddingLeft
                // 0, a surface at left 10 dragged by dx -30 gives newLeft -20, which is raised to
                // 0.
                if (swipeLayout.dragEdge == SwipeLayout.DragEdge.Left && newLeft < swipeLayout.getPaddingLeft())
                    newLeft = swipeLayout.getPaddingLeft();
                else if (swipeLayout.dragEdge == SwipeLayout.DragEdge.Right && newLeft > swipeLayout.getPaddingLeft())
                    newLeft = swipeLayout.getPaddingLeft();
                else if (swipeLayout.dragEdge == SwipeLayout.DragEdge.Top && newTop < swipeLayout.getPaddingTop())
                    newTop = swipeLayout.getPaddingTop();
                else if (swipeLayout.dragEdge == SwipeLayout.DragEdge.Bottom && newTop > swipeLayout.getPaddingTop())
                    newTop = swipeLayout.getPaddingTop();
                // The surface is laid out at the layout's full measured width and height, starting
                // from the new origin.
                surfaceView.layout(newLeft, newTop,
                        newLeft + swipeLayout.getMeasuredWidth(),
                        newTop + swipeLayout.getMeasuredHeight());
            }
        }
        // Listeners receive the surface bounds first and then the offset with this step's deltas.
        // A redraw follows.
        swipeLayout.notifySurfaceBounds(evLeft, evTop, evRight, evBottom);
        swipeLayout.notifySwipeOffset(evLeft, evTop, dx, dy);
        swipeLayout.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {

        super.onViewReleased(releasedChild, xvel, yvel);
        for (SwipeLayout.SwipeListener l : swipeLayout.listeners) {
            l.onSwipeReleased(swipeLayout, xvel, yvel);
        }
        // Listeners see the raw release velocities before processRelease decides the final state,
        // using the closed flag recorded at capture.
        swipeLayout.processRelease(xvel, yvel, wasClosedOnCapture);
        swipeLayout.invalidate();
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        boolean result = child == swipeLayout.getSurfaceView()
                || swipeLayout.getBottomViews().contains(child);
        if (result) {
            // The status is sampled only when the capture succeeds, so a rejected touch keeps the
            // flag from the previous drag.
            wasClosedOnCapture = swipeLayout.getOpenStatus() == SwipeLayout.Status.Close;
        }
        return result;
    }
}
