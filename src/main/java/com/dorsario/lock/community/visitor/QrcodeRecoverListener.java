/*
 * Handles the recover button on the QR code detail screen. It sends a cancel-invite request for
 * the shown credential's shareId through the fragment. On success it hides the title bar's right
 * button, marks the credential as taken back and posts a CredentialChangedEvent so subscribers can
 * refresh. On failure it only shows a toast and leaves the credential unchanged.
 */
package com.dorsario.lock.community.visitor;

import android.view.View;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.community.visitor.bean.CredentialChangedEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import rx.Observable;

/**
 * Qrcode detail, recover button
 *
 */
class QrcodeRecoverListener implements View.OnClickListener {

    final QrcodeDetailFragment fragment;
    final AppTitleBar titleBar;

    QrcodeRecoverListener(QrcodeDetailFragment fragment, AppTitleBar titleBar) {

        this.fragment = fragment;
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {

        // The request is only built here; fragment.sendRequest runs it and calls back with the
        // success or failure lambda.
        final Observable request = ApiClient.getInstance().getMessageApi()
                .cancelInvite(fragment.passCredential.shareId);
        fragment.sendRequest(request, result -> {

            ToastUtil.show(fragment.getString(R.string.recover_successfully), fragment.getContext());
            titleBar.hideRightButton();
            // State 3 maps to CredentialState.TAKEBACK in CredentialBean.getCredentialState. It is
            // set before the event is posted so subscribers see the new state.
            fragment.passCredential.state = 3;
            EventBus.getDefault().post(new CredentialChangedEvent(fragment.passCredential));

        }, throwable -> ToastUtil.show(fragment.getString(R.string.recover_failure), fragment.getContext()));
    }

}
