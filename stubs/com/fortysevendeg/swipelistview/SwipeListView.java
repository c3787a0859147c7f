// Stand-in for the 47deg android-swipelistview library's SwipeListView, which no registry serves.
// A ListView whose rows can be swiped open to show the view behind them; this stand-in keeps the
// list behaviour and the calls the app makes: the listener, the left offset of an opened row,
// closing a row again (the row's front view slides back and the listener hears onClosed) and
// removing a row (the listener hears onDismiss).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {

    private SwipeListViewListener listener;
    private float offsetLeft;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    /** How far, in pixels, an opened row's front view stays from the left edge. */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /** Slides the row at the adapter position back shut. */
    public void closeAnimate(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row != null) {
            row.animate().translationX(0).start();
        }
        if (listener != null) {
            listener.onClosed(position, false);
        }
    }

    /** Slides every opened row back shut. */
    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTranslationX() != 0) {
                closeAnimate(getFirstVisiblePosition() + i);
            }
        }
    }

    /** A tap on a row's front view: the listener hears onClickFrontView, as the library's touch handling does. */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (listener != null) {
            listener.onClickFrontView(position);
        }
        return super.performItemClick(view, position, id);
    }

    /** Removes the row at the adapter position: the listener's onDismiss takes it out of the data. */
    public void removeItem(int position) {
        if (listener != null) {
            listener.onDismiss(new int[]{position});
        }
    }
}
