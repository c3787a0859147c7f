/*
 * Scroll view that stretches its content to at least its own height.
 */
package com.dorsario.lock.pass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PassScrollView extends ScrollView {

    public PassScrollView(Context context) {
        super(context);
    }

    public PassScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 内容不足一屏时拉伸到与自身等高
        View mContent = getChildAt(0);
        // Requires a child at index 0. The width keeps the spec this view was given; only the
        // height becomes exact.
        if(mContent.getMeasuredHeight()<getMeasuredHeight()) {
            mContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
