/*
 * Counts down the splash ad time for WelcomeActivity and updates its skip label on each tick. When
 * time runs out, it sends the activity to the main screen; if no skip label exists because no ad
 * appeared, it leaves after the first second instead.
 */
package com.dorsario.lock.ui.login;

import android.os.CountDownTimer;

import com.dorsario.tjjrj.R;

class SkipCountDownTimer extends CountDownTimer {

    final WelcomeActivity activity;

    SkipCountDownTimer(WelcomeActivity welcomeActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = welcomeActivity;
    }

    @Override
    public void onFinish() {
        activity.showMainAndFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.skipText != null) {
            // Adds one second before integer division, so 2950 ms left shows "3s" and 3000 ms left
            // shows "4s".
            activity.skipText.setText(new StringBuilder()
                    .append(activity.getString(R.string.skip))
                    .append("\n")
                    .append((millisUntilFinished + 1000) / 1000)
                    .append("s")
                    .toString());
        } else if (millisUntilFinished < activity.adDuration - 1000) {
            // With adDuration 3000, a tick at 1950 ms left passes this test, so without an ad the
            // splash closes after about one second.
            activity.showMainAndFinish();
        }
    }
}
