/*
 * Contract the month adapter uses to report selection changes and request scrolling.
 */
package com.dorsario.component.calendar.monthView;

public interface MonthViewCallback {
    //选中状态改变的回调
    void onSelectionChanged();

    //recycleview的滑动
    void scrollToPosition(int position);
}
