/*
 * Holds what a retry countdown needs: the target view, its idle text and the time left, which
 * run() hands to a RetryCountDownTimer that rewrites them each second.
 */
package chat.redpacket;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时Button
 */
public class CountdownButton implements Runnable {
    Context context;
    TextView button;
    String text;
    long millisLeft = 60000;
    private CountDownTimer mTimer;

    public CountdownButton(Context context, TextView button, String text) {
        this.context = context;
        this.button = button;
        this.text = text;
    }

    public void cancelTimer() {
        if (mTimer != null)
            mTimer.cancel();
    }

    public void setMillisLeft(long millisLeft) {
        this.millisLeft = millisLeft;
    }

    public long getMillisLeft() {
        return millisLeft;
    }

    @Override
    public void run() {
        // Ticks every 1000 ms from millisLeft, so a countdown resumes from whatever setMillisLeft
        // stored.
        mTimer = new RetryCountDownTimer(this, millisLeft + 1, 1000);
        mTimer.start();
    }
}
