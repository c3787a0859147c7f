/*
 * Drives a CountdownButton once per second, writing the time left back into it and switching the
 * view between a disabled retry label and its clickable idle text.
 */
package chat.redpacket;

import android.os.CountDownTimer;

import app.strings.StringResourceIds;

class RetryCountDownTimer extends CountDownTimer {
    final CountdownButton mButton;

    RetryCountDownTimer(CountdownButton button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onFinish() {
        mButton.button.setClickable(true);
        mButton.button.setText(mButton.text);
        mButton.millisLeft = 60000;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.millisLeft = millisUntilFinished;
        // With 59000 ms left this gives 59 - 1 = 58; once it reaches 0 the view unlocks and
        // millisLeft resets to 60000.
        int seconds = (int) (millisUntilFinished / 1000 - 1);
        if (seconds > 0) {
            mButton.button.setClickable(false);
            mButton.button.setText(String.format(
                    mButton.context.getString(StringResourceIds.retry_str),
                    seconds + ""));
        } else {
            mButton.button.setClickable(true);
            mButton.button.setText(mButton.text);
            mButton.millisLeft = 60000;
        }
    }
}
