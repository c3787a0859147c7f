/*
 * Decodes a QR code from a picked image. Each value in the activity's decodeFormats is tried in
 * turn to load a bitmap and read its text. The first text found is returned to the caller under
 * "qrcode_result" and the activity finishes; if none is found, a toast is shown and the screen
 * stays open.
 */
package com.dorsario.component.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.imagechooser.api.ChosenImage;

class ImageDecodeRunnable implements Runnable {
    final QrcodeScannerActivity activity;
    final ChosenImage image;

    ImageDecodeRunnable(QrcodeScannerActivity captureActivity,ChosenImage chosenImage) {
        activity = captureActivity;
        image = chosenImage;
    }

    @Override
    public void run() {
        String path = image.getFilePathOriginal();
        boolean ok = false;
        Bitmap bitmap = null;
        String text = null;
        for (Integer format: activity.decodeFormats) {
            // Recycles the previous attempt's bitmap before loading the next one; the bitmap that
            // yields text is left unrecycled when the loop breaks.
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = QrCodeEncoder.decodeSampledBitmap(path, format);
            if (bitmap == null) {
                continue;
            }
            text = QrCodeEncoder.decodeQrText(bitmap);
            if (text != null) {
                ok = true;
                break;
            }

        }
        // Also reached when decodeFormats is empty, or when every load returned null.
        if (!ok) {
            ToastUtil.show("\u8bc6\u522b\u5931\u8d25", activity);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("qrcode_result", text);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }
}
