/*
 * Counts a percentage label upward every 20 ms, keeping the count in a one-element array that is
 * shared with whoever created the task.
 */
package com.dorsario.lock.bracelet.fragment;

import android.os.Handler;

class BraceletCountdownTask implements Runnable {
    final BraceletSearchFragment fragment;
    final int[] counter;
    final Handler handler;

    BraceletCountdownTask(BraceletSearchFragment fragment, int[] counter, Handler handler){
        this.fragment=fragment;
        this.counter=counter;
        this.handler=handler;
    }

    @Override
    public void run() {
        fragment.percentText.setText(counter[0] + "");
        handler.postDelayed(this, 20);
        counter[0]++;
        // The next run is posted before this check, so reaching 101 removes it and the last value
        // shown is 100.
        if (counter[0] == 101) {
            handler.removeCallbacks(this);
        }
    }
}
