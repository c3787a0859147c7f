/*
 * Turns page selections into week moves. A position left of the last recorded one moves the
 * adapter back a week, a position to the right moves it forward, and the same position moves
 * nothing. For example, with pos 5, selecting 4 moves to the previous week.
 */
package com.dorsario.component.calendar;

import android.support.v4.view.ViewPager;

class WeekPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final WeekPager pager;

    WeekPageChangeListener(WeekPager weekPager) {
        this.pager = weekPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // a page set directly by the pager does not move the weeks
        if (!pager.currentPageSet) {
            if (position < pager.pos) {

                pager.adapter.moveToPreviousWeek();
            } else if (position > pager.pos) {

                pager.adapter.moveToNextWeek();
            }
        }

        // The position is recorded and the flag cleared even when the move was skipped, so a
        // directly set page suppresses only this one move.
        pager.pos = position;
        pager.currentPageSet = false;
    }
}
