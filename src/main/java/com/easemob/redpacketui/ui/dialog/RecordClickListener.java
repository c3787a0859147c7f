package com.easemob.redpacketui.ui.dialog;

import android.view.View;

import app.view.RedPacketListPresenterView;

import com.easemob.redpacketui.ui.activity.RPRecordActivity;

/**
 * Reloads records on click. The host must be an RPRecordActivity and the presenter a RedPacketListPresenterView,
 * or the casts throw.
 */
class RecordClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    RecordClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        ((RPRecordActivity) fragment.getActivity()).showLoading();
        ((RedPacketListPresenterView) fragment.presenter).loadPage(
                20,
                fragment.offset,
                fragment.pageSize);
    }
}
