/*
 * Asks the given SignSeekBar to request a new layout pass when it runs.
 */
package com.dorsario.lock.service.view;

class RequestLayoutRunnable implements Runnable {
    final SignSeekBar seekBar;

    RequestLayoutRunnable(SignSeekBar bar) {
        this.seekBar = bar;
    }

    @Override
    public void run() {
        this.seekBar.requestLayout();
    }
}
