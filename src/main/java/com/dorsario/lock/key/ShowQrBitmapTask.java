/*
 * Runnable doing the same steps as ShowQrBitmapRunnable: it sets the bitmap on the QR image view
 * and makes the view visible, so it also needs the UI thread.
 */
package com.dorsario.lock.key;

import android.graphics.Bitmap;
import android.view.View;

class ShowQrBitmapTask implements Runnable {
    final KeyShareToFamilyQrFragment fragment;
    final Bitmap bitmap;

    ShowQrBitmapTask(KeyShareToFamilyQrFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fragment.qrImageView.setImageBitmap(bitmap);
        fragment.qrImageView.setVisibility(View.VISIBLE);
    }
}
