/*
 * Supplies the two pages of the attendance approval pager: position 0 builds a fresh
 * pending-approval list fragment and position 1 a fresh finished-approval list fragment, with the
 * page titles passed on to the base adapter.
 */
package com.dorsario.lock.service.attendance.fragment.approval;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.adapter.commonadapter.ComFragmentAdapter;

class ApprovalPagerAdapter extends ComFragmentAdapter {
    final AttendanceApprovalFragment approvalFragment;

    ApprovalPagerAdapter(AttendanceApprovalFragment approvalFragment, FragmentManager fm, String[] titles) {
        super(fm, titles);
        this.approvalFragment = approvalFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through and returns this plain BaseFragment, so
        // each title beyond the second gets an empty page.
        BaseFragment fragment = new BaseFragment();
        switch (position) {
            case 0:
                fragment = new AttendanceApprovalingFragment();
                break;
            case 1:
                fragment = new AttendanceApprovalFinishedFragment();
                break;
        }
        return fragment;
    }
}
