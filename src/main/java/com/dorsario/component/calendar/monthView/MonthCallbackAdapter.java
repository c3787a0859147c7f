/*
 * Bridges adapter callbacks to a CalendarSelectView. Selection changes go to its
 * onSelectionChanged. Scroll requests put the given position at the top of its grid with zero
 * offset; nothing happens before the layout manager exists, and any exception is printed and
 * swallowed.
 */
package com.dorsario.component.calendar.monthView;

/**
 * month的回调对象
 */
class MonthCallbackAdapter implements MonthViewCallback {

    final CalendarSelectView selectView;

    MonthCallbackAdapter(CalendarSelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void onSelectionChanged() {
        selectView.onSelectionChanged();
    }

    @Override
    public void scrollToPosition(int position) {
        try {
            if (selectView.layoutManager != null) {
                selectView.layoutManager.scrollToPositionWithOffset(position,0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
