/*
 * Fragment pager over weekCount pages that builds a WeekFragment for each position. Each fragment
 * gets a week date chosen relative to the moving pair of date and currentPage. The move methods
 * shift both by one week and post a PageSwitchEvent on CalendarBus.
 */
package com.dorsario.component.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.joda.time.DateTime;

public class PagerAdapter extends FragmentStatePagerAdapter{
    /**
     * Starts on the last page, which is the page WeekPager selects in setupAdapter.
     */
    private int currentPage = WeekPager.weekCount-1;
    private DateTime date;

    public PagerAdapter(FragmentManager fm, DateTime date) {
        super(fm);
        this.date = date;
    }

    private DateTime nextWeekDate(){
        return date.plusDays(7);
    }

    private DateTime previousWeekDate(){
        return date.plusDays(-7);
    }

    private DateTime currentWeekDate(){
        return date;
    }

    @Override
    public int getCount() {
        return WeekPager.weekCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager rebuild every fragment on notifyDataSetChanged instead of keeping cached
        // ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        WeekFragment fragment = new WeekFragment();
        Bundle args = new Bundle();
        // Every position before currentPage gets date minus seven days and every later one gets
        // date plus seven days, so all pages on one side share a single week.
        if(position < currentPage){
            args.putSerializable(WeekFragment.dateArgKey, previousWeekDate());
        }else if(position > currentPage){
            args.putSerializable(WeekFragment.dateArgKey, nextWeekDate());
        }else {
            args.putSerializable(WeekFragment.dateArgKey, currentWeekDate());
        }

        fragment.setArguments(args);
        return fragment;
    }

    public void moveToPreviousWeek(){
        date = date.plusDays(-7);
        currentPage = currentPage - 1;
        // The event carries the Monday of the new week (ISO day 1) and false for a step back;
        // moveToNextWeek sends true.
        CalendarBus.getInstance().post(new PageSwitchEvent(date.withDayOfWeek(1), false));
    }

    public void moveToNextWeek(){
        date = date.plusDays(7);
        currentPage++;
        CalendarBus.getInstance().post(new PageSwitchEvent(date.withDayOfWeek(1), true));
    }
}
