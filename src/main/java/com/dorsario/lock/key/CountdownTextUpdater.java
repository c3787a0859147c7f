/*
 * Runnable that writes a fixed hours, minutes and seconds triple into the fragment's countdown
 * text.
 */
package com.dorsario.lock.key;

import java.util.Locale;

class CountdownTextUpdater implements Runnable {
    final KeyApplySuccessFragment fragment;
    final int hour;
    final int minute;
    final int second;

    CountdownTextUpdater(KeyApplySuccessFragment fragment, int hour, int minute, int second) {
        this.fragment = fragment;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    @Override
    public void run() {
        // Each field is zero-padded to two digits, so 1, 5, 9 gives 01:05:09; a value of 100 or
        // more prints all of its digits.
        fragment.countdownText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second));
    }
}
