/*
 * Shows a QR bitmap in the owner's qrImage view and makes the view visible; because it touches
 * views, it has to run on the main thread.
 */
package com.dorsario.lock.service.visitor;

import android.graphics.Bitmap;
import android.view.View;

class ShowBitmapTask implements Runnable {
    final VisitorAlwaysFragment owner;
    final Bitmap bitmap;

    ShowBitmapTask(VisitorAlwaysFragment visitorAlwaysFragment, Bitmap bitmap) {
        owner=visitorAlwaysFragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.binding.qrImage.setImageBitmap(bitmap);
        owner.binding.qrImage.setVisibility(View.VISIBLE);
    }
}
