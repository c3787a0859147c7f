/*
 * A ScrollView that lets its first registered listener drive a pull gesture. Moves are passed as
 * step offsets to onDrag, and a positive answer makes the view keep the touch instead of
 * scrolling. Lifting the finger calls onPullRelease, whose result says whether a return movement
 * is still running. Moves that are more horizontal than vertical are not intercepted, so children
 * keep their sideways swipes, and every listener hears scroll changes. The flags dragging,
 * pullStarted, beingGoBack and releaseHandled are shared across the touch callbacks;
 * dispatchTouchEvent runs before the other two.
 */
package com.dorsario.lock.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomScrollView extends ScrollView {
    /**
     * Position of the previous event. onTouchEvent updates it on every move, so onDrag gets the
     * step since the last move, not since the press.
     */
    private float lastTouchX,lastTouchY;
    private List<ScrollListener> mListeners;
    /**
     * True while a return movement is reported as running, either by onPullRelease or by
     * setBeingGoBack. While set, onTouchEvent consumes touches and a new press starts a pull.
     */
    private boolean beingGoBack;
    private boolean dragging;
    private boolean pullStarted;
    /**
     * Set when dispatchTouchEvent has already called onPullRelease for this release, so
     * onTouchEvent does not call it a second time.
     */
    private boolean releaseHandled;

    public CustomScrollView(final Context context) {
        this(context, null);
    }

    public CustomScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A listener already in the list, as judged by equals, is not added again. Only the listener
     * at index 0 gets drag and pull callbacks.
     */
    public void addListener(final ScrollListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(final ScrollListener listener) {
        if (mListeners == null || mListeners.size() == 0) {
            return;
        }
        mListeners.remove(listener);
    }

    /**
     * Removes only EmptyScrollListener instances; all other listeners stay registered.
     */
    public void clearListeners() {
        if (mListeners != null && mListeners.size() > 0) {
            Iterator<ScrollListener> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                ScrollListener listener = iterator.next();
                if (listener instanceof EmptyScrollListener) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // dispatchTouchEvent sees the release before any child or onTouchEvent does, so a
                // pull started on press is released here whichever view then receives the event.
                releaseHandled = false;
                if (pullStarted) {
                    if (mListeners != null && mListeners.size() > 0) {
                        beingGoBack = mListeners.get(0).onPullRelease();
                        releaseHandled = true;
                    }
                }
                pullStarted = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                // The outer test also admits a view scrolled to the top, but onPullStart fires
                // only when beingGoBack is set, that is, when a press interrupts a running return.
                if (getScrollY() == 0 || beingGoBack) {
                    if (beingGoBack) {
                        pullStarted = true;
                        if (mListeners != null && mListeners.size() > 0)
                            mListeners.get(0).onPullStart();
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX(), y = ev.getY();
                final float xDiff = x - lastTouchX, yDiff = y - lastTouchY;
                // Comparing squares compares magnitudes without abs. A move of dx=30, dy=10 gives
                // 900 > 100, so the event is left to the child.
                if (xDiff * xDiff > yDiff * yDiff) {
                    //防止子View的水平滑动
                    return false;
                }

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mListeners != null && mListeners.size() > 0) {
            for(ScrollListener listener : mListeners) {
                listener.onScrolled(this, l, t, oldl, oldt);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction()& MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX(), y = ev.getY();
                if (mListeners != null && mListeners.size() > 0) {
                    // Calculate the distance moved
                    int pullResult = mListeners.get(0).onDrag(x - lastTouchX, y - lastTouchY);
                    // A positive onDrag result means the listener took the move, so the view marks
                    // itself dragging and ends any return state. Zero or negative leaves scrolling
                    // to ScrollView.
                    if (pullResult > 0) {
                        dragging = true;
                        beingGoBack = false;
                    }else {
                        dragging = false;
                    }
                }
                lastTouchX = x;
                lastTouchY = y;

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Fallback release for a gesture that dispatchTouchEvent did not release, such as
                // a drag that began without a pull start. beingGoBack takes the listener's answer.
                if (!releaseHandled && (dragging || beingGoBack || pullStarted)) {
                    if (mListeners != null && mListeners.size() > 0) {
                        beingGoBack = mListeners.get(0).onPullRelease();
                    }
                }

                pullStarted = false;
                dragging = false;

                break;
            }
        }

        // Because of short-circuiting, super.onTouchEvent does not run while dragging or
        // returning, so the content does not scroll during a pull.
        if (beingGoBack || dragging || super.onTouchEvent(ev)) {
            return true;
        }

        return false;
    }

    /**
     * Lets the owner mark a return movement as running or finished from outside the touch flow.
     */
    public void setBeingGoBack(boolean beingGoBack) {
        this.beingGoBack = beingGoBack;
    }

    /**
     * onDrag returns a positive value to claim a move, and onPullRelease returns true while a
     * return movement follows the release.
     */
    public interface ScrollListener {

        int onDrag(float xDiff, float yDiff);

        void onPullStart();

        boolean onPullRelease();

        void onScrolled(ScrollView view, int source, int src2, int src3, int src4);
    }

    /**
     * Ignores every callback, never claims a move and reports no return. clearListeners removes
     * exactly these.
     */
    public static class EmptyScrollListener implements  ScrollListener {

        @Override
        public int onDrag(float xDiff, float yDiff) { return 0;}

        @Override
        public void onPullStart() {}

        @Override
        public boolean onPullRelease() { return false;}

        @Override
        public void onScrolled(ScrollView view, int source, int src2, int src3, int src4) {}

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CustomScrollView) {
                return true;
            }
            return super.equals(obj);
        }
    }

}
