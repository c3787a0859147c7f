/*
 * Wraps TerminusKeyReceiver.showReloginDialog for a held activity so the call can run as a
 * Runnable.
 */
package com.dorsario.lock.jpush;

import android.app.Activity;

final class KeyReceiverRunnable implements Runnable {
    final Activity activity;

    KeyReceiverRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TerminusKeyReceiver.showReloginDialog(activity);
    }
}
