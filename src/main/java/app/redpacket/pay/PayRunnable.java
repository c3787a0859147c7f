/*
 * Runs the blocking PayTask call off the main thread and hands the result string to the owner's
 * handler.
 */
package app.redpacket.pay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

    final PayHelper owner;
    final String payInfo;

    PayRunnable(PayHelper owner, String payInfo) {
        this.owner = owner;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        // pay returns only once the result is known, which is why this runs on a worker thread.
        String result = new PayTask((Activity) owner.context).pay(payInfo, true);
        Message msg = new Message();
        // 1 is the code PayResultHandler handles.
        msg.what = 1;
        msg.obj = result;
        owner.handler.sendMessage(msg);
    }
}
