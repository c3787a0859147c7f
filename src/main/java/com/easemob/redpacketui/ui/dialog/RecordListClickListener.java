/*
 * Shows the record activity's loading state and asks the owning SendRecordFragment's presenter to
 * load a page, using the fragment's current offset and page size.
 */
package com.easemob.redpacketui.ui.dialog;

import android.view.View;

import app.view.RedPacketListPresenterView;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;

class RecordListClickListener implements View.OnClickListener {
    final SendRecordFragment owner;

    RecordListClickListener(SendRecordFragment fragment) {
        owner = fragment;
    }

    /**
     * The owner must be attached to an RPRecordActivity and hold a RedPacketListPresenterView
     * presenter, or these casts throw ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((RPRecordActivity)owner.getActivity()).showLoading();
        ((RedPacketListPresenterView)owner.presenter).loadPage(20, owner.offset, owner.pageSize);
    }
}
