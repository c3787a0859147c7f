/*
 * Steps the month pager back one page on click and then resets the arrows. Landing on page 0
 * disables the left arrow and leaves the right one as it was; any other page enables both arrows.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

class PreviousPageClickListener implements View.OnClickListener {
    final MeetingAppointmentDetailFragment fragment;
    final ViewPager pager;
    final ImageView leftArrow;
    final ImageView rightArrow;

    PreviousPageClickListener(MeetingAppointmentDetailFragment fragment, ViewPager pager, ImageView leftArrow, ImageView rightArrow) {
        this.fragment = fragment;
        this.pager = pager;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
    }

    @Override
    public void onClick(View v) {
        // ViewPager clamps the index to its adapter's range, so on page 0 the item stays at 0.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        LogUtil.i("MeetingAppointmentDetailFragment", pager.getCurrentItem() + "");
        // Checked after the move: from page 1 a click lands on 0 and greys out the left arrow.
        if (pager.getCurrentItem() == 0) {
            leftArrow.setImageResource(R.drawable.ic_left_unclick);
            leftArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.ic_right_allow_click);
            rightArrow.setEnabled(true);
            leftArrow.setImageResource(R.drawable.ic_left_allow_click);
            leftArrow.setEnabled(true);
        }
    }
}
