/*
 * Closes the QR code detail screen by finishing the fragment's host activity when the close button
 * is tapped.
 */
package com.dorsario.lock.community.visitor;

import android.view.View;

/**
 * Qrcode detail, close button
 *
 */
class QrcodeDetailCloseListener implements View.OnClickListener {

    final QrcodeDetailFragment fragment;

    QrcodeDetailCloseListener(QrcodeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }

}
