/*
 * Handles the visitor-type choice dialog on the one-time password screen. An item tap stores the
 * chosen type on the fragment, shows its text in visitorDescText and reports it as a stats event.
 */
package com.dorsario.lock.community.visitor;

import android.content.DialogInterface;

import app.tracking.StatsReporter;

/**
 * 门锁详情, 一次性密码, 选择用户类型
 *
 */
class PasswordVisitorTypeListener implements DialogInterface.OnClickListener {

    final PasswordVisitorFragment fragment;

    PasswordVisitorTypeListener(PasswordVisitorFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The positive button only closes the dialog and keeps the earlier choice. For item taps,
        // which is the list index used below.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            return;
        }

        // The index comes straight from the dialog, so the dialog's items must be built from
        // visitorBean.types in the same order.
        fragment.visitorType = fragment.visitorBean.types.get(which);
        fragment.visitorDescText.setText(fragment.visitorBean.types.get(which).value);
        StatsReporter.reportEventValue(fragment.getContext(), VisitorConstants.EVENT_ID_VISITOR_TYPE,
                fragment.visitorType.value);
    }

}
