/*
 * Handles the visitor-type choice dialog on the QR code screen. An item tap stores the chosen type
 * from createVisitorBean.types, shows its value and reports it under the shared stats event id.
 */
package com.dorsario.lock.community.visitor;

import android.content.DialogInterface;

import app.tracking.StatsReporter;

/**
 * 门锁详情, 二维码, 选择用户类型
 *
 */
class QrcodeVisitorTypeListener implements DialogInterface.OnClickListener {

    final QrcodeVisitorFragment fragment;

    QrcodeVisitorTypeListener(QrcodeVisitorFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The positive button returns without changing the selection. Item taps give a list index
        // into createVisitorBean.types.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            return;
        }

        // Relies on the dialog items being listed in the same order as createVisitorBean.types.
        fragment.visitorType = fragment.createVisitorBean.types.get(which);
        fragment.visitorDescText.setText(fragment.createVisitorBean.types.get(which).value);
        StatsReporter.reportEventValue(fragment.getContext(), VisitorConstants.EVENT_ID_VISITOR_TYPE,
                fragment.visitorType.value);
    }

}
