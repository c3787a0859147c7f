/*
 * A FrameLayout whose only change widens the protected measureChild to public, so other code can
 * measure a child against given parent specs.
 */
package com.dorsario.lock.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MeasureLayout extends FrameLayout {
    public MeasureLayout(Context context) {
        this(context, null);
    }

    public MeasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec,
                             int parentHeightMeasureSpec) {
        // Only delegates, so the measuring itself is the inherited one.
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }
}
