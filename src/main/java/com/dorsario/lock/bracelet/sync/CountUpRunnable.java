/*
 * One frame of the count-up started by NumberAnimator.startCount. Each run bumps the shared
 * counter, writes an in-between value to the TextView and reschedules itself 50 ms later; when the
 * counter equals maxCount, the exact target text is written and the pending post is removed.
 */
package com.dorsario.lock.bracelet.sync;

import android.os.Handler;
import android.widget.TextView;

final class CountUpRunnable implements Runnable {
    final double step;
    final boolean decimal;
    /**
     * Single-element array shared with startCount; each run increments it once.
     */
    final int[] counter;
    final String targetText;
    final TextView textView;
    final int targetInt;
    final Handler handler;
    final int maxCount;

    CountUpRunnable(double step, boolean decimal, int[] counter, String targetText, TextView textView, int targetInt, Handler handler, int maxCount) {
        this.step = step;
        this.decimal = decimal;
        this.counter = counter;
        this.targetText = targetText;
        this.textView = textView;
        this.targetInt = targetInt;
        this.handler = handler;
        this.maxCount = maxCount;
    }

    @Override
    public void run() {
        double num;
        // step <= 1 means the target is at most 50 units; in decimal mode units are hundredths, so
        // "0.30" counts 0.01, 0.02, … and is capped at 0.3.
        if (step <= 1) {
            if (decimal) {
                num = Double.parseDouble(++counter[0] * step / 100 + "");
                double target = Double.parseDouble(targetText);
                textView.setText((num < target ? num : target) + "");
            } else {
                // For target 20 with step 1, frame 25 gives 25, which is capped to 20.
                int number = (int) (++counter[0] * step);
                number = number >= targetInt ? targetInt : number;
                textView.setText(number + "");
            }
        } else {
            // Larger steps show a random value between the previous and the current frame bound:
            // with step 40 on the third frame, randomInRange(80, 120); decimal mode then divides
            // by 100.
            if (decimal) {
                textView.setText(Double.parseDouble(NumberAnimator.randomInRange(counter[0] * (int) step, ++counter[0] * (int) step)) / 100 + "");
            } else {
                textView.setText(NumberAnimator.randomInRange(counter[0] * (int) step, ++counter[0] * (int) step));
            }
        }
        // The post made here is removed again on the last frame, so nothing stays queued. The
        // target text replaces the last value, covering the remainder lost when step was rounded
        // down.
        handler.postDelayed(this, 50);
        if (counter[0] == maxCount) {
            textView.setText(targetText + "");
            handler.removeCallbacks(this);
        }
    }
}
