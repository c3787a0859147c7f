package com.dorsario.lock.user.query;

import android.view.View;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import rx.Observable;

/**
 * Cancels the repair record the fragment shows. On success it shows a toast and hands that
 * record back to the list with finishWithResult.
 */
class CancelClickListener implements View.OnClickListener {
    final QueryApplyDetailsFragment fragment;

    CancelClickListener(QueryApplyDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The progress indicator is closed again in onCancelSuccess.
        fragment.showWaitingProgress();

        Observable
                observable = ApiClient.getInstance()
                .getMessageApi().cancelLifeMend(fragment.repairRecord.id);

        fragment.sendRequest(observable, result -> onCancelSuccess(result));
    }

    private void onCancelSuccess(Object result) {
        fragment.dismissProgress();
        ToastUtil.showToast(fragment.getString(R.string.security_number_cancel_success), fragment.getActivity());
        fragment.finishWithResult(fragment.repairRecord);
    }
}
