/*
 * Supplies the approval pager's pages, with titles handed to ComFragmentAdapter. Positions 0 and 1
 * each get a new VisitorApprovalWaitingFragment, and any other position gets a plain BaseFragment.
 */
package com.dorsario.lock.service.visitor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.adapter.commonadapter.ComFragmentAdapter;

class VisitorApprovalPagerAdapter extends ComFragmentAdapter {
    final VisitorApprovalFragment owner;
    VisitorApprovalPagerAdapter(VisitorApprovalFragment visitorApprovalFragment, FragmentManager fm, String[] titles) {
        super(fm, titles);
        owner=visitorApprovalFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The default, kept only for positions that match neither case.
        BaseFragment fragment=new BaseFragment();
        switch (position){
            case 0:
                fragment= new VisitorApprovalWaitingFragment();
                break;
            case 1:
                fragment= new VisitorApprovalWaitingFragment();
                break;
        }
        return fragment;
    }

}
