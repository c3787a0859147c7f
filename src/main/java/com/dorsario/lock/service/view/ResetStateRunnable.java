/*
 * Clears the SignSeekBar's settled flag and then calls its resetState, in that order.
 */
package com.dorsario.lock.service.view;

class ResetStateRunnable implements Runnable {
    final SignSeekBar seekBar;

    ResetStateRunnable(SignSeekBar bar) {
        this.seekBar = bar;
    }

    @Override
    public void run() {
        this.seekBar.settled = false;
        this.seekBar.resetState();
    }
}
