/*
 * Puts the given bitmap into the fragment's QR image view and makes the view visible. It is a
 * Runnable, so it can be posted to the UI thread.
 */
package com.dorsario.lock.service.visitor;

import android.graphics.Bitmap;
import android.view.View;

class ShowBitmapRunnable implements Runnable {
    final VisitorAlwaysFragment fragment;
    final Bitmap bitmap;

    ShowBitmapRunnable(VisitorAlwaysFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fragment.binding.qrImage.setImageBitmap(bitmap);
        fragment.binding.qrImage.setVisibility(View.VISIBLE);

    }
}
