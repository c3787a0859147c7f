/*
 * A linear layout that, when its flag is cleared, takes every touch event for itself, so none of
 * its children receive taps.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ChildClickableLinearLayout extends LinearLayout {
    private boolean childClickable = true;//子View默认可点击

    public ChildClickableLinearLayout(Context context) {
        super(context);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ChildClickableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting from the first event onward sends the whole gesture to this layout's own
        // onTouchEvent instead of to its children.
        return !childClickable;
    }

    /**
     * 是否允许子View点击
     * true  允许
     * false 不允许
     */
    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }
}
