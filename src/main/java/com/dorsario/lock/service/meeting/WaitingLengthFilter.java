/*
 * An InputFilter that limits text to max characters through InputFilter.LengthFilter, holding its
 * owning fragment.
 */
package com.dorsario.lock.service.meeting;

import android.text.InputFilter;

class WaitingLengthFilter extends InputFilter.LengthFilter {
    final MeetingApprovalWaitingFragment owner;

    WaitingLengthFilter(MeetingApprovalWaitingFragment owner, int max) {
        super(max);
        this.owner = owner;
    }
}
