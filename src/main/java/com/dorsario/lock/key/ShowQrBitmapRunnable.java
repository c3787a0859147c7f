/*
 * Runnable that sets a given QR bitmap on the share fragment's image view and then makes the view
 * visible; because it touches views, it must run on the UI thread.
 */
package com.dorsario.lock.key;

import android.graphics.Bitmap;
import android.view.View;

class ShowQrBitmapRunnable implements Runnable {
    final KeyShareToFamilyQrFragment fragment;
    final Bitmap bitmap;

    ShowQrBitmapRunnable(KeyShareToFamilyQrFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fragment.qrImageView.setImageBitmap(bitmap);
        fragment.qrImageView.setVisibility(View.VISIBLE);
    }
}
