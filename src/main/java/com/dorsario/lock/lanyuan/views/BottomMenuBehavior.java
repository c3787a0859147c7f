/*
 * Positions a RelativeLayout in a CoordinatorLayout so that its top edge follows the on-screen
 * position of a fixed_linear view inside the AppBarLayout it depends on. The context constructor
 * works out, once, how much screen height is left after the status bar, the title, one list item
 * row and a description strip. Each time the app bar moves, the child's top margin is set to that
 * height plus how far fixed_linear sits below the title.
 */
package com.dorsario.lock.lanyuan.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsario.tjjrj.R;

public class BottomMenuBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    private int statusBarHeight;
    private int mTitleHeight;
    private int availableHeight;
    /**
     * Reused buffer for getLocationInWindow, so a moving app bar does not allocate on each change.
     * Only the context constructor creates it.
     */
    private int[] windowLocation;


    public BottomMenuBehavior() {
    }

    /**
     * Looks up the platform status_bar_height dimension by name. getIdentifier returns 0 when it
     * is absent, and a fixed 45 pixels is used instead.
     */
    private int getStatusBarHeight(Context ctx) {
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return 45;
    }


    public BottomMenuBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowLocation = new int[2];
        int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
        mTitleHeight = context.getResources().getDimensionPixelOffset(R.dimen.common_height);
        int recyclerViewItemHeight = context.getResources().getDimensionPixelOffset(R.dimen.length_64dp);
        int descHeight = context.getResources().getDimensionPixelOffset(R.dimen.length_50dp);
        statusBarHeight = getStatusBarHeight(context);
        // Example: height 1920, row 192, title 144, description 150 and status bar 72 give 1920 -
        // 192 - 144 - 150 - 72 = 1362.
        availableHeight = deviceHeight - recyclerViewItemHeight - mTitleHeight - descHeight - statusBarHeight;
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            LinearLayout linearLayout = (LinearLayout) dependency.findViewById(R.id.fixed_linear);
            linearLayout.getLocationInWindow(windowLocation);
            // Example: with status bar 72 and title 144, fixed_linear at window y 216 gives delta
            // 0 and a top margin of 1362. Scrolled up to y 100, it gives -116 and a margin of
            // 1246.
            int delta = windowLocation[1] - statusBarHeight - mTitleHeight;
            ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int finalY = delta + availableHeight;
            params.topMargin = finalY;
            child.setLayoutParams(params);
            return true;
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
