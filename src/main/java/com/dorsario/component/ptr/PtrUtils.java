package com.dorsario.component.ptr;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

/**
 * The usual checkCanRefresh test.
 */
public class PtrUtils {

    /** true when the content cannot scroll further up (a list shows its first row at the top). */
    public static boolean canPullDown(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    public static boolean canChildScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return ViewCompat.canScrollVertically(view, -1) || view.getScrollY() > 0;
    }
}
