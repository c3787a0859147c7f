/*
 * Runnable that empties the given progress bar and removes it from layout, for posting to a
 * handler or view.
 */
package com.dorsario.lock.webkit;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final AutoStepProgressBar progressBar;

    HideProgressRunnable(AutoStepProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        // Progress is zeroed first so the bar starts empty the next time it is shown.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }
}
