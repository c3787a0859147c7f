/*
 * Builds the two approval pages for a pager: a waiting list at position 0 and a finished list at
 * position 1. The tab titles are passed on to ComFragmentAdapter.
 */
package com.dorsario.lock.service.meeting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.adapter.commonadapter.ComFragmentAdapter;

class MeetingApprovalPagerAdapter extends ComFragmentAdapter {
    final MeetingApprovalFragment owner;

    MeetingApprovalPagerAdapter(MeetingApprovalFragment owner, FragmentManager fm, String[] titles) {
        super(fm, titles);
        this.owner = owner;
    }

    @Override
    public Fragment getItem(int position) {
        // Fallback for any position other than 0 or 1: a bare BaseFragment is returned. A titles
        // array longer than two therefore gets plain pages.
        BaseFragment fragment = new BaseFragment();
        switch (position) {
            case 0:
                fragment = new MeetingApprovalWaitingFragment();
                break;
            case 1:
                fragment = new MeetingApprovalFinishFragment();
                break;
        }
        return fragment;
    }
}
