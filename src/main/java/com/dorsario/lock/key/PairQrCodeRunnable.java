package com.dorsario.lock.key;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorsario.component.qrcode.QrCodeEncoder;
import com.dorsario.tjjrj.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description : 隶属于KeyQrcodeFragment
 */

 class PairQrCodeRunnable implements Runnable {
    final KeyQrcodeFragment keyQrcodeFragment;

     PairQrCodeRunnable(KeyQrcodeFragment keyQrcodeFragment) {
        this.keyQrcodeFragment = keyQrcodeFragment;
    }

    @Override
    public void run() {
        if (keyQrcodeFragment.mKeyBean != null) {
            try {
                // URL encoding keeps characters such as & or spaces in the name from breaking the
                // query.
                final String content = "smartlock://pair_lock?"
                        + "mac=" + URLEncoder.encode(keyQrcodeFragment.mKeyBean.mac, "UTF-8")
                        + "&name=" + URLEncoder.encode(keyQrcodeFragment.mKeyBean.name, "UTF-8");
                keyQrcodeFragment.executeUITask(
                        () -> {
                            Bitmap logo = BitmapFactory.decodeResource(keyQrcodeFragment.getResources(), R.drawable.qrcode_logo_icon);
                            return QrCodeEncoder.createQrCode(content, keyQrcodeFragment.qrcodeView.getWidth(), keyQrcodeFragment.qrcodeView.getHeight(), logo);
                        },
                        bitmap ->
                                keyQrcodeFragment.qrcodeView.setImageBitmap(bitmap),
                        null
                );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
