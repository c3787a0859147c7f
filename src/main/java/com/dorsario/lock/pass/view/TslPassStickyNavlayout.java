/*
 * Extends StickyNavLayout, precomputing three pixel sizes from 40, 126 and 120 dp in its attribute
 * constructor and looking up the quick and menu layouts after inflation. setHeaderOffset writes
 * the inherited topHeight and requests a new layout. Its scroll, nested-scroll and size-change
 * overrides only delegate to the superclass.
 */
package com.dorsario.lock.pass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.helper.DensityUtil;
import com.dorsario.tjjrj.R;

public class TslPassStickyNavlayout extends StickyNavLayout {
    public TslPassStickyNavlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Converted from dp once at construction, so the values follow the device density; only
        // the attribute constructor sets them.
        paddingTopPx = DensityUtil.dp2px(context, 40);
        stickyHeightPx = DensityUtil.dp2px(context, 126);
        collapsedHeightPx = DensityUtil.dp2px(context, 120);

    }

    int paddingTopPx = 0;
    int stickyHeightPx, collapsedHeightPx;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up after inflation, when the children exist; findViewById leaves a field null if
        // its id is absent.
        quickLayout = findViewById(R.id.tsl_pass_main_quick_layout);
        menuLayout = findViewById(R.id.tsl_pass_main_menu);

    }


    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    Context context;
    LinearLayout quickLayout;
    LinearLayout menuLayout;

    /** The header collapses by offset px before the content below it sticks. */
    public void setHeaderOffset(int offset, View content) {
        // topHeight is inherited; requestLayout schedules a new measure and layout pass after it
        // changes.
        topHeight = offset;
        requestLayout();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
