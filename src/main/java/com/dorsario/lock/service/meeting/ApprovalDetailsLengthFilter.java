/*
 * An InputFilter that caps text at max characters through InputFilter.LengthFilter and holds its
 * owning fragment.
 */
package com.dorsario.lock.service.meeting;

import android.text.InputFilter;

class ApprovalDetailsLengthFilter extends InputFilter.LengthFilter {

    final MeetingApprovalDetailsFragment owner;

    ApprovalDetailsLengthFilter(MeetingApprovalDetailsFragment owner, int max) {
        super(max);
        this.owner = owner;
    }

}
