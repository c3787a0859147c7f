/*
 * Lays out a row whose last child (the surface) covers its first child (the bottom view), and
 * moves the surface toward one edge to reveal it. Each onLayout measures dragRange from the bottom
 * view and puts both views back in the closed position. A ViewDragHelper, built in the constructor
 * with a SwipeLayoutDragCallback, handles touches: processRelease chooses open or close, and
 * settle either animates the move (computeScroll advances it each frame) or jumps straight to the
 * target. Listeners get offsets through notifySwipeOffset, and get onOpen or onClose through the
 * posted check in notifySurfaceBounds.
 */
package com.dorsario.lock.lanyuan.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides its surface (the last child) aside to show the views behind it (the other
 * children), dragged from one edge. SwipeLayoutDragCallback moves the views; this layout places
 * them, settles a released drag open or closed and tells its listeners.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Names the side where the bottom view is revealed: for Left, settle moves the surface right
     * by dragRange, and for Bottom it moves the surface up.
     */
    public enum DragEdge {Left, Right, Top, Bottom}

    /**
     * In PullOut the bottom view starts one dragRange outside the content and moves with the
     * surface; in LayDown it stays still under the surface.
     */
    public enum ShowMode {LayDown, PullOut}

    /**
     * getOpenStatus derives this from the surface position; Middle covers every position between
     * closed and fully open.
     */
    public enum Status {Middle, Open, Close}

    public interface SwipeListener {
        /**
         * This is the only method a listener must implement; the others default to doing nothing.
         */
        void onSwipeReleased(SwipeLayout layout, float xvel, float yvel);

        default void onOpen(SwipeLayout layout) {
        }

        default void onClose(SwipeLayout layout) {
        }

        default void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }
    }

    DragEdge dragEdge = DragEdge.Right;
    ShowMode showMode = ShowMode.PullOut;
    /**
     * Set to the bottom view's width for Left and Right, or its height for Top and Bottom, on each
     * layout; it stays 0 until a bottom view has been laid out, so open and closed are then the
     * same position.
     */
    int dragRange;
    final List<SwipeListener> listeners = new ArrayList<>();

    private final ViewDragHelper dragHelper;
    private boolean swipeEnabled = true;
    /**
     * The last status reported to listeners. It starts as Close, so the first layout of a closed
     * row fires no callback.
     */
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new SwipeLayoutDragCallback(this));
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public View getSurfaceView() {
        // The last child is the surface because a FrameLayout draws later children on top.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public List<View> getBottomViews() {
        List<View> views = new ArrayList<>();
        // Collects every child except the last; with a single child the list is empty.
        for (int i = 0; i < getChildCount() - 1; i++) {
            views.add(getChildAt(i));
        }
        return views;
    }

    public View getCurrentBottomView() {
        List<View> views = getBottomViews();
        // Only the first bottom view gets a size, a position and offsets.
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * Checks all four edges whatever dragEdge is. For example, with padding 0 and dragRange 120, a
     * surface left of 0 gives Close, -120 gives Open and -60 gives Middle.
     */
    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int left = surface.getLeft();
        int top = surface.getTop();
        if (left == getPaddingLeft() && top == getPaddingTop()) {
            return Status.Close;
        }
        if (left == getPaddingLeft() - dragRange || left == getPaddingLeft() + dragRange
                || top == getPaddingTop() - dragRange || top == getPaddingTop() + dragRange) {
            return Status.Open;
        }
        return Status.Middle;
    }

    /** Where the bottom view sits when the row is fully open from this edge. */
    Rect computeBottomViewRect(DragEdge edge) {
        // Starts at the padding origin, which is already the open place for Left and Top in
        // LayDown. For Right with width 400, padding 0 and a 120-wide bottom view, l = 400 - 0 -
        // 120 = 280, so the rect spans 280..400.
        int l = getPaddingLeft(), t = getPaddingTop();
        View bottom = getCurrentBottomView();
        int w = bottom == null ? 0 : bottom.getMeasuredWidth();
        int h = bottom == null ? 0 : bottom.getMeasuredHeight();
        switch (edge) {
            case Right:
                l = getMeasuredWidth() - getPaddingRight() - dragRange;
                break;
            case Bottom:
                t = getMeasuredHeight() - getPaddingBottom() - dragRange;
                break;
            default:
                break;
        }
        if (showMode == ShowMode.PullOut) {
            if (edge == DragEdge.Left) {
                // In PullOut the far edge of the view meets the padding edge plus dragRange; when
                // w equals dragRange this gives l = padding.
                l = getPaddingLeft() - w + dragRange;
            } else if (edge == DragEdge.Top) {
                t = getPaddingTop() - h + dragRange;
            }
        }
        return new Rect(l, t, l + w, t + h);
    }

    private Rect closedBottomRect() {
        // In LayDown the closed place equals the open place under the surface. PullOut moves it
        // one dragRange away, for example Right 280..400 becomes 400..520, just outside the
        // content.
        Rect rect = computeBottomViewRect(dragEdge);
        if (showMode == ShowMode.PullOut) {
            switch (dragEdge) {
                case Left:
                    rect.offset(-dragRange, 0);
                    break;
                case Right:
                    rect.offset(dragRange, 0);
                    break;
                case Top:
                    rect.offset(0, -dragRange);
                    break;
                case Bottom:
                    rect.offset(0, dragRange);
                    break;
            }
        }
        return rect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        View bottomView = getCurrentBottomView();
        if (bottomView != null) {
            // dragRange must be set before closedBottomRect, which reads it.
            dragRange = (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right)
                    ? bottomView.getMeasuredWidth() : bottomView.getMeasuredHeight();
            Rect rect = closedBottomRect();
            bottomView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
        if (surface != null) {
            // Every layout pass puts the surface back at the closed origin, so a relayout shows
            // the row closed.
            surface.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + surface.getMeasuredWidth(),
                    getPaddingTop() + surface.getMeasuredHeight());
            surface.setOnClickListener(new SwipeLayoutClickListener(this));
            surface.setOnLongClickListener(new SwipeLayoutLongClickListener(this));
        }
        // Runs the posted status check so that lastStatus follows the position set by this layout.
        notifySurfaceBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
    }

    /** Called with the surface's bounds before a move; reports open and close to the listeners. */
    void notifySurfaceBounds(int left, int top, int right, int bottom) {
        // Posting delays the check until later work on the UI thread has run, so it reads the
        // surface after the move. Each change between Open and Close reaches the listeners once,
        // and passing through Middle reaches them never.
        post(() -> {
            Status status = getOpenStatus();
            if (status == lastStatus || status == Status.Middle) {
                return;
            }
            lastStatus = status;
            for (SwipeListener l : listeners) {
                if (status == Status.Open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        });
    }

    void notifySwipeOffset(int left, int top, int dx, int dy) {
        for (SwipeListener l : listeners) {
            // Offsets are relative to the padding origin: with padding 0, a surface left of -60
            // reports (-60, 0).
            l.onUpdate(this, left - getPaddingLeft(), top - getPaddingTop());
        }
    }

    /** Opens on a fling towards the open side or past half the range, else closes. */
    void processRelease(float xvel, float yvel, boolean wasClosed) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        float velocity;
        int offset;
        // Turns velocity and offset around so that a positive value always points toward the open
        // side.
        switch (dragEdge) {
            case Left:
                velocity = xvel;
                offset = surface.getLeft() - getPaddingLeft();
                break;
            case Right:
                velocity = -xvel;
                offset = getPaddingLeft() - surface.getLeft();
                break;
            case Top:
                velocity = yvel;
                offset = surface.getTop() - getPaddingTop();
                break;
            default:
                velocity = -yvel;
                offset = getPaddingTop() - surface.getTop();
                break;
        }
        float minVelocity = dragHelper.getMinVelocity();
        // A fling faster than the minimum toward open always opens, and one away from it closes.
        // Otherwise the offset decides: with dragRange 120, a drag that began closed opens past
        // 30, and one that began open opens only past 90.
        boolean open = velocity > minVelocity || (velocity >= -minVelocity
                && offset > dragRange * (wasClosed ? 0.25f : 0.75f));
        if (open) {
            open(true);
        } else {
            close(true);
        }
    }

    public void open(boolean smooth) {
        settle(true, smooth);
    }

    public void close(boolean smooth) {
        settle(false, smooth);
    }

    private void settle(boolean open, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // The target is the padding origin when closing, and that origin moved one dragRange
        // toward the revealed side when opening.
        int left = getPaddingLeft(), top = getPaddingTop();
        if (open) {
            switch (dragEdge) {
                case Left:
                    left += dragRange;
                    break;
                case Right:
                    left -= dragRange;
                    break;
                case Top:
                    top += dragRange;
                    break;
                case Bottom:
                    top -= dragRange;
                    break;
            }
        }
        // smoothSlideViewTo returns false when the surface is already at the target. Then the
        // immediate branch runs with dx = dy = 0, and listeners still get the status check.
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            int dx = left - surface.getLeft(), dy = top - surface.getTop();
            surface.offsetLeftAndRight(dx);
            surface.offsetTopAndBottom(dy);
            View bottom = getCurrentBottomView();
            if (bottom != null && showMode == ShowMode.PullOut) {
                // In PullOut the bottom view moves by the same amount, so it stays beside the
                // surface.
                bottom.offsetLeftAndRight(dx);
                bottom.offsetTopAndBottom(dy);
            }
            notifySurfaceBounds(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom());
            invalidate();
        }
    }

    void onSurfaceClick() {
        // A tap on an open or half-open row closes it instead of clicking it.
        if (getOpenStatus() != Status.Close) {
            close(true);
        } else {
            performClick();
        }
    }

    void onSurfaceLongClick() {
        performLongClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            // When swiping is disabled the layout never intercepts, so children receive the
            // touches.
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Consumes every event, so the drag helper sees the whole gesture from down to up.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Moves the surface one step of the smooth slide, then asks for the next frame until
        // settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
