/*
 * Runnable that asks the pager's adapter to redraw through notifyDataSetChanged, and does nothing
 * while the pager has no adapter.
 */
package com.dorsario.component.calendar;

class AdapterRefresher implements Runnable {

    final WeekPager pager;

    AdapterRefresher(WeekPager weekPager) {
        this.pager = weekPager;
    }

    @Override
    public void run() {
        if (pager.adapter != null) {
            pager.adapter.notifyDataSetChanged();
        }
    }
}
