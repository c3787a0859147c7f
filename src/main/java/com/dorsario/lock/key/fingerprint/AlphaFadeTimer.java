/*
 * Fades the fragment's color image in as the countdown runs, then hides it when the timer
 * finishes.
 */
package com.dorsario.lock.key.fingerprint;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

class AlphaFadeTimer extends CountDownTimer {
    final FingerAnimationListener listener;

    AlphaFadeTimer(FingerAnimationListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if(null != listener.fragment.color)
            listener.fragment.color.setVisibility(View.INVISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onTick(long millisUntilFinished) {
        // Alpha grows with elapsed time over a 2000 ms span: with 1000 ms left, (2000 - 1000) *
        // 255 / 2000 gives 127 after integer division.
        listener.fragment.alpha = (int)((2000 - millisUntilFinished) * 255 / 2000);
        Log.i("MainActivity", "alpha = " + listener.fragment.alpha);
        if(null != listener.fragment.color) {
            // The image and its background get the same alpha.
            listener.fragment.color.setImageAlpha(listener.fragment.alpha);
            listener.fragment.color.getBackground().setAlpha(listener.fragment.alpha);
        }
    }
}
