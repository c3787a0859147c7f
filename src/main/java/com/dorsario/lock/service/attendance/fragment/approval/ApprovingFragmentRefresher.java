/*
 * Connects session events to the pending-approval list: each UserSessionEventType delivered to
 * this Action1 callback forces that fragment to refresh, and the event's value is ignored.
 */
package com.dorsario.lock.service.attendance.fragment.approval;

import rx.functions.Action1;

import com.dorsario.lock.network.event.UserSessionEventType;

class ApprovingFragmentRefresher implements Action1<UserSessionEventType> {
    final AttendanceApprovalingFragment fragment;

    ApprovingFragmentRefresher(AttendanceApprovalingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(UserSessionEventType userSessionEventType) {
        fragment.requestRefresh(true);
    }
}
