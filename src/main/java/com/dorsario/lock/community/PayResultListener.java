/*
 * Reports the outcome of a PayManager payment as a toast, using the given AbstractPayBillDetail's
 * context.
 */
package com.dorsario.lock.community;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.pay.PayCallback;

class PayResultListener implements PayCallback {
    final AbstractPayBillDetail detail;

    PayResultListener(AbstractPayBillDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onPaySuccess() {
        ToastUtil.show("success", detail.getContext());
    }

    @Override
    public void onPayFailure(String error) {
        // The failure message is shown unchanged. getContext returns null once the fragment is
        // detached.
        ToastUtil.show(error, detail.getContext());
    }
}
