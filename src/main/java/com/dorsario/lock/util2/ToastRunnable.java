package com.dorsario.lock.util2;

import android.app.Activity;
import android.widget.Toast;

import com.dorsario.tjjrj.R;

/**
 * Tells the user, on the UI thread, that the other side has been notified of a key share.
 */
class ToastRunnable implements Runnable {
    private final Activity activity;

    ToastRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.share_notified, Toast.LENGTH_SHORT).show();
    }
}
