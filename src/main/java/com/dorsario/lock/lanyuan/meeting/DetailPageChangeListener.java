/*
 * Keeps the month pager's arrows and date label in step with the pager. During any scroll it
 * disables the left arrow on page 0 and the right arrow on page 11, enabling each elsewhere, which
 * assumes pages 0 to 11. When a page is selected it reads that page's CalendarConfig from the
 * fragment's calendarMonths and shows year and month.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.lanyuan.station.been.CalendarConfig;
import com.dorsario.tjjrj.R;

class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
    final MeetingAppointmentDetailFragment fragment;
    final ViewPager pager;
    final ImageView leftArrow;
    final ImageView rightArrow;
    final TextView dateView;

    DetailPageChangeListener(MeetingAppointmentDetailFragment fragment, ViewPager pager, ImageView leftArrow, ImageView rightArrow, TextView dateView) {
        this.fragment = fragment;
        this.pager = pager;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.dateView = dateView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Uses the pager's current item, not the position argument of the scroll callback.
        if (pager.getCurrentItem() == 0) {
            leftArrow.setImageResource(R.drawable.ic_left_unclick);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.ic_left_allow_click);
            leftArrow.setEnabled(true);
        }

        if (pager.getCurrentItem() == 11) {
            rightArrow.setImageResource(R.drawable.ic_right_unclick);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.ic_right_allow_click);
            rightArrow.setEnabled(true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        CalendarConfig config = fragment.calendarMonths.get(position);
        // month counts from zero, so month 0 of year Y shows as Y年1月.
        dateView.setText(config.year + "年" + (config.month+1) + "月");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
