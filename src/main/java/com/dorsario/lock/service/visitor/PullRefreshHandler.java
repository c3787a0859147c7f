/*
 * Connects pull-to-refresh to VisitorMineFragment: the pull check uses the owner's list view, and
 * a started refresh reloads from page 0.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.PtrHandler;
import com.dorsario.component.ptr.PtrUtils;

class PullRefreshHandler implements PtrHandler {
    final VisitorMineFragment owner;

    PullRefreshHandler(VisitorMineFragment visitorMineFragment) {
        owner=visitorMineFragment;
    }
    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull is refused while owner.mState is 2, or when PtrUtils.canPullDown rejects the list.
        return owner.mState != 2
                && PtrUtils.canPullDown(frame, owner.getListView(), header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Page 0, so a pull always reloads from the start.
        owner.requestRefreshData(0);
    }
}
