/*
 * Advances the month pager by one page on click and then resets the arrows. Reaching page 11
 * disables the right arrow and leaves the left one as it was; any other page enables both arrows.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

class NextPageClickListener implements View.OnClickListener {
    final MeetingAppointmentDetailFragment fragment;
    final ViewPager pager;
    final ImageView rightArrow;
    final ImageView leftArrow;

    NextPageClickListener(MeetingAppointmentDetailFragment fragment, ViewPager pager, ImageView rightArrow, ImageView leftArrow) {
        this.fragment = fragment;
        this.pager = pager;
        this.rightArrow = rightArrow;
        this.leftArrow = leftArrow;
    }

    @Override
    public void onClick(View v) {
        // ViewPager clamps the index to its adapter's range, so on the last page the item does not
        // change.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        LogUtil.i("MeetingAppointmentDetailFragment", pager.getCurrentItem() + "");
        // Checked after the move: from page 10 a click lands on 11 and greys out the right arrow.
        if (pager.getCurrentItem() == 11) {
            rightArrow.setImageResource(R.drawable.ic_right_unclick);
            rightArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.ic_left_allow_click);
            leftArrow.setEnabled(true);
            rightArrow.setImageResource(R.drawable.ic_right_allow_click);
            rightArrow.setEnabled(true);
        }
    }
}
