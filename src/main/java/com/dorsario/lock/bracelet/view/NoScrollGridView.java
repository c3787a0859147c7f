/*
 * A GridView that never scrolls: move events are swallowed, and unbounded or AT_MOST height specs
 * are swapped for a very large AT_MOST height, so the grid measures to the full height of all its
 * rows.
 */
package com.dorsario.lock.bracelet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 禁止gridview滚动
 */

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    /**
     * Returns true for every ACTION_MOVE without passing it to GridView, so drags never reach the
     * scrolling logic. Down, up and other events are dispatched normally, so item taps still work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return ev.getAction() == MotionEvent.ACTION_MOVE ||
                super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // EXACTLY specs are positive ints and are kept. AT_MOST specs have the sign bit set, and
        // an UNSPECIFIED spec of size 0 is 0, so both take the else branch. Integer.MAX_VALUE >> 2
        // is the largest size that fits in a MeasureSpec.
        if(heightMeasureSpec > 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }

    }
}
